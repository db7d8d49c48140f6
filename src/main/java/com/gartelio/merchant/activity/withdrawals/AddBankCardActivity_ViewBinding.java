/*
 * Connects AddBankCardActivity's bound fields to views in its layout and sends clicks on four
 * views to its onViewClicked. The constructor looks up each required view by id and casts it to
 * the field's type. It keeps its own references to the clickable views so unbind can detach their
 * listeners. unbind clears every field and may be called only once.
 */
package com.gartelio.merchant.activity.withdrawals;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class AddBankCardActivity_ViewBinding<T extends AddBankCardActivity> implements Unbinder {
  /**
   * Cleared by unbind; a null value marks bindings already released.
   */
  protected T target;

  /**
   * Held only so unbind can remove this view's click listener.
   */
  private View appCommonBarLeftIvView;

  /**
   * information_button has no field in the activity, so this is the only reference to it.
   */
  private View informationButtonView;

  private View nextView;

  private View appCommonBarRightIvView;

  @UiThread
  public AddBankCardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    // findRequiredView throws if the id is absent from the layout. The description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.app_common_bar_left_iv, "field 'app_common_bar_left_iv' and method 'onViewClicked'");
    target.app_common_bar_left_iv = Utils.castView(view, R.id.app_common_bar_left_iv, "field 'app_common_bar_left_iv'", ImageView.class);
    appCommonBarLeftIvView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so one tap is not handled twice by
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.app_common_bar_title_tv = Utils.findRequiredViewAsType(source, R.id.app_common_bar_title_tv, "field 'app_common_bar_title_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.app_common_bar_right_iv, "field 'appCommonBarRightIv' and method 'onViewClicked'");
    target.appCommonBarRightIv = Utils.castView(view, R.id.app_common_bar_right_iv, "field 'appCommonBarRightIv'", ImageView.class);
    appCommonBarRightIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.addBankcardTips = Utils.findRequiredViewAsType(source, R.id.add_bankcard_tips, "field 'addBankcardTips'", RelativeLayout.class);
    target.addBankcardMessage2 = Utils.findRequiredViewAsType(source, R.id.add_bankcard_message2, "field 'addBankcardMessage2'", TextView.class);
    target.addBankcardLayout = Utils.findRequiredViewAsType(source, R.id.add_bankcard_layout, "field 'addBankcardLayout'", LinearLayout.class);
    target.bankDeposit = Utils.findRequiredViewAsType(source, R.id.bank_deposit, "field 'bankDeposit'", TextView.class);
    target.bank_city = Utils.findRequiredViewAsType(source, R.id.bank_city, "field 'bank_city'", EditText.class);
    target.bankName = Utils.findRequiredViewAsType(source, R.id.bank_name, "field 'bankName'", TextView.class);
    target.bankAccount = Utils.findRequiredViewAsType(source, R.id.bank_account, "field 'bankAccount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onViewClicked'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bankCardLv = Utils.findRequiredViewAsType(source, R.id.bank_card_lv, "field 'bankCardLv'", ListView.class);
    // Only the click method is bound here, with no field, so the view is reachable just through
    // informationButtonView.
    view = Utils.findRequiredView(source, R.id.information_button, "method 'onViewClicked'");
    informationButtonView = view;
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
    // A second unbind call throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.app_common_bar_left_iv = null;
    target.app_common_bar_title_tv = null;
    target.appCommonBarRightIv = null;
    target.addBankcardTips = null;
    target.addBankcardMessage2 = null;
    target.addBankcardLayout = null;
    target.bankDeposit = null;
    target.bank_city = null;
    target.bankName = null;
    target.bankAccount = null;
    target.next = null;
    target.bankCardLv = null;

    // Listeners are removed so the views no longer hold the activity after unbinding.
    appCommonBarLeftIvView.setOnClickListener(null);
    appCommonBarLeftIvView = null;
    appCommonBarRightIvView.setOnClickListener(null);
    appCommonBarRightIvView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    informationButtonView.setOnClickListener(null);
    informationButtonView = null;

    // Marks these bindings as released, which the null check above relies on.
    this.target = null;
  }
}
