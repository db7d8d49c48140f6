/*
 * Fills PermissionHintDialog's hint, cancel and confirm text fields from the given source view and
 * clears them again in unbind; a missing or mistyped view makes the constructor throw.
 */
package com.gartelio.merchant.dialog;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class PermissionHintDialog_ViewBinding<T extends PermissionHintDialog> implements Unbinder {
  protected T target;

  @UiThread
  public PermissionHintDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Only fields are bound here; no click listeners are attached, so unbind has none to detach.
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_dialog_hint, "field 'tvHint'", TextView.class);
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_dialog_cancel, "field 'mTvCancel'", TextView.class);
    target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_dialog_confirm, "field 'mTvConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbind works once; after target is set to null, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvHint = null;
    target.mTvCancel = null;
    target.mTvConfirm = null;

    this.target = null;
  }
}
