/*
 * Connects RegisterActivity's annotated fields to views found under the given root and sends
 * clicks on three of those views to onViewClicked; unbind reverses all of it. Each required lookup
 * throws if the id is missing or the view has the wrong type, and the message names the field. The
 * three clickable views are also kept in this object, so unbind can still detach their listeners
 * after the target's fields are cleared.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * These three hold the clickable views only so that unbind can remove their listeners.
   */
  private View agreementView;
  private View policyView;
  private View checkBoxView;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mLeftIv = Utils.findRequiredViewAsType(source, R.id.app_common_bar_left_iv, "field 'mLeftIv'", ImageView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.app_common_bar_right_tv, "field 'mTvRight'", TextView.class);
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mPhoneEt'", EditText.class);
    target.mDentifyNumberEt = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'mDentifyNumberEt'", EditText.class);
    target.mDentifybt = Utils.findRequiredViewAsType(source, R.id.bt_dentify, "field 'mDentifybt'", Button.class);
    target.mLayoutChooseCountry = Utils.findRequiredView(source, R.id.layout_choose_country, "field 'mLayoutChooseCountry'");
    target.mTvAreaCode = Utils.findRequiredViewAsType(source, R.id.tv_register_areacode, "field 'mTvAreaCode'", TextView.class);
    target.mIvFlag = Utils.findRequiredViewAsType(source, R.id.iv_register_flag, "field 'mIvFlag'", ImageView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    // The three clickable views are each found once and then cast, so one lookup serves both the
    // field and the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_fw, "field 'tvAgreement' and method 'onViewClicked'");
    target.tvAgreement = Utils.castView(view, R.id.tv_fw, "field 'tvAgreement'", TextView.class);
    agreementView = view;
    // The debouncing listener drops rapid repeat taps before they reach onViewClicked, so one tap
    // toggles the checkbox only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ys, "field 'tvPolicy' and method 'onViewClicked'");
    target.tvPolicy = Utils.castView(view, R.id.tv_ys, "field 'tvPolicy'", TextView.class);
    policyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_xy, "field 'llAgreementCheck' and method 'onViewClicked'");
    target.llAgreementCheck = Utils.castView(view, R.id.ll_xy, "field 'llAgreementCheck'", LinearLayout.class);
    checkBoxView = view;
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
    // Calling unbind twice throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLeftIv = null;
    target.mTvRight = null;
    target.mPhoneEt = null;
    target.mDentifyNumberEt = null;
    target.mDentifybt = null;
    target.mLayoutChooseCountry = null;
    target.mTvAreaCode = null;
    target.mIvFlag = null;
    target.ivSelect = null;
    target.tvAgreement = null;
    target.tvPolicy = null;
    target.llAgreementCheck = null;

    // Removing the listeners stops these views from holding the activity through their listeners
    // after unbinding.
    agreementView.setOnClickListener(null);
    agreementView = null;

    policyView.setOnClickListener(null);
    policyView = null;

    checkBoxView.setOnClickListener(null);
    checkBoxView = null;

    this.target = null;
  }
}
