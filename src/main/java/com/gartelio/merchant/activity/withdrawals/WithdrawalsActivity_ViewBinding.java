/*
 * Binds WithdrawalsActivity's views by resource id into its fields and sends clicks on five views
 * to the activity's onViewClicked: the bank-card row, the fee-rate row, the withdraw button, the
 * right title button and "withdraw all". Every click goes through a DebouncingOnClickListener. The
 * amount input and the balance label are bound only as fields. unbind clears those fields,
 * detaches every listener and drops the target, after which a second call throws.
 */
package com.gartelio.merchant.activity.withdrawals;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class WithdrawalsActivity_ViewBinding<T extends WithdrawalsActivity> implements Unbinder {
  protected T target;

  /**
   * These references are kept so unbind can detach the listeners; rl_right and withdraw_all have
   * no field on the activity and are held only here.
   */
  private View viewArrivalBankCardTv;

  private View viewServiceChargeRate;

  private View viewWithdrawals;

  private View viewRlRight;

  private View viewWithdrawAll;

  @UiThread
  public WithdrawalsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.arrival_bank_card_tv, "field 'arrival_bank_card_tv' and method 'onViewClicked'");
    target.arrival_bank_card_tv = Utils.castView(view, R.id.arrival_bank_card_tv, "field 'arrival_bank_card_tv'", TextView.class);
    viewArrivalBankCardTv = view;
    // Each listener forwards to onViewClicked, which switches on the view id, so every bound view
    // must have a case there to have any effect.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_charge_rate, "field 'service_charge_rate' and method 'onViewClicked'");
    target.service_charge_rate = Utils.castView(view, R.id.service_charge_rate, "field 'service_charge_rate'", TextView.class);
    viewServiceChargeRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as plain fields with no click handler.
    target.withdrawals_amount = Utils.findRequiredViewAsType(source, R.id.withdrawals_amount, "field 'withdrawals_amount'", EditText.class);
    target.total_balance = Utils.findRequiredViewAsType(source, R.id.total_balance, "field 'total_balance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.withdrawals, "field 'withdrawals' and method 'onViewClicked'");
    target.withdrawals = Utils.castView(view, R.id.withdrawals, "field 'withdrawals'", TextView.class);
    viewWithdrawals = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_right, "method 'onViewClicked'");
    viewRlRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.withdraw_all, "method 'onViewClicked'");
    viewWithdrawAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.arrival_bank_card_tv = null;
    target.service_charge_rate = null;
    target.withdrawals_amount = null;
    target.total_balance = null;
    target.withdrawals = null;

    // Listeners are detached before the references are dropped, so the views no longer hold the
    // anonymous listeners that capture the activity.
    viewArrivalBankCardTv.setOnClickListener(null);
    viewArrivalBankCardTv = null;
    viewServiceChargeRate.setOnClickListener(null);
    viewServiceChargeRate = null;
    viewWithdrawals.setOnClickListener(null);
    viewWithdrawals = null;
    viewRlRight.setOnClickListener(null);
    viewRlRight = null;
    viewWithdrawAll.setOnClickListener(null);
    viewWithdrawAll = null;

    this.target = null;
  }
}
