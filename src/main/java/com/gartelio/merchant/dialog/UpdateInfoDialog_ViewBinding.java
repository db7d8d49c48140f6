/*
 * Looks up the update dialog's version name, size, description and update button by id and stores
 * them in its fields; a missing or mistyped view makes the constructor throw. Click handling for
 * the update button is set by the dialog itself, not here.
 */
package com.gartelio.merchant.dialog;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class UpdateInfoDialog_ViewBinding<T extends UpdateInfoDialog> implements Unbinder {
  protected T target;

  @UiThread
  public UpdateInfoDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvVersionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'mTvVersionName'", TextView.class);
    target.mTvVersionSize = Utils.findRequiredViewAsType(source, R.id.tv_version_size, "field 'mTvVersionSize'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_new_version_description, "field 'mTvContent'", TextView.class);
    target.mBtnUpdate = Utils.findRequiredViewAsType(source, R.id.btn_update, "field 'mBtnUpdate'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, as target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvVersionName = null;
    target.mTvVersionSize = null;
    target.mTvContent = null;
    target.mBtnUpdate = null;

    this.target = null;
  }
}
