/*
 * Binds ActivityTypeActivity's list and title fields by id and routes clicks on the rl_left view
 * to target.onClick through a DebouncingOnClickListener, which drops a click that follows another
 * too closely. unbind clears both fields, removes the listener from the stored left view and drops
 * the target; a second call throws because target is then null.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class ActivityTypeActivity_ViewBinding<T extends ActivityTypeActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View leftView;

    @UiThread
    public ActivityTypeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_type, "field 'mRecyclerView'", RecyclerView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.app_common_bar_title_tv, "field 'mTvTitle'", TextView.class);
        leftView = Utils.findRequiredView(source, R.id.rl_left, "method 'onClick'");
        leftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mTvTitle = null;

        leftView.setOnClickListener(null);
        leftView = null;

        this.target = null;
    }
}
