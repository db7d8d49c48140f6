/*
 * Connects AuthenticationStepActivity's six fields to views in its layout. Taps on tv_detail and
 * on the title bar's right text go to onViewClicked through debouncing listeners, while the four
 * text lines are looked up without listeners. unbind nulls the fields, detaches the two listeners
 * and clears target, and throws if called again.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;
import com.gartelio.merchant.view.TextEditLine;

public class AuthenticationStepActivity_ViewBinding<T extends AuthenticationStepActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listeners set in the constructor.
   */
  private View viewTvDetail;

  private View viewAppCommonBarRightTv;

  @UiThread
  public AuthenticationStepActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, so the layout must
    // contain all six ids.
    target.telName = Utils.findRequiredViewAsType(source, R.id.tel_name, "field 'telName'", TextEditLine.class);
    target.telAccount = Utils.findRequiredViewAsType(source, R.id.tel_account, "field 'telAccount'", TextEditLine.class);
    view = Utils.findRequiredView(source, R.id.tv_detail, "field 'tvDetail' and method 'onViewClicked'");
    target.tvDetail = Utils.castView(view, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    viewTvDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.telCorporationName = Utils.findRequiredViewAsType(source, R.id.tel_corporation_name, "field 'telCorporationName'", TextEditLine.class);
    target.telCorporationId = Utils.findRequiredViewAsType(source, R.id.tel_corporation_id, "field 'telCorporationId'", TextEditLine.class);
    view = Utils.findRequiredView(source, R.id.app_common_bar_right_tv, "field 'appCommonBarRightTv' and method 'onViewClicked'");
    target.appCommonBarRightTv = Utils.castView(view, R.id.app_common_bar_right_tv, "field 'appCommonBarRightTv'", TextView.class);
    viewAppCommonBarRightTv = view;
    // Both listeners call the same onViewClicked, which tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after a previous unbind, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.telName = null;
    target.telAccount = null;
    target.tvDetail = null;
    target.telCorporationName = null;
    target.telCorporationId = null;
    target.appCommonBarRightTv = null;

    viewTvDetail.setOnClickListener(null);
    viewTvDetail = null;
    viewAppCommonBarRightTv.setOnClickListener(null);
    viewAppCommonBarRightTv = null;

    this.target = null;
  }
}
