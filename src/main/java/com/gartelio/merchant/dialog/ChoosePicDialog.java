/*
 * Shows a dialog pinned to the bottom of the screen with three tappable views: camera, photo and
 * cancel. The caller supplies the click handling through the three setters. The layout is inflated
 * and the views are looked up in the constructor, so the setters can be used as soon as the dialog
 * is built.
 */
package com.gartelio.merchant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gartelio.merchant.R;

/**
 * 选择照片
 */

public class ChoosePicDialog extends Dialog {

    private View cancelView;
    private View cameraView;
    private View photoView;

    public ChoosePicDialog(Context context) {
        super(context, R.style.sharedialogStyle);
        initView();
    }

    /**
     * setContentView has to run before the findViewById calls, or they would find nothing. The
     * window is then anchored to the bottom edge and stretched to full width, and its height
     * follows the content.
     */
    private void initView() {
        setContentView(R.layout.choose_pic_window);

        cancelView = findViewById(R.id.cancel);
        cameraView = findViewById(R.id.camera);
        photoView = findViewById(R.id.photo);

        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupMenuAnimation2);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Nothing in this class dismisses the dialog on a click, so a listener that should close it
     * has to call dismiss itself.
     */
    public void setCameraClickListener(View.OnClickListener listener) {
        cameraView.setOnClickListener(listener);
    }

    public void setPhotoClickListener(View.OnClickListener listener) {
        photoView.setOnClickListener(listener);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }
}
