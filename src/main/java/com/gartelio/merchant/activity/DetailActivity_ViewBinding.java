/*
 * Binds DetailActivity's title and right-icon fields and sends clicks on the two title-bar
 * containers to its onClick method. unbind undoes all of this.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class DetailActivity_ViewBinding<T extends DetailActivity> implements Unbinder {
  protected T target;

  /**
   * Held so that unbind can remove the listener it set.
   */
  private View leftButtonView;

  private View rightButtonView;

  @UiThread
  public DetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.app_common_bar_title_tv, "field 'mTvTitle'", TextView.class);
    target.mIvRight = Utils.findRequiredViewAsType(source, R.id.app_common_bar_right_iv, "field 'mIvRight'", ImageView.class);
    // Fails with an exception if rl_left is missing from the layout, and the message names the
    // onClick method.
    leftButtonView = Utils.findRequiredView(source, R.id.rl_left, "method 'onClick'");
    // DebouncingOnClickListener drops extra clicks that arrive before the first has been handled,
    // so a fast double tap cannot open CommentListActivity twice.
    leftButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    rightButtonView = Utils.findRequiredView(source, R.id.rl_right, "method 'onClick'");
    rightButtonView.setOnClickListener(new DebouncingOnClickListener() {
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
    // Calling unbind twice throws, because target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mIvRight = null;

    // Listeners are removed before the references are dropped, so the click views no longer call
    // into the activity.
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;

    this.target = null;
  }
}
