/*
 * Stores the progress dialog's bar and percentage text in its fields, found by id in the source
 * view; a missing or mistyped view makes the constructor throw, and unbind clears both fields.
 */
package com.gartelio.merchant.dialog;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class UpdateProgressDialog_ViewBinding<T extends UpdateProgressDialog> implements Unbinder {
  protected T target;

  @UiThread
  public UpdateProgressDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_update, "field 'mProgressBar'", ProgressBar.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_update_progress, "field 'mTvProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressBar = null;
    target.mTvProgress = null;

    this.target = null;
  }
}
