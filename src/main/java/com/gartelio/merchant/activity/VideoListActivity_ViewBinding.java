/*
 * Connects VideoListActivity's four annotated view fields and its onClick method to the views of
 * its layout, and undoes this in unbind. The constructor looks up each view by id through
 * ButterKnife's required-view lookups and sets a debouncing listener on rl_right that forwards
 * clicks to the activity; unbind clears those fields, the listener and its own target reference.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.gartelio.merchant.R;

public class VideoListActivity_ViewBinding<T extends VideoListActivity> implements Unbinder {
  protected T target;

  private View rightView;

  @UiThread
  public VideoListActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView_video, "field 'mListView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.app_common_bar_title_tv, "field 'mTvTitle'", TextView.class);
    target.mIvRight = Utils.findRequiredViewAsType(source, R.id.app_common_bar_right_iv, "field 'mIvRight'", ImageView.class);
    // rl_right is found only for its click, so no field on the activity receives it; it is kept
    // here so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.rl_right, "method 'onClick'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a second call throws instead of touching null
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mRefreshLayout = null;
    target.mTvTitle = null;
    target.mIvRight = null;

    // The listener is removed so the view stops calling into the activity once bindings are
    // cleared.
    rightView.setOnClickListener(null);
    rightView = null;

    this.target = null;
  }
}
