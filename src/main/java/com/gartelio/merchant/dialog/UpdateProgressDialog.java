/*
 * Downloads an update package while showing its percentage, then checks the file's MD5 against the
 * version's and launches the system installer. downloadApk registers a task with the download
 * manager; its callbacks update the bar, and on error or finish they stop the service named by
 * stopIntent. When addTask returns -1, the code instead verifies the file already stored under the
 * same name. A digest mismatch deletes the file and shows a failure toast instead of installing.
 */
package com.gartelio.merchant.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.download.DownLoadService;
import com.gartelio.merchant.download.DownloadInfo;
import com.gartelio.merchant.download.DownloadListener;
import com.gartelio.merchant.model.AppVersionDataModel;
import com.gartelio.merchant.util.AppUtils;
import com.gartelio.merchant.util.Md5Util;
import com.gartelio.merchant.util.StorageUtil;
import com.gartelio.merchant.util.ToastUtil;

import java.io.File;

public class UpdateProgressDialog extends BaseDialog {
    @BindView(R.id.progressbar_update)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_update_progress)
    TextView mTvProgress;

    public UpdateProgressDialog(Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_progress_update;
    }

    @Override
    public void initViews() {
    }

    public void downloadApk(final Context context, final AppVersionDataModel.VersionBean version, final Intent stopIntent) {

        // For package com.gartelio.merchant and versionText 2.1.0 this gives
        // com.gartelio.merchant_release_2.1.0.apk. The cached-file path below must use the same
        // name.
        String apkName = String.format("%1$s_release_%2$s.apk", context.getPackageName(), version.getVersionText());

        int result = DownLoadService.getManager().addTask("", version.getFilePath(), apkName, false, new DownloadListener() {
            @Override
            public void onStart(DownloadInfo downloadInfo) {

            }

            @Override
            public void onProgress(DownloadInfo downloadInfo, boolean isResumeDownload) {

                // The 100L makes the product long before dividing; for example, 2,500,000 of
                // 10,000,000 gives 25.
                final int progress = (int) (downloadInfo.getDownloadedSize() * 100L / downloadInfo.getTotalSize());
                mProgressBar.setProgress(progress);
                mTvProgress.setText(progress + "%");
            }

            @Override
            public void onPause(DownloadInfo downloadInfo, boolean isResumeDownload) {

            }

            @Override
            public void onStop(DownloadInfo downloadInfo, boolean isResumeDownload) {

            }

            @Override
            public void onError(DownloadInfo downloadInfo) {
                // Stops the service named by stopIntent, closes the dialog and shows a failure
                // toast; nothing is retried.
                context.stopService(stopIntent);
                dismiss();
                ToastUtil.showToast(context.getResources().getString(R.string.s_download_fail));
            }

            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                int versionCode = AppUtils.getVersionCode(MerchantApplication.getOrCreateInstance());

                // Cancelling is turned on again only when the installed version is not below
                // internalVersion, that is, for an optional update.
                if (versionCode >= version.getInternalVersion()) {
                    setCancelable(true);
                }
                String filePath = downloadInfo.getFilePath();
                File file = new File(filePath);
                context.stopService(stopIntent);
                // A missing file ends the flow with no toast and no install.
                if (file.exists()) {
                    String md5 = Md5Util.fileMd5Hex(file);

                    // A digest mismatch deletes the file, shows the failure toast and returns
                    // without installing.
                    if (!md5.equals(version.getMd5())) {
                        ToastUtil.showToast(context.getResources().getString(R.string.s_download_fail));
                        file.delete();
                        return;
                    }
                    installApk(context, file);
                }
            }
        });

        // The stored file is checked the same way as a finished download, but a mismatch shows a
        // different toast text.
        if (result == -1) {// use the already downloaded file
            dismiss();
            context.stopService(stopIntent);
            mProgressBar.setProgress(100);
            mTvProgress.setText(100 + "%");
            int versionCode = AppUtils.getVersionCode(MerchantApplication.getOrCreateInstance());
            if (versionCode >= version.getInternalVersion()) {
                setCancelable(true);
            }

            File file = new File(StorageUtil.getStorageDir(context) + File.separator + apkName);
            if (file.exists()) {
                String md5 = Md5Util.fileMd5Hex(file);
                if (!md5.equals(version.getMd5())) {
                    ToastUtil.showToast("文件错误");
                    file.delete();
                    return;
                }
                installApk(context, file);
            }

        }
    }

    private void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri data = FileProvider.getUriForFile(context,
                    "com.gartelio.merchant.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(data, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

}
