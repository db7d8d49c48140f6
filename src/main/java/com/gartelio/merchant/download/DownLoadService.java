/*
 * Keeps one static DownloadManager for the whole app, reachable through getManager from service
 * creation until destruction. onBind returns null, so the service can only be started, not bound.
 */
package com.gartelio.merchant.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gartelio.merchant.util.LogUtils;

public class DownLoadService extends Service {

    private static DownloadManager manager;

    public DownLoadService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 获取DownLoadManager
     */
    public static DownloadManager getManager() {
        // Null before onCreate has run and after onDestroy, so callers must check the result.
        return manager;
    }

    /**
     * 开始服务的时候
     */
    @Override
    public void onCreate() {
        super.onCreate();
        manager = new DownloadManager(this);
        manager.setActive(true);
        LogUtils.logWithTag("DownLoadService", "服务开启了========");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pausing first lets each task save its progress and post onPause before the manager
        // reference is dropped.
        manager.pauseAll();
        manager = null;
        LogUtils.logWithTag("DownLoadService", "onDestroy======");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Rebuilds an active manager if a start request arrives while none exists.
        if (manager == null) {
            manager = new DownloadManager(this);
            manager.setActive(true);
        }
        LogUtils.logWithTag("DownLoadService", "onStart服务开启了");
    }

}
