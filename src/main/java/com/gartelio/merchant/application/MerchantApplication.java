/*
 * Process-wide Application that other code reaches through static accessors: it holds the
 * singleton instance, the main thread and its Handler, a fixed thread pool, a login flag and a
 * name-keyed map of open activities. onCreate first sets instance and appContext, then initializes
 * SharedPrefs, the Baidu map SDK, main-thread state and the locale, so the static getters return
 * their values only after it has run. The activity map lets callers finish one screen by name, all
 * screens, or all but one, and each bulk finish also calls RxApiManager's cancelAll.
 */
package com.gartelio.merchant.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.gartelio.merchant.util.CrashReporter;
import com.gartelio.merchant.util.LocaleUtils;
import com.gartelio.merchant.util.LogUtils;
import com.gartelio.merchant.util.SharedPrefs;
import com.tamic.novate.BaseApplication;
import com.tamic.novate.RxApiManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MerchantApplication extends BaseApplication {
    public static final String SESSION_EXPIRE_ACTION = "com.merchant.action.session.expire";//会话过期广播
    public static final String API_VERSION_ACTION = "com.merchant.action.api.version";//版本检测广播
    public static final String NOTIFY_CLICK_ACTION = "com.merchant.action.notify.click";
    public static final String LOGIN_ASYNC_ACTION = "com.merchant.action.login.async";
    public static int launchCount = 0;
    public static int bootMode = 0;
    public static String channelId = null;
    public ArrayMap<String, Activity> activityStack = new ArrayMap<String, Activity>();
    /**
     * Twenty fixed threads, handed out through getExecutorService().
     */
    protected ExecutorService threadPool = Executors.newFixedThreadPool(20);
    private static MerchantApplication legacyInstance;
    private static MerchantApplication instance;
    private Context appContext;
    private static int mainThreadId;
    private static Thread mainThread;
    private static Handler mainHandler;
    private boolean loggedIn;
    private String storageDir = null;

    public static MerchantApplication getInstance() {
        getOrCreateInstance();

        return instance;
    }

    @Override
    public ExecutorService getExecutorService() {
        return threadPool;
    }

    /**
     * Returns the instance set in onCreate; if it is still null, a plain object is constructed and
     * kept instead, one that never went through onCreate.
     */
    public synchronized static MerchantApplication getOrCreateInstance() {
        if (instance == null) {
            instance = new MerchantApplication();
        }
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // The preferences file is named from the package name plus "_preference" and opened in
        // multi-process mode.
        SharedPrefs.init(getApplicationContext(), getPackageName() + "_preference", Context.MODE_MULTI_PROCESS);

        // 2.初始化百度地图
        initBaiduMap();
        // 3.初始化主线程
        initMainThread();

        // 4.初始化语言
        LocaleUtils.applyCurrentLocale();

        if (LogUtils.enabled) {
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * 初始化百度地图
     */
    private void initBaiduMap() {

        SDKInitializer.initialize(this);
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }


    /**
     * @param pid
     * @return 根据Pid得到进程名
     */
    private String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        RunningAppProcessInfo procInfo;
        PackageManager pm = getPackageManager();
        Iterator<RunningAppProcessInfo> i = runningApps.iterator();
        while (i.hasNext()) {
            procInfo = i.next();
            try {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }


    /**
     * Runs from onCreate on the main thread, so myTid, currentThread and the no-argument Handler,
     * which binds to the calling thread's Looper, all capture the main thread. The crash handler
     * is installed only when logging is enabled.
     */
    private void initMainThread() {
        if (LogUtils.enabled) {
            initCrashReporter();
        }
        mainThreadId = android.os.Process.myTid();
        mainThread = Thread.currentThread();
        mainHandler = new Handler();
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public static Thread getMainThread() {
        return mainThread;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * @return 得到全局的Context对象
     */
    public static Context getAppContext() {
        // Goes through getOrCreateInstance, so it returns the context captured in onCreate.
        return getOrCreateInstance().appContext;
    }

    /**
     * The first activity registered under a name is kept; later registrations with the same name
     * are ignored until removeActivity clears it.
     */
    public void addActivity(String activityName, Activity activity) {
        Activity act = activityStack.get(activityName);
        if (act == null) {
            activityStack.put(activityName, activity);
        }
    }

    public void removeActivity(String activityName) {
        activityStack.remove(activityName);
    }

    /**
     * 关闭Activity
     *
     * @param className
     */
    public void finishActivity(String className) {
        // Finishes the named activity if present and removes its entry; an unknown name does
        // nothing.
        if (activityStack.get(className) != null) {
            activityStack.get(className).finish();

        }
        activityStack.remove(className);
    }


    public Map<String, Activity> getActivities() {
        return activityStack;
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        // Finishes every tracked activity but leaves the entries in the map.
        for (Map.Entry<String, Activity> entry : activityStack.entrySet()) {
            entry.getValue().finish();
        }
        RxApiManager.get().cancelAll();
    }

    /**
     * 除指定的Activity，将其它Activity都finish
     *
     * @param className
     */
    public void finishActivitiesExcept(String className) {

        // Reads the map through getOrCreateInstance rather than this object, then finishes every
        // entry whose key differs from className; entries are not removed.
        for (Map.Entry<String, Activity> entry : getOrCreateInstance().activityStack.entrySet()) {
            if (!entry.getKey().equals(className)) {
                entry.getValue().finish();
            }
        }
        RxApiManager.get().cancelAll();
    }


    private void initCrashReporter() {

        CrashReporter crashReporter = new CrashReporter(getApplicationContext());
        crashReporter.installCrashHandler();

    }

    private void placeholder() {
    }



    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getVersionName() {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            // Returns the package's versionName, or null when the package lookup fails.
            info = manager.getPackageInfo(this.getPackageName(), 0);
            if (info != null)
                return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getStorageDir() {
        // The path is computed once and cached; later calls return it unchanged even if the
        // storage state changes.
        if (storageDir != null) {
            return storageDir;
        }

        // Uses a folder on external storage when it is mounted, otherwise a fixed /data/data path;
        // the directory is then created with mkdirs if it does not exist.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storageDir = Environment.getExternalStorageDirectory() + "/lightcar";
        } else {
            storageDir = "/data/data/com.malls.lightcar";
        }
        File storagePath = new File(storageDir);
        if (!storagePath.exists())
            storagePath.mkdirs();

        return storageDir;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks the runtime for a garbage collection when the system reports low memory.
        System.gc();
    }
}
