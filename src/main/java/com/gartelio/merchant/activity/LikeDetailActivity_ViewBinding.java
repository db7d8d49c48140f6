/*
 * Connects a LikeDetailActivity to its layout views and click handlers, and undoes that on unbind.
 * The constructor looks up each view by id and assigns it into the activity's fields. It then
 * attaches debouncing listeners: load_more, layout_videoview and rl_left go to onClick, and
 * rl_right goes to down. The four clickable views are kept in fields so unbind can remove their
 * listeners. unbind then nulls every field it set, and a second call throws because target is
 * already null.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.gartelio.merchant.R;
import com.gartelio.merchant.media.IjkVideoView;

public class LikeDetailActivity_ViewBinding<T extends LikeDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can clear its listener.
   */
  private View loadMoreView;

  private View rightView;

  private View videoLayoutView;

  private View leftView;

  @UiThread
  public LikeDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup requires the id in the layout with the given type; the quoted text names the
    // field or method in the error when that fails.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_looked, "field 'mProgressBar'", ProgressBar.class);
    target.mIjkVideoView = Utils.findRequiredViewAsType(source, R.id.ijkVideoView_detail, "field 'mIjkVideoView'", IjkVideoView.class);
    target.mFileCover = Utils.findRequiredViewAsType(source, R.id.file_cover, "field 'mFileCover'", ImageView.class);
    target.mPausePlay = Utils.findRequiredViewAsType(source, R.id.iv_detail_pause, "field 'mPausePlay'", ImageView.class);
    target.mOwnerAvatar = Utils.findRequiredViewAsType(source, R.id.owner_avatar, "field 'mOwnerAvatar'", ImageView.class);
    target.mWatchNo = Utils.findRequiredViewAsType(source, R.id.watch_no, "field 'mWatchNo'", TextView.class);
    target.mLikeNo = Utils.findRequiredViewAsType(source, R.id.like_no, "field 'mLikeNo'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'mDuration'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    // load_more is both a field and a click target, so it is found once, cast for the field, then
    // given a listener.
    view = Utils.findRequiredView(source, R.id.load_more, "field 'loadMoreLayout' and method 'onClick'");
    target.loadMoreLayout = Utils.castView(view, R.id.load_more, "field 'loadMoreLayout'", RelativeLayout.class);
    loadMoreView = view;
    // The debouncing wrapper filters repeated rapid clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // rl_right has no field, only the down handler.
    view = Utils.findRequiredView(source, R.id.rl_right, "method 'down'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.down(v);
      }
    });
    // layout_videoview and rl_left share onClick, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.layout_videoview, "method 'onClick'");
    videoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_left, "method 'onClick'");
    leftView = view;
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
    // target is cleared at the end of the first unbind, so calling it again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressBar = null;
    target.mIjkVideoView = null;
    target.mFileCover = null;
    target.mPausePlay = null;
    target.mOwnerAvatar = null;
    target.mWatchNo = null;
    target.mLikeNo = null;
    target.mDuration = null;
    target.recyclerView = null;
    target.mRefreshLayout = null;
    target.loadMoreLayout = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    loadMoreView.setOnClickListener(null);
    loadMoreView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    videoLayoutView.setOnClickListener(null);
    videoLayoutView = null;
    leftView.setOnClickListener(null);
    leftView = null;

    this.target = null;
  }
}
