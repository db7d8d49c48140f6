/*
 * Connects AddActivityActivity's annotated fields and its onClick handler to views in the inflated
 * layout, and undoes that on unbind. The constructor looks up each id in source and assigns the
 * typed view to the target field. For clickable ids it also installs a listener that forwards to
 * target.onClick. Each clickable view is kept in its own field so unbind can clear its listener.
 * unbind then nulls the fields and the target, and a second call throws.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class AddActivityActivity_ViewBinding<T extends AddActivityActivity> implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Clickable views are stored only so unbind can remove their listeners.
   */
  private View viewEndTime;

  private View viewMerchant;

  private View viewSubmit;

  private View viewCancel;

  private View viewStartTime;

  private View viewAdd;

  private View viewBack;

  @UiThread
  public AddActivityActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field description if the id is missing or has the wrong
    // type, instead of leaving a null field.
    target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.et_activity_title, "field 'mEtTitle'", EditText.class);
    target.mEtPrize = Utils.findRequiredViewAsType(source, R.id.et_activity_prize, "field 'mEtPrize'", EditText.class);
    target.mEtPrizeCount = Utils.findRequiredViewAsType(source, R.id.et_activity_prize_count, "field 'mEtPrizeCount'", EditText.class);
    target.mEtLikeRequire = Utils.findRequiredViewAsType(source, R.id.et_activity_like_requirement, "field 'mEtLikeRequire'", EditText.class);
    target.mTvStartTimeDay = Utils.findRequiredViewAsType(source, R.id.tv_activity_start_time_day, "field 'mTvStartTimeDay'", TextView.class);
    target.mTvStartTimeHour = Utils.findRequiredViewAsType(source, R.id.tv_activity_start_time_hour, "field 'mTvStartTimeHour'", TextView.class);
    target.mTvEndTimeDay = Utils.findRequiredViewAsType(source, R.id.tv_activity_end_time_day, "field 'mTvEndTimeDay'", TextView.class);
    target.mTvEndTimeHour = Utils.findRequiredViewAsType(source, R.id.tv_activity_end_time_hour, "field 'mTvEndTimeHour'", TextView.class);
    target.mRvPhoto = Utils.findRequiredViewAsType(source, R.id.recyclerView_product_photo, "field 'mRvPhoto'", RecyclerView.class);
    // A view that is both a field and a click target is found once, cast for the field, then given
    // a listener.
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit' and method 'onClick'");
    target.mTvSubmit = Utils.castView(view, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    viewSubmit = view;
    // The debouncing listener filters rapid repeat clicks before calling doClick, which passes the
    // view on so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_activity_merchant, "field 'mTvType' and method 'onClick'");
    target.mTvType = Utils.castView(view, R.id.tv_activity_merchant, "field 'mTvType'", TextView.class);
    viewMerchant = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.app_common_bar_title_tv, "field 'mTvTitle'", TextView.class);
    target.mLayoutAdd = Utils.findRequiredViewAsType(source, R.id.layout_add, "field 'mLayoutAdd'", LinearLayout.class);
    // These rows have no field in the activity; only their click is bound.
    view = Utils.findRequiredView(source, R.id.layout_start_time, "method 'onClick'");
    viewStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_end_time, "method 'onClick'");
    viewEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add, "method 'onClick'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_left, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtTitle = null;
    target.mEtPrize = null;
    target.mEtPrizeCount = null;
    target.mEtLikeRequire = null;
    target.mTvStartTimeDay = null;
    target.mTvStartTimeHour = null;
    target.mTvEndTimeDay = null;
    target.mTvEndTimeHour = null;
    target.mRvPhoto = null;
    target.mTvSubmit = null;
    target.mTvCancel = null;
    target.mTvType = null;
    target.mTvTitle = null;
    target.mLayoutAdd = null;

    // Removing each listener drops its reference to target, so the views no longer reach back to
    // the activity.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewMerchant.setOnClickListener(null);
    viewMerchant = null;
    viewStartTime.setOnClickListener(null);
    viewStartTime = null;
    viewEndTime.setOnClickListener(null);
    viewEndTime = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    // Nulled last; the check at the top of unbind relies on it.
    this.target = null;
  }
}
