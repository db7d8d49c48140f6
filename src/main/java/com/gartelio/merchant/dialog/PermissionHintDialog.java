/*
 * A BaseDialog whose views ButterKnife binds from dialog_permission_hint. The screen that shows it
 * attaches the two click handlers. The static helper sends the user to this app's page in the
 * system settings.
 */
package com.gartelio.merchant.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.gartelio.merchant.R;

/**
 * Tells the user a permission is missing; the screen decides what Cancel and Confirm do (Confirm usually opens
 * the app's settings page through openPermissionSettings).
 */
public class PermissionHintDialog extends BaseDialog {
    @BindView(R.id.tv_dialog_hint)
    TextView tvHint;
    @BindView(R.id.tv_dialog_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_dialog_confirm)
    TextView mTvConfirm;

    public PermissionHintDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_permission_hint;
    }

    /** The hint and both button texts come from the layout. */
    @Override
    public void initViews() {
    }

    /**
     * Replaces any earlier listener. Neither button closes the dialog on its own unless the given
     * listener does.
     */
    public void setCancelListener(View.OnClickListener listener) {
        mTvCancel.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        mTvConfirm.setOnClickListener(listener);
    }

    /** Opens the system settings page of this app, where its permissions are granted. */
    public static void openPermissionSettings(Activity activity) {
        // The package URI names this app, so the settings page opens on its details; the calling
        // activity stays underneath it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
