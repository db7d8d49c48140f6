/*
 * Looks up four views of the photo-choosing layout by id and assigns them to ChoosePhotoActivity's
 * fields; unbind sets them back to null. No click listeners are attached here; the activity sets
 * its own in setupViews.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class ChoosePhotoActivity_ViewBinding<T extends ChoosePhotoActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ChoosePhotoActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridView_take_pic, "field 'mGridView'", GridView.class);
        target.mTvUpload = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'mTvUpload'", TextView.class);
        target.tv_header_mid = Utils.findRequiredViewAsType(source, R.id.tv_header_mid, "field 'tv_header_mid'", TextView.class);
        target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_header_left, "field 'mIvClose'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mGridView = null;
        target.mTvUpload = null;
        target.tv_header_mid = null;
        target.mIvClose = null;

        this.target = null;
    }
}
