/*
 * Binds ClipActivity's clip view and header text as fields and wires the header back icon to
 * onViewClicked through a debouncing listener. unbind nulls these fields, detaches the listener
 * and clears target, so it works once.
 */
package com.gartelio.merchant.activity.logo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;
import com.gartelio.merchant.view.ClipImageView;

public class ClipActivity_ViewBinding<T extends ClipActivity> implements Unbinder {
    protected T target;

    /**
     * The back icon has no field in the activity, so this is the only reference unbind can use to
     * detach it.
     */
    private View viewHeaderLeft;

    @UiThread
    public ClipActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.clipImageView = Utils.findRequiredViewAsType(source, R.id.clipiv_src_pic, "field 'clipImageView'", ClipImageView.class);
        target.tvHeaderRight = Utils.findRequiredViewAsType(source, R.id.tv_header_right, "field 'tvHeaderRight'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_header_left, "method 'onViewClicked'");
        viewHeaderLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls the no-argument onViewClicked, matching that method's signature.
                target.onViewClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind after target was cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.clipImageView = null;
        target.tvHeaderRight = null;

        viewHeaderLeft.setOnClickListener(null);
        viewHeaderLeft = null;

        this.target = null;
    }
}
