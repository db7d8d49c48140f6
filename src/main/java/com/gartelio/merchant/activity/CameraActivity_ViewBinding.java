/*
 * Binds views of a CameraActivity layout into the activity's fields and routes their clicks to the
 * activity. The constructor looks up each view by id in the source view and fails if one is
 * missing. Clickable views get debouncing listeners that call target.onClick or target.cancel, and
 * each of these views is also kept in a field of this class. unbind later nulls the target's
 * fields and detaches those listeners. unbind works once per instance; a second call throws
 * because target has already been cleared.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class CameraActivity_ViewBinding<T extends CameraActivity> implements Unbinder {
    protected T target;

    private View ivCameraView;

    private View cameraFrontbackView;

    private View tvCancelView;

    @UiThread
    public CameraActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mSurfaceView'", SurfaceView.class);
        // The same iv_camera view fills mIvCamera and also receives the click listener. The
        // description string is only used in the error raised when the view is absent or of the
        // wrong type.
        view = Utils.findRequiredView(source, R.id.iv_camera, "field 'mIvCamera' and method 'onClick'");
        target.mIvCamera = Utils.castView(view, R.id.iv_camera, "field 'mIvCamera'", ImageView.class);
        ivCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.iv_light = Utils.findRequiredViewAsType(source, R.id.iv_light, "field 'iv_light'", ImageView.class);
        target.mLayoutBottom = Utils.findRequiredView(source, R.id.layout_bottom, "field 'mLayoutBottom'");
        // camera_frontback has no field on the activity, so only cameraFrontbackView keeps it,
        // which lets unbind remove its listener.
        view = Utils.findRequiredView(source, R.id.camera_frontback, "method 'onClick'");
        cameraFrontbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'cancel'");
        tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran; the check fails fast instead of dereferencing
        // views already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mSurfaceView = null;
        target.mIvCamera = null;
        target.iv_light = null;
        target.mLayoutBottom = null;

        // Each listener is detached before its view reference is dropped, so the anonymous
        // listeners no longer hold the activity through the view.
        ivCameraView.setOnClickListener(null);
        ivCameraView = null;
        cameraFrontbackView.setOnClickListener(null);
        cameraFrontbackView = null;
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;

        this.target = null;
    }
}
