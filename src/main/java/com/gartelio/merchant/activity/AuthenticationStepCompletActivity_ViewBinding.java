/*
 * Connects AuthenticationStepCompletActivity's five fields to its layout and forwards taps on
 * tv_toast to onViewClicked through a debouncing listener. unbind nulls the fields, removes that
 * listener and clears target, and throws if run twice.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class AuthenticationStepCompletActivity_ViewBinding<T extends AuthenticationStepCompletActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can detach the single click listener.
   */
  private View viewTvToast;

  @UiThread
  public AuthenticationStepCompletActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_toast, "field 'tv_toast' and method 'onViewClicked'");
    target.tv_toast = Utils.castView(view, R.id.tv_toast, "field 'tv_toast'", TextView.class);
    viewTvToast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are looked up only, with no listeners. Each lookup throws if its id is missing,
    // so the views for both modes must exist in the layout even while hidden.
    target.tv_corporatiion = Utils.findRequiredViewAsType(source, R.id.tv_corporatiion, "field 'tv_corporatiion'", TextView.class);
    target.rlCompletToast = Utils.findRequiredViewAsType(source, R.id.rl_complet_toast, "field 'rlCompletToast'", RelativeLayout.class);
    target.rlComplet = Utils.findRequiredViewAsType(source, R.id.rl_complet, "field 'rlComplet'", RelativeLayout.class);
    // divider is looked up as a plain View with no cast, since only its visibility is used.
    target.divider = Utils.findRequiredView(source, R.id.il, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a repeat call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tv_toast = null;
    target.tv_corporatiion = null;
    target.rlCompletToast = null;
    target.rlComplet = null;
    target.divider = null;

    viewTvToast.setOnClickListener(null);
    viewTvToast = null;

    this.target = null;
  }
}
