/*
 * Finds the required iv_qrc ImageView in the given root and assigns it to QRCodeActivity.ivQrc.
 * unbind sets the field back to null and throws IllegalStateException if it is called a second
 * time.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class QRCodeActivity_ViewBinding<T extends QRCodeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public QRCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivQrc = Utils.findRequiredViewAsType(source, R.id.iv_qrc, "field 'ivQrc'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivQrc = null;

    this.target = null;
  }
}
