/*
 * Connects a ReceivablesActivity to its layout. Each field is looked up by id in the source view,
 * cast to its widget type and assigned to the target. Six views get click listeners that all
 * forward to the single onViewClicked(View), which must tell them apart by id. The clickable views
 * are also kept here so that unbind can detach their listeners. unbind reverses all of this and
 * works once per binding; a second call throws.
 */
package com.gartelio.merchant.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class ReceivablesActivity_ViewBinding<T extends ReceivablesActivity> implements Unbinder {
  /**
   * Set to null by unbind and then used as the sign that the bindings have been cleared.
   */
  protected T target;

  /**
   * The view fields in this binding are held only so that unbind can remove their click listeners.
   */
  private View settingView;

  private View logoView;

  private View manageMoneyView;

  private View seeAllView;

  private View rlQrcodeView;

  private View layoutMyActivityView;

  @UiThread
  public ReceivablesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source, and the description string only
    // feeds that error message.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    // castView fails with an error naming the field if the found view is not an ImageView.
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    settingView = view;
    // The debouncing listener ignores repeat clicks that arrive before the main thread loops again
    // after the first, so rapid taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.logo, "field 'logo' and method 'onViewClicked'");
    target.logo = Utils.castView(view, R.id.logo, "field 'logo'", ImageView.class);
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only views are found and cast in one step and get no listener.
    target.merchantName = Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchantName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.manage_money, "field 'manageMoney' and method 'onViewClicked'");
    target.manageMoney = Utils.castView(view, R.id.manage_money, "field 'manageMoney'", RelativeLayout.class);
    manageMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.see_all, "field 'seeAll' and method 'onViewClicked'");
    target.seeAll = Utils.castView(view, R.id.see_all, "field 'seeAll'", TextView.class);
    seeAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.no_data = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'no_data'", TextView.class);
    target.rightArrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'rightArrow'", ImageView.class);
    target.barcode = Utils.findRequiredViewAsType(source, R.id.barcode, "field 'barcode'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.rl_qrcode, "field 'rlQrcode' and method 'onViewClicked'");
    target.rlQrcode = Utils.castView(view, R.id.rl_qrcode, "field 'rlQrcode'", RelativeLayout.class);
    rlQrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This view is clickable but has no field on the target, so the only reference to it is held
    // here.
    view = Utils.findRequiredView(source, R.id.layout_my_activity, "method 'onViewClicked'");
    layoutMyActivityView = view;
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
    // The target is cleared at the end of unbind, so any later call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the target's view fields lets the views be collected even while the activity object
    // lives on.
    target.setting = null;
    target.logo = null;
    target.merchantName = null;
    target.manageMoney = null;
    target.seeAll = null;
    target.no_data = null;
    target.rightArrow = null;
    target.barcode = null;
    target.listView = null;
    target.rlQrcode = null;

    // Listeners are removed before the references are dropped so the views stop holding the
    // anonymous listeners, which capture target.
    settingView.setOnClickListener(null);
    settingView = null;
    logoView.setOnClickListener(null);
    logoView = null;
    manageMoneyView.setOnClickListener(null);
    manageMoneyView = null;
    seeAllView.setOnClickListener(null);
    seeAllView = null;
    rlQrcodeView.setOnClickListener(null);
    rlQrcodeView = null;
    layoutMyActivityView.setOnClickListener(null);
    layoutMyActivityView = null;

    this.target = null;
  }
}
