/*
 * Static helpers used across the app, sharing no state except two persisted identifiers.
 * getDeviceId falls back to a random UUID kept in default preferences under "deviceId". getUuid
 * caches the device-derived value from buildDeviceUuid in SharedPrefs under "uuid". The other
 * helpers cover dialing, blocking HTTP downloads, resource and version lookups, inspecting the top
 * running task, and formatting durations, floats and times. downloadBytes blocks on the network,
 * so callers such as BankCardQuery run it on a worker thread.
 */
package com.gartelio.merchant.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.res.ResourcesCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.gartelio.merchant.application.MerchantApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class AppUtils {

    // 拨打电话
    public static void callPhone(final Context context, String phoneNO) {

        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNO));

        // NEW_TASK lets a non-Activity context, such as the application context, start the dialer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 根据url下载内容,返回byte数组
    public static byte[] downloadBytes(String url) {
        byte[] result = null;
        HttpResponse response = null;
        // A new client is built for each call, and its connection manager is shut down at the end,
        // so no connection is reused between downloads.
        DefaultHttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30 * 1000);// 链接超时时间30s
        client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 40 * 1000);// 传输超时时间40s
        HttpGet request = new HttpGet(url);
        try {
            response = client.execute(request);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (UnknownHostException ue) {
            ue.printStackTrace();
        } catch (ConnectException ce) {
            ce.printStackTrace();
        } catch (SocketTimeoutException se) {
            se.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every failure path leaves result null, so callers must handle a null return. This covers
        // an exception above, a non-200 status, and a read error below.
        if (response != null) {
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = null;
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    is = response.getEntity().getContent();
                    byte[] buffer = new byte[2048];
                    int length = 0;
                    // Copies the body in 2048-byte chunks until read returns -1 at the end of the
                    // stream.
                    while ((length = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, length);
                    }
                    is.close();
                    result = baos.toByteArray();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.debug("response failed!status code="
                        + response.getStatusLine().getStatusCode() + ",url="
                        + url);
            }
        } else {
            LogUtils.debug("response failed!response is null,url=" + url);
        }
        client.getConnectionManager().shutdown();

        return result;
    }

    // 根据图片名取drawable
    public static Drawable getDrawableByName(Context ctx, String name) {
        Resources res = ctx.getResources();
        // getIdentifier returns 0 when no mipmap has that name. The lookup below then throws, the
        // exception is swallowed, and null is returned.
        int resId = res.getIdentifier(name, "mipmap", ctx.getPackageName());
        Drawable drawable = null;
        try {
            drawable = ResourcesCompat.getDrawable(res, resId, null);
        } catch (Exception e) {
        }

        return drawable;
    }

    // 取程序版本号
    public static int getVersionCode(Context ctx) {
        // Stays 0 when the package info lookup fails.
        int versionCode = 0;
        try {
            versionCode = ctx
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    // 获取设备id
    public static String getDeviceId(Context ctx) {
        String deviceId = "";

        // With no context, the application context is used and the telephony lookup is skipped.
        if (ctx == null) {
            deviceId = getOrCreateDeviceId(MerchantApplication.getAppContext());
        } else {
            TelephonyManager telManger = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telManger == null) {
                deviceId = getOrCreateDeviceId(ctx);
            } else {
                deviceId = telManger.getDeviceId();
                // A null or blank telephony device id falls back to the stored random id.
                if (deviceId == null || TextUtils.isEmpty(deviceId.trim())) {
                    deviceId = getOrCreateDeviceId(ctx);
                }
            }
        }
        return deviceId;
    }

    private static String getOrCreateDeviceId(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        String deviceId = prefs.getString("deviceId", "");
        // The random UUID is created once and committed synchronously, so later calls return the
        // same value until app data is cleared.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", deviceId).commit();
        }
        return deviceId;
    }

    // 获取顶层activity类名
    public static String getTopActivityClassName(Context ctx) {
        ActivityManager am = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the foreground one; null is returned when the list is empty.
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
        if (info.size() > 0) {
            String className = info.get(0).topActivity.getClassName();
            return className;
        }
        return null;
    }

    // 根据设备信息生成uuid
    public static String buildDeviceUuid(Context context) {
        final TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Prefixing "" turns a null result into the text "null", so the hashCode calls below never
        // see null.
        final String tmDevice = "" + tm.getDeviceId();
        final String tmPhone = "" + tm.getSimSerialNumber();
        final String androidId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String uniqueId = "" + androidId;

        // The ANDROID_ID hash, sign-extended from int, fills the high 64 bits.
        long mostSigBits = uniqueId.hashCode();
        // The device id hash goes into the upper 32 bits of the low half. Masking the SIM serial
        // hash with 0xffffffffL stops its sign extension from overwriting those bits.
        long leastSigBits = ((long) tmDevice.hashCode() << 32)
                | (tmPhone.hashCode() & 0xffffffffL);

        // The same three inputs always give the same UUID string, unlike UUID.randomUUID.
        UUID uuid = new UUID(mostSigBits, leastSigBits);

        return uuid.toString();
    }

    // 取得并保存uuid(非随机UUID)
    public static String getUuid(Context context) {
        // Built once and cached, so later calls return the stored value even if the device ids
        // change.
        String uuid = SharedPrefs.getInstance().getString("uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = buildDeviceUuid(context);
            SharedPrefs.getInstance().putString("uuid", uuid);
        }
        return uuid;
    }

    // 将时长(秒)转成时分秒格式
    public static String formatDuration(int second) {
        String formatDuration = "";
        // Examples: 45 gives "00:45", 125 gives "02:05" and 3725 gives "01:02:05". The hour field
        // appears only from 3600 seconds up.
        if (second < 60) {
            formatDuration = String.format("00:%02d", second);

        } else if (second < 60 * 60) {
            // 分
            int minute = second / 60;
            // 秒
            second = second % 60;
            formatDuration = String.format("%02d:%02d", minute, second);
        } else {
            // 时
            int hour = second / (60 * 60);
            // 分
            int minute = (second - hour * 60 * 60) / 60;
            // 秒
            second = (second - hour * 60 * 60) % 60;
            formatDuration = String.format("%02d:%02d:%02d", hour, minute,
                    second);
        }
        return formatDuration;
    }

    // 判断程序是否在后台,返回true表示在后台
    public static boolean isAppInBackground(Context context) {
        // 顶层activity不属于本应用即视为退到后台
        boolean background = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        // An empty task list counts as foreground, so false is returned.
        if (!taskList.isEmpty()) {
            ActivityManager.RunningTaskInfo topRunningTaskInfo = taskList.get(0);
            if (!topRunningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                background = true;
            }
        }
        return background;
    }

    // float数字按指定位数四舍五入
    public static float roundFloat(float src, int keeplen) {
        // new BigDecimal(float) takes the float's exact binary value, and rounding works on that
        // value. 1.25f is exact, so roundFloat(1.25f, 1) gives 1.3 under HALF_UP.
        BigDecimal decimal = new BigDecimal(src);
        return decimal.setScale(keeplen, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static String formatTimeToHourMinute(String startTime) {
        // Input must match "yyyy-MM-dd HH:mm:ss", and a parse failure returns null. Only hour and
        // minute are kept, so an input whose time part is 14:05:30 yields "14:05".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdfOutput = new SimpleDateFormat("HH:mm");
        Date parsedDate = null;
        String formattedDateString = null;
        try {
            parsedDate = sdf.parse(startTime);
            // java.sql.Date extends java.util.Date and keeps the same milliseconds, so the
            // formatter still prints the time of day.
            java.sql.Date javaSqlDate = new java.sql.Date(parsedDate.getTime()); //将java.util.date转换为java.sql.date
            formattedDateString = sdfOutput.format(javaSqlDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDateString;
    }

}
