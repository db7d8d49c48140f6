/*
 * Finds the six views of PasswordSetActivity in the given root view and assigns them to the
 * activity's fields; unbind sets them back to null. Each lookup is required, so a missing id or a
 * view of another type throws in the constructor rather than leaving a null field. Unbinding works
 * once only: the second call finds target already null and throws IllegalStateException.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class PasswordSetActivity_ViewBinding<T extends PasswordSetActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PasswordSetActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message when the view is missing or has the
    // wrong type.
    target.mLeftIv = Utils.findRequiredViewAsType(source, R.id.app_common_bar_left_iv, "field 'mLeftIv'", ImageView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.app_common_bar_right_tv, "field 'mTvRight'", TextView.class);
    target.mPasswordSetEt = Utils.findRequiredViewAsType(source, R.id.et_set_pd, "field 'mPasswordSetEt'", EditText.class);
    target.mConfirmPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_confirm_pd, "field 'mConfirmPasswordEt'", EditText.class);
    target.mPasswordSetEyeIv = Utils.findRequiredViewAsType(source, R.id.iv_password_eye1, "field 'mPasswordSetEyeIv'", ImageView.class);
    target.mConfirmPasswordEyeIv = Utils.findRequiredViewAsType(source, R.id.iv_password_eye2, "field 'mConfirmPasswordEyeIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLeftIv = null;
    target.mTvRight = null;
    target.mPasswordSetEt = null;
    target.mConfirmPasswordEt = null;
    target.mPasswordSetEyeIv = null;
    target.mConfirmPasswordEyeIv = null;

    // Clearing target is what lets the check above detect a repeated unbind.
    this.target = null;
  }
}
