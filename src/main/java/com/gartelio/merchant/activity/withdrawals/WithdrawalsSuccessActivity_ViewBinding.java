/*
 * Binds the seven views of WithdrawalsSuccessActivity and routes clicks on the back icon to its
 * onViewClicked. The constructor looks up each view by id and fails if one is missing or has the
 * wrong type. unbind clears the fields, detaches the click listener, and can run only once.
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

public class WithdrawalsSuccessActivity_ViewBinding<T extends WithdrawalsSuccessActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the back icon separately so unbind can still remove its listener after the target's
   * field has been nulled.
   */
  private View leftIconView;

  @UiThread
  public WithdrawalsSuccessActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Looked up as a plain View first because it is both stored in a field and given a listener;
    // the description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.app_common_bar_left_iv, "field 'app_common_bar_left_iv' and method 'onViewClicked'");
    target.app_common_bar_left_iv = Utils.castView(view, R.id.app_common_bar_left_iv, "field 'app_common_bar_left_iv'", ImageView.class);
    leftIconView = view;
    // The debouncing listener drops a second click that follows in quick succession, so a double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // target is declared final in the constructor so this anonymous listener can refer to it.
        target.onViewClicked(clicked);
      }
    });
    target.app_common_bar_right_iv = Utils.findRequiredViewAsType(source, R.id.app_common_bar_right_iv, "field 'app_common_bar_right_iv'", ImageView.class);
    target.app_common_bar_title_tv = Utils.findRequiredViewAsType(source, R.id.app_common_bar_title_tv, "field 'app_common_bar_title_tv'", TextView.class);
    target.withdrawals_id = Utils.findRequiredViewAsType(source, R.id.withdrawals_id, "field 'withdrawals_id'", TextView.class);
    target.bank_name = Utils.findRequiredViewAsType(source, R.id.bank_name, "field 'bank_name'", TextView.class);
    target.withdrawals_amount = Utils.findRequiredViewAsType(source, R.id.withdrawals_amount, "field 'withdrawals_amount'", TextView.class);
    target.actual_arrival_amount = Utils.findRequiredViewAsType(source, R.id.actual_arrival_amount, "field 'actual_arrival_amount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.app_common_bar_left_iv = null;
    target.app_common_bar_right_iv = null;
    target.app_common_bar_title_tv = null;
    target.withdrawals_id = null;
    target.bank_name = null;
    target.withdrawals_amount = null;
    target.actual_arrival_amount = null;

    // Removing the listener drops the listener's reference to the activity.
    leftIconView.setOnClickListener(null);
    leftIconView = null;

    this.target = null;
  }
}
