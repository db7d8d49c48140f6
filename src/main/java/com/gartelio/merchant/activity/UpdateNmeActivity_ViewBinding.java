/*
 * Binds UpdateNmeActivity's EditLine and confirm button, and routes clicks on the confirm button
 * and the title bar's left icon to onViewClicked. The back icon has no field on the activity, so
 * only backView holds it, and only for unbind. Required lookups throw when an id is missing.
 * unbind nulls both activity fields, removes both listeners, then nulls target, so a later call
 * throws.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;
import com.gartelio.merchant.view.EditLine;

public class UpdateNmeActivity_ViewBinding<T extends UpdateNmeActivity> implements Unbinder {
  protected T target;

  private View btComfirmView;

  private View backView;

    @UiThread
  public UpdateNmeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.elTextName = Utils.findRequiredViewAsType(source, R.id.el_text_name, "field 'elTextName'", EditLine.class);
    view = Utils.findRequiredView(source, R.id.bt_comfirm, "field 'btComfirm' and method 'onViewClicked'");
    target.btComfirm = Utils.castView(view, R.id.bt_comfirm, "field 'btComfirm'", Button.class);
    btComfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound only for its click; the message names the method alone because no field receives this
    // view.
    view = Utils.findRequiredView(source, R.id.app_common_bar_left_iv, "method 'onViewClicked'");
    backView = view;
    // Both listeners call the same onViewClicked, which tells the two views apart by view id.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.elTextName = null;
    target.btComfirm = null;

    // Removing each listener drops its captured reference to target.
    btComfirmView.setOnClickListener(null);
    btComfirmView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
