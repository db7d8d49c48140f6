/*
 * Wires ChangeLanguageDialog to its views. The constructor looks up each required view by id,
 * stores three of them in the dialog's fields and attaches click listeners that call cancel,
 * confirm and close. unbind reverses all of this.
 */
package com.gartelio.merchant.dialog;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class ChangeLanguageDialog_ViewBinding<T extends ChangeLanguageDialog> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept so unbind can detach their listeners; the close icon gets a
   * listener but has no dialog field.
   */
  private View cancelView;

  private View confirmView;

  private View closeView;

  @UiThread
  public ChangeLanguageDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If a required view is missing from the layout or has another type, the lookup throws, naming
    // the field in the message.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup_language, "field 'mRadioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_language_cancel, "field 'mTvCancel' and method 'cancel'");
    target.mTvCancel = Utils.castView(view, R.id.tv_language_cancel, "field 'mTvCancel'", TextView.class);
    cancelView = view;
    // The debouncing listener ignores rapid repeat clicks before forwarding to cancel.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_language_confirm, "field 'mTvConfirm' and method 'confirm'");
    target.mTvConfirm = Utils.castView(view, R.id.tv_language_confirm, "field 'mTvConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_language_close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRadioGroup = null;
    target.mTvCancel = null;
    target.mTvConfirm = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
