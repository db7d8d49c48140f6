/*
 * Fills WalletActivity's four view fields from the source view. The withdrawal and add-bank-card
 * views get debounced click listeners that call onViewClicked with the tapped view. unbind clears
 * the fields, detaches both listeners and drops the target, and it throws if called again.
 */
package com.gartelio.merchant.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class WalletActivity_ViewBinding<T extends WalletActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can remove this view's click listener.
   */
  private View withdrawalView;

  private View addBankCardView;

  @UiThread
  public WalletActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // back and wallet are looked up without a listener, so this binding never forwards clicks from
    // them.
    target.back = Utils.findRequiredViewAsType(source, R.id.app_common_bar_left_iv, "field 'back'", ImageView.class);
    target.wallet = Utils.findRequiredViewAsType(source, R.id.wallet, "field 'wallet'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.withdrawal, "field 'withdrawal' and method 'onViewClicked'");
    target.withdrawal = Utils.castView(view, R.id.withdrawal, "field 'withdrawal'", TextView.class);
    withdrawalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_bankcard, "field 'addBankCard' and method 'onViewClicked'");
    target.addBankCard = Utils.castView(view, R.id.add_bankcard, "field 'addBankCard'", TextView.class);
    addBankCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here because target is set to null at the end of unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.wallet = null;
    target.withdrawal = null;
    target.addBankCard = null;

    // Detaching the listeners drops the reference to target that each anonymous listener captured.
    withdrawalView.setOnClickListener(null);
    withdrawalView = null;
    addBankCardView.setOnClickListener(null);
    addBankCardView = null;

    this.target = null;
  }
}
