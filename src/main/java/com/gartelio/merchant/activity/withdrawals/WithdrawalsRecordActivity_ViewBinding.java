/*
 * Wires the four views of WithdrawalsRecordActivity by id and releases them again on unbind. The
 * constructor fills each field from the source view and fails if a required id is missing or has
 * the wrong type. unbind nulls the fields and may be called only once.
 */
package com.gartelio.merchant.activity.withdrawals;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.gartelio.merchant.R;

public class WithdrawalsRecordActivity_ViewBinding<T extends WithdrawalsRecordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WithdrawalsRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rvRecord = Utils.findRequiredViewAsType(source, R.id.rv_record, "field 'rvRecord'", RecyclerView.class);
    target.trlRefresh = Utils.findRequiredViewAsType(source, R.id.trl_refresh, "field 'trlRefresh'", TwinklingRefreshLayout.class);
    target.tv_no_record = Utils.findRequiredViewAsType(source, R.id.tv_no_record, "field 'tv_no_record'", TextView.class);
    target.mRlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'mRlRight'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvRecord = null;
    target.trlRefresh = null;
    target.tv_no_record = null;
    target.mRlRight = null;

    this.target = null;
  }
}
