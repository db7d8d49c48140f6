/*
 * Binds UpdateLogoActivity's five views for ButterKnife. Clicks on the upload text, camera row and
 * commit button go through debouncing listeners to onViewClicked, and those three views are kept
 * for unbind. The preview image and camera icon are bound as fields only. unbind nulls every
 * field, detaches the three listeners and clears target, so a second call throws.
 */
package com.gartelio.merchant.activity.logo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class UpdateLogoActivity_ViewBinding<T extends UpdateLogoActivity> implements Unbinder {
    protected T target;

    private View viewUpload;
    private View viewCamera;
    private View viewCommit;

    @UiThread
    public UpdateLogoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is absent or the view has another type, so the
        // layout must match these classes.
        target.ivStorePhoto = Utils.findRequiredViewAsType(source, R.id.iv_store_photo, "field 'ivStorePhoto'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_upload, "field 'tvUpload' and method 'onViewClicked'");
        target.tvUpload = Utils.castView(view, R.id.tv_upload, "field 'tvUpload'", TextView.class);
        viewUpload = view;
        // Forwards the view itself so the switch in onViewClicked can branch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_camera, "field 'rlCamera' and method 'onViewClicked'");
        target.rlCamera = Utils.castView(view, R.id.rl_camera, "field 'rlCamera'", RelativeLayout.class);
        viewCamera = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound without a listener; only rl_camera starts the camera.
        target.ivCamera = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onViewClicked'");
        target.tvCommit = Utils.castView(view, R.id.tv_commit, "field 'tvCommit'", TextView.class);
        viewCommit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind after target was cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivStorePhoto = null;
        target.tvUpload = null;
        target.rlCamera = null;
        target.ivCamera = null;
        target.tvCommit = null;

        // Detaching the listeners drops the anonymous classes' hold on target.
        viewUpload.setOnClickListener(null);
        viewUpload = null;
        viewCamera.setOnClickListener(null);
        viewCamera = null;
        viewCommit.setOnClickListener(null);
        viewCommit = null;

        this.target = null;
    }
}
