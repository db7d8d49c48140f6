/*
 * Connects BankCardActivity's five view fields by id and forwards clicks on the delete view to
 * onViewClicked through a debouncing listener. unbind clears the fields, detaches that listener
 * and throws if called a second time.
 */
package com.gartelio.merchant.activity.withdrawals;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class BankCardActivity_ViewBinding<T extends BankCardActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the delete view's click listener.
   */
  private View deleteView;

  @UiThread
  public BankCardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.bankIcon = Utils.findRequiredViewAsType(source, R.id.bank_icon, "field 'bankIcon'", ImageView.class);
    target.bankName = Utils.findRequiredViewAsType(source, R.id.bank_name, "field 'bankName'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.bankNo = Utils.findRequiredViewAsType(source, R.id.bank_no, "field 'bankNo'", TextView.class);
    // A layout without this id fails here, with a message naming the field and method.
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", TextView.class);
    deleteView = view;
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
    // A second unbind call throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bankIcon = null;
    target.bankName = null;
    target.name = null;
    target.bankNo = null;
    target.delete = null;

    // Removing the listener stops the view from keeping the activity reachable.
    deleteView.setOnClickListener(null);
    deleteView = null;

    this.target = null;
  }
}
