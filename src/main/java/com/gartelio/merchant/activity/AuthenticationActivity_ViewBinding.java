/*
 * Connects AuthenticationActivity's annotated fields to the views in its layout and routes taps on
 * five of them to onViewClicked. The constructor finds each required view by id and casts it to
 * the field's type. For clickable views it also keeps the view in a private field and installs a
 * debouncing listener. unbind reverses this: it nulls the activity's fields, removes each listener
 * and clears target, so it can run only once.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;
import com.gartelio.merchant.view.TextEditArrorLine;

public class AuthenticationActivity_ViewBinding<T extends AuthenticationActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  protected T target;

  /**
   * These view fields are held only so unbind can detach the listeners set in the constructor.
   */
  private View viewTealStoreName;

  private View viewTealAuthen;

  private View viewTealPlace;

  private View viewTealPhone;

  private View viewRlLogo;

  @UiThread
  public AuthenticationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The logo image gets no click listener; only rl_logo forwards to onViewClicked for the logo
    // case.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    // findRequiredView throws if the id is absent from the layout, using the quoted description in
    // its message; castView does the same on a type mismatch.
    view = Utils.findRequiredView(source, R.id.teal_store_name, "field 'tealStoreName' and method 'onViewClicked'");
    target.tealStoreName = Utils.castView(view, R.id.teal_store_name, "field 'tealStoreName'", TextEditArrorLine.class);
    viewTealStoreName = view;
    // Debouncing ignores a repeat tap that arrives in quick succession, so a double tap starts one
    // editor rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teal_authen, "field 'tealAuthen' and method 'onViewClicked'");
    target.tealAuthen = Utils.castView(view, R.id.teal_authen, "field 'tealAuthen'", TextEditArrorLine.class);
    viewTealAuthen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teal_place, "field 'tealPlace' and method 'onViewClicked'");
    target.tealPlace = Utils.castView(view, R.id.teal_place, "field 'tealPlace'", TextEditArrorLine.class);
    viewTealPlace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teal_phone, "field 'tealPhone' and method 'onViewClicked'");
    target.tealPhone = Utils.castView(view, R.id.teal_phone, "field 'tealPhone'", TextEditArrorLine.class);
    viewTealPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_logo, "field 'rlLogo' and method 'onViewClicked'");
    target.rlLogo = Utils.castView(view, R.id.rl_logo, "field 'rlLogo'", RelativeLayout.class);
    viewRlLogo = view;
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
    // A second unbind throws here instead of failing on the already cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.logo = null;
    target.tealStoreName = null;
    target.tealAuthen = null;
    target.tealPlace = null;
    target.tealPhone = null;
    target.rlLogo = null;

    viewTealStoreName.setOnClickListener(null);
    viewTealStoreName = null;
    viewTealAuthen.setOnClickListener(null);
    viewTealAuthen = null;
    viewTealPlace.setOnClickListener(null);
    viewTealPlace = null;
    viewTealPhone.setOnClickListener(null);
    viewTealPhone = null;
    viewRlLogo.setOnClickListener(null);
    viewRlLogo = null;

    this.target = null;
  }
}
