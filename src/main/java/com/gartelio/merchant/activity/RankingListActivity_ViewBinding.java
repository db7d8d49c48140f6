/*
 * Finds the four required views of RankingListActivity in the root view, assigns them to the
 * activity's fields and gives load_more a click listener that calls onViewClicked. That view is
 * kept in viewLoadMore so unbind can remove the listener after clearing the fields. A second
 * unbind throws IllegalStateException.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.gartelio.merchant.R;

public class RankingListActivity_ViewBinding<T extends RankingListActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.loadMoreLayout because unbind clears that field before removing the
   * listener.
   */
  private View viewLoadMore;

  @UiThread
  public RankingListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // load_more is looked up once without a type so that the same view serves both the field cast
    // and the listener; the message names both uses.
    View view = Utils.findRequiredView(source, R.id.load_more, "field 'loadMoreLayout' and method 'onViewClicked'");
    target.loadMoreLayout = Utils.castView(view, R.id.load_more, "field 'loadMoreLayout'", RelativeLayout.class);
    viewLoadMore = view;
    // The debouncing listener drops clicks that come in quick succession, so a rapid double tap
    // calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.app_common_bar_title_tv, "field 'mTvTitle'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadMoreLayout = null;
    target.recyclerView = null;
    target.mTvTitle = null;
    target.mRefreshLayout = null;

    // The listener is removed here so the view no longer calls into the activity after unbinding.
    viewLoadMore.setOnClickListener(null);
    viewLoadMore = null;

    this.target = null;
  }
}
