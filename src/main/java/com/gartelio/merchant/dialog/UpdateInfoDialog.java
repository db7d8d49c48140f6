/*
 * Shows release notes for a newer app version and decides whether the update is optional or
 * forced. checkUpdate stores the version and compares the installed version code with it. Below
 * internalVersion the update is forced, below version it is optional, and otherwise the dialog
 * stays hidden. In the forced case the close icon and cancelling report onUpdate with isForced
 * true, and the update button always dismisses before it reports.
 */
package com.gartelio.merchant.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.model.AppVersionDataModel;
import com.gartelio.merchant.util.AppUtils;

public class UpdateInfoDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.tv_version_name)
    TextView mTvVersionName;
    @BindView(R.id.tv_version_size)
    TextView mTvVersionSize;
    @BindView(R.id.tv_new_version_description)
    TextView mTvContent;
    @BindView(R.id.btn_update)
    Button mBtnUpdate;

    private UpdateListener listener;

    public interface UpdateListener {
        void onUpdate(AppVersionDataModel.VersionBean version, boolean isForced);
    }
    /**
     * Null until checkUpdate runs; the close and cancel listeners read it when they fire, not when
     * initViews registers them.
     */
    private AppVersionDataModel.VersionBean version;

    public UpdateInfoDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_version_dialog;
    }

    @Override
    public void initViews() {
        mBtnUpdate.setOnClickListener(this);
        ImageView ivClose = findViewById(R.id.iv_dialog_close);
        // The layout may lack the close icon, in which case no close handler is set.
        if (ivClose != null) {
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int versionCode = AppUtils.getVersionCode(MerchantApplication.getOrCreateInstance());
                    // For a forced update the close icon does not dismiss; it only asks the
                    // listener to update.
                    if (version != null && versionCode < version.getInternalVersion()) {
                        if (listener != null) {
                            listener.onUpdate(version, true);
                        }
                    } else {
                        dismiss();
                    }
                }
            });
        }

        // Cancelling has already closed the dialog; for a forced update it also reports to the
        // listener.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (version != null) {
                    int versionCode = AppUtils.getVersionCode(MerchantApplication.getOrCreateInstance());
                    if (versionCode < version.getInternalVersion()) {
                        if (listener != null) {
                            listener.onUpdate(version, true);
                        }
                    }
                }
            }
        });
    }

    public void showVersionInfo(AppVersionDataModel.VersionBean version) {
        mTvVersionName.setText(getContext().getString(R.string.version, version.getVersionText()));
        mTvVersionSize.setText(getContext().getString(R.string.apk_size, version.getApkSize()));
        mTvContent.setText(version.getUpdateContent());
    }

    public void checkUpdate(AppVersionDataModel.VersionBean info) {
        version = info;
        int versionCode = AppUtils.getVersionCode(MerchantApplication.getOrCreateInstance());
        // For example, installed code 10 with internalVersion 12 is forced; installed 12 with
        // internalVersion 12 and version 15 is optional; installed 15 shows nothing.
        if (versionCode < info.getInternalVersion()) {
            // Outside touches are disabled only for forced updates; the back key still cancels,
            // which the cancel listener turns into a forced update request.
            setCanceledOnTouchOutside(false);
            showVersionInfo(info);
            show();
        } else if (versionCode < info.getVersion()) {
            showVersionInfo(info);
            show();
        }
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                // Dismisses first, then reports with isForced false.
                dismiss();
                if (listener != null) {
                    listener.onUpdate(version, false);
                }
        }
    }
}
