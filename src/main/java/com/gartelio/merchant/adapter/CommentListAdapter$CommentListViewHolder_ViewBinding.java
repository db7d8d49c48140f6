/*
 * Binds a comment list holder's fields to views in its item layout, looked up by resource id, and
 * clears them again on unbind. The constructor fills all eight fields from the source view. unbind
 * nulls the same eight fields and drops the target, so each binding can be unbound only once.
 */
package com.gartelio.merchant.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;
import com.gartelio.merchant.view.CircleImageView;
import com.gartelio.merchant.view.PortableFrameLayout;
import com.gartelio.merchant.view.StretchLoadingView;
import com.yqritc.scalablevideoview.ScalableVideoView;

public class CommentListAdapter$CommentListViewHolder_ViewBinding<T extends CommentListAdapter.CommentListViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CommentListAdapter$CommentListViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: if a view with this id is missing or has another type, the call
    // throws, and the quoted field name appears in the error message.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", ScalableVideoView.class);
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_video_item_bg, "field 'mIvBg'", ImageView.class);
    target.portableFrameLayout = Utils.findRequiredViewAsType(source, R.id.portable, "field 'portableFrameLayout'", PortableFrameLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingView_item, "field 'mLoadingView'", StretchLoadingView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tvDuration'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    target.mLikeNo = Utils.findRequiredViewAsType(source, R.id.like_no, "field 'mLikeNo'", TextView.class);
    target.mWatchNo = Utils.findRequiredViewAsType(source, R.id.watch_no, "field 'mWatchNo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVideoView = null;
    target.mIvBg = null;
    target.portableFrameLayout = null;
    target.mLoadingView = null;
    target.tvDuration = null;
    target.mAvatar = null;
    target.mLikeNo = null;
    target.mWatchNo = null;

    // Dropping the reference lets the holder be collected and marks this binding as cleared for
    // the check above.
    this.target = null;
  }
}
