/*
 * Binds SetupActivity's views from the inflated layout and routes clicks on three of its text
 * views to the activity's onViewClicked. The constructor looks up each id under source and stores
 * the view in the matching activity field. For each clickable view it also keeps the raw view in a
 * private field, so unbind can later remove the listener. Lookups throw when a required id is
 * missing, and the message names the field. unbind clears the activity fields, detaches the
 * listeners and nulls target, so calling it a second time throws.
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

public class SetupActivity_ViewBinding<T extends SetupActivity> implements Unbinder {
  protected T target;

  /**
   * Held, like the two fields below, only so unbind can reach the view and detach the listener set
   * in the constructor.
   */
  private View rightTvView;

  private View loadMoolinkView;

  private View merchantPortalView;
    @UiThread
  public SetupActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRightIv = Utils.findRequiredViewAsType(source, R.id.app_common_bar_right_two_iv, "field 'mRightIv'", ImageView.class);
    // This view is both a field and a click source, so it is fetched untyped, then cast, and the
    // untyped reference is also kept for unbind.
    view = Utils.findRequiredView(source, R.id.app_common_bar_right_tv, "field 'mRightTv' and method 'onViewClicked'");
    target.mRightTv = Utils.castView(view, R.id.app_common_bar_right_tv, "field 'mRightTv'", TextView.class);
    rightTvView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the first one has been
    // handled, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecommendTt = Utils.findRequiredViewAsType(source, R.id.tv_recommend_point, "field 'mRecommendTt'", TextView.class);
    target.mAboutTt = Utils.findRequiredViewAsType(source, R.id.tv_about_moolink, "field 'mAboutTt'", TextView.class);
    target.mLogoutTt = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'mLogoutTt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_load_moolink, "field 'tvLoadMoolink' and method 'onViewClicked'");
    target.tvLoadMoolink = Utils.castView(view, R.id.tv_load_moolink, "field 'tvLoadMoolink'", TextView.class);
    loadMoolinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The layout id and the field name differ here; the id alone decides which view ends up in
    // tvMerchantPortal.
    view = Utils.findRequiredView(source, R.id.tv_zuce_moolink, "field 'tvMerchantPortal' and method 'onViewClicked'");
    target.tvMerchantPortal = Utils.castView(view, R.id.tv_zuce_moolink, "field 'tvMerchantPortal'", TextView.class);
    merchantPortalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.moonlink_destail = Utils.findRequiredViewAsType(source, R.id.moonlink_destail, "field 'moonlink_destail'", TextView.class);
    target.mVersionDec = Utils.findRequiredViewAsType(source, R.id.version_dec, "field 'mVersionDec'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRightIv = null;
    target.mRightTv = null;
    target.mRecommendTt = null;
    target.mAboutTt = null;
    target.mLogoutTt = null;
    target.tvLoadMoolink = null;
    target.tvMerchantPortal = null;
    target.moonlink_destail = null;
    target.mVersionDec = null;

    // Setting the listener to null drops the anonymous listener, which captured target in the
    // constructor, so the view no longer holds the activity.
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    loadMoolinkView.setOnClickListener(null);
    loadMoolinkView = null;
    merchantPortalView.setOnClickListener(null);
    merchantPortalView = null;

    this.target = null;
  }
}
