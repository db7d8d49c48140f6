/*
 * Runs the update flow for a version response. It finds the foreground Activity through the
 * application's activity map, starts DownLoadService, and lets UpdateInfoDialog present the
 * version. The dialog's listener either kills the process or opens an UpdateProgressDialog that
 * downloads the APK through that service. checkUpdate sets context and serviceIntent, which the
 * listener and stopBackgroundTasks later read.
 */
package com.gartelio.merchant.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.dialog.UpdateInfoDialog;
import com.gartelio.merchant.dialog.UpdateProgressDialog;
import com.gartelio.merchant.download.DownLoadService;
import com.gartelio.merchant.model.AppVersionDataModel;

public class UpdateChecker {

    private Intent serviceIntent;
    private Context context;
    private UpdateInfoDialog updateInfoDialog;

    public void checkUpdate(final AppVersionDataModel result) {
        String topActivityName = AppUtils.getTopActivityClassName(MerchantApplication.getAppContext());
        // Keeps the simple class name after the last dot, the key used in the activity map; for
        // example, "pkg.ui.HomeActivity" becomes "HomeActivity".
        String activityName = topActivityName.substring(topActivityName.lastIndexOf(".") + 1);
        context = MerchantApplication.getOrCreateInstance().getActivities().get(activityName);
        if (result.getVersion() != null) {
            final AppVersionDataModel.VersionBean versionBean = result.getVersion();
            serviceIntent = new Intent(context, DownLoadService.class);
            // The service starts as soon as a version is present, before the user chooses
            // anything.
            context.startService(serviceIntent);
            updateInfoDialog = new UpdateInfoDialog(context);
            // 检测新版本
            updateInfoDialog.setUpdateListener(new UpdateInfoDialog.UpdateListener() {
                @Override
                public void onUpdate(AppVersionDataModel.VersionBean bean, boolean force) {
                    // With force true, the process is killed instead of downloading.
                    if (force) {
                        exitApp();
                    } else {
                        UpdateProgressDialog updateProgressDialog = new UpdateProgressDialog(context);
                        int curVersionCode = AppUtils.getVersionCode(context);
                        // When the installed version code is below the server's internal version,
                        // cancelling the progress dialog exits the app. Otherwise the dialog can't
                        // be cancelled.
                        if (curVersionCode < versionBean.getInternalVersion()) {
                            updateProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    exitApp();
                                }
                            });
                        } else {
                            updateProgressDialog.setCancelable(false);
                        }

                        updateProgressDialog.setCanceledOnTouchOutside(false);
                        // 更新
                        updateProgressDialog.downloadApk(context, versionBean, serviceIntent);
                        updateProgressDialog.show();
                    }
                }
            });
            updateInfoDialog.checkUpdate(versionBean);
        }

    }

    // 退出应用程序
    private void exitApp() {
        int pid = android.os.Process.myPid();
        if (pid != 0) {
            // Cleanup must come first, since nothing in this process runs after killProcess.
            stopBackgroundTasks();
            android.os.Process.killProcess(pid);
        }
    }

    // 停止后台任务
    private void stopBackgroundTasks() {
        // 取消拉取订单
        com.tamic.novate.RxApiManager.get().cancel("paymentOrders/receiveOrderList");
        // 取消检测新版本
        com.tamic.novate.RxApiManager.get().cancel("appVersion/androidPhoneMerchantVersion");

        // 停止下载服务
        if (serviceIntent != null) {
            context.stopService(serviceIntent);
        }
    }

}
