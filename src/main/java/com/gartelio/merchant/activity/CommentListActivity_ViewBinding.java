/*
 * Binds the comment list layout's views into CommentListActivity's fields and routes clicks on the
 * title bar's right area to the activity's onClick. That area has no field on the activity, so
 * this class keeps it in rlRightView and detaches its listener in unbind. unbind nulls the four
 * fields and the kept view, and a second call throws because target is already cleared.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.gartelio.merchant.R;

public class CommentListActivity_ViewBinding<T extends CommentListActivity> implements Unbinder {
    protected T target;

    private View rlRightView;

    @UiThread
    public CommentListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.app_common_bar_title_tv, "field 'mTvTitle'", TextView.class);
        target.mIvRight = Utils.findRequiredViewAsType(source, R.id.app_common_bar_right_iv, "field 'mIvRight'", ImageView.class);
        // rl_right is bound only for its click handler. The activity's onClick opens the ranking
        // screen for this view's id.
        view = Utils.findRequiredView(source, R.id.rl_right, "method 'onClick'");
        rlRightView = view;
        // The debouncing listener drops a click that arrives while an earlier debounced click is
        // still being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mTvTitle = null;
        target.mIvRight = null;

        // The listener is removed before the reference is dropped, so the view no longer holds the
        // activity through it.
        rlRightView.setOnClickListener(null);
        rlRightView = null;

        this.target = null;
    }
}
