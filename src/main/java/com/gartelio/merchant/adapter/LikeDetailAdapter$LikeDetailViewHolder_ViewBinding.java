/*
 * Assigns a like-detail holder's avatar, name and time fields from views found by id in the item
 * view, and sets them back to null on unbind.
 */
package com.gartelio.merchant.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;
import com.gartelio.merchant.view.CircleImageView;

public class LikeDetailAdapter$LikeDetailViewHolder_ViewBinding<T extends LikeDetailAdapter.LikeDetailViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public LikeDetailAdapter$LikeDetailViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mTvName = null;
    target.mTvTime = null;

    // Clearing target releases the holder and makes a later unbind fail the check above.
    this.target = null;
  }
}
