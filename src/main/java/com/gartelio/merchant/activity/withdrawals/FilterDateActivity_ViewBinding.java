/*
 * Binds FilterDateActivity's views by resource id into its fields and routes clicks on confirm,
 * cancel and the two time rows to the activity's onClick. Every click goes through a
 * DebouncingOnClickListener. The constructor does all lookups at once, so each id must be present
 * in the inflated layout. unbind reverses the work: it clears the activity's view fields, detaches
 * the four listeners and drops the target, so a second unbind throws.
 */
package com.gartelio.merchant.activity.withdrawals;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class FilterDateActivity_ViewBinding<T extends FilterDateActivity> implements Unbinder {
  protected T target;

  /**
   * These references are kept so unbind can detach the listeners; the two time-row views are held
   * only here because the activity has no field for them.
   */
  private View viewLayoutConfirm;

  private View viewLayoutCancel;

  private View viewLayoutTimeStart;

  private View viewLayoutTimeEnd;

  @UiThread
  public FilterDateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw IllegalStateException naming the field when the id is
    // missing from the layout or the view is not of the given type.
    target.mLayoutWheelView = Utils.findRequiredViewAsType(source, R.id.layout_wheelview, "field 'mLayoutWheelView'", RelativeLayout.class);
    target.mStartLine = Utils.findRequiredView(source, R.id.view_start_line, "field 'mStartLine'");
    target.mEndLine = Utils.findRequiredView(source, R.id.view_end_line, "field 'mEndLine'");
    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_date_start, "field 'mTvStartTime'", TextView.class);
    target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_date_end, "field 'mTvEndTime'", TextView.class);
    target.mTvYear = Utils.findRequiredViewAsType(source, R.id.tv_date_year, "field 'mTvYear'", TextView.class);
    target.mTvMonth = Utils.findRequiredViewAsType(source, R.id.tv_date_month, "field 'mTvMonth'", TextView.class);
    target.mTvDay = Utils.findRequiredViewAsType(source, R.id.tv_date_day, "field 'mTvDay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_confirm, "field 'mLayoutConfirm' and method 'onClick'");
    target.mLayoutConfirm = Utils.castView(view, R.id.layout_confirm, "field 'mLayoutConfirm'", LinearLayout.class);
    viewLayoutConfirm = view;
    // ButterKnife's debouncing listener ignores a repeat click that arrives before the main thread
    // runs the reset posted after the previous click, so a quick double tap on confirm calls
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_cancel, "field 'mLayoutCancel' and method 'onClick'");
    target.mLayoutCancel = Utils.castView(view, R.id.layout_cancel, "field 'mLayoutCancel'", LinearLayout.class);
    viewLayoutCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_time_start, "method 'onClick'");
    viewLayoutTimeStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_time_end, "method 'onClick'");
    viewLayoutTimeEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayoutWheelView = null;
    target.mStartLine = null;
    target.mEndLine = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;
    target.mTvYear = null;
    target.mTvMonth = null;
    target.mTvDay = null;
    target.mLayoutConfirm = null;
    target.mLayoutCancel = null;

    // Listeners are removed before the references are dropped; otherwise the views would keep the
    // anonymous listeners, and through them the activity.
    viewLayoutConfirm.setOnClickListener(null);
    viewLayoutConfirm = null;
    viewLayoutCancel.setOnClickListener(null);
    viewLayoutCancel = null;
    viewLayoutTimeStart.setOnClickListener(null);
    viewLayoutTimeStart = null;
    viewLayoutTimeEnd.setOnClickListener(null);
    viewLayoutTimeEnd = null;

    this.target = null;
  }
}
