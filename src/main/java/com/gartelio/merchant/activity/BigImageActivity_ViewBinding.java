/*
 * Binds the image viewer's pager and indicator fields and sends clicks on rl_left to its onClick.
 * unbind clears those fields and the listener, and because it also clears target, a second call
 * throws.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;
import com.viewpagerindicator.CirclePageIndicator;

public class BigImageActivity_ViewBinding<T extends BigImageActivity> implements Unbinder {
  protected T target;

  private View viewRlLeft;

  @UiThread
  public BigImageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.circlePageIndicator, "field 'mIndicator'", CirclePageIndicator.class);
    // rl_left has no field in the activity, so this view is held only in viewRlLeft, where unbind
    // can still reach it to remove the listener.
    view = Utils.findRequiredView(source, R.id.rl_left, "method 'onClick'");
    viewRlLeft = view;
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
    // target is null after the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mIndicator = null;

    viewRlLeft.setOnClickListener(null);
    viewRlLeft = null;

    this.target = null;
  }
}
