/*
 * Builds a dialog from a layout resource, gives it a transparent background and lets a touch
 * outside close it. When asked, it also sets the width to three quarters of the screen. The
 * caller's callback gets the dialog and its inflated root before the dialog is shown, so views can
 * be bound first.
 */
package com.gartelio.merchant.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DialogHelper {
    private static DialogCallback callback;

    public static void setCallback(DialogCallback callback) {
        DialogHelper.callback = callback;
    }

    public static Dialog createDialog(Activity activity, int layoutResId, int gravity, boolean isWindowWidthFullScreen, DialogCallback callback) {
        View root = View.inflate(activity, layoutResId, null);
        Dialog dialog = new Dialog(activity);
        // getIdentifier returns 0 when the divider id is not found, and the lookup then gives
        // null, hence the check below.
        View topDiv = dialog.findViewById(activity.getResources().
                getIdentifier("android:id/titleDivider", null, null));
        if (topDiv != null) {
            topDiv.setBackgroundColor(Color.TRANSPARENT);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(root);
        Window dlgWindow = dialog.getWindow();
        dlgWindow.setGravity(gravity);
        dlgWindow.setBackgroundDrawableResource(android.R.color.transparent);
        if (isWindowWidthFullScreen) {
            WindowManager.LayoutParams params = dlgWindow.getAttributes();
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The division happens first, so with a width of 1081 px it gives 270 * 3 = 810.
            params.width = dm.widthPixels / 4 * 3;
            dlgWindow.setAttributes(params);
        }
        // The dialog is not visible yet when this runs; a null callback throws here before show is
        // reached.
        callback.onDialogReady(dialog, root);
        dialog.show();
        return dialog;
    }


    /**
     * Receives the new dialog together with the root view inflated from the layout.
     */
    public static interface DialogCallback {
        void onDialogReady(Dialog dlg, View root);
    }
}
