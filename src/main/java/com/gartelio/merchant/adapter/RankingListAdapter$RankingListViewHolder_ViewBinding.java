/*
 * Connects a RankingListViewHolder's seven view fields to views found by id in the row, and clears
 * them again on unbind. The constructor looks up each id in source, checks its type and stores the
 * result straight into the holder's fields, which is why those fields cannot be private. unbind
 * nulls every field and the target reference, so a second unbind throws.
 */
package com.gartelio.merchant.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;
import com.gartelio.merchant.view.CircleImageView;

public class RankingListAdapter$RankingListViewHolder_ViewBinding<T extends RankingListAdapter.RankingListViewHolder>
        implements Unbinder {
    /**
     * Becomes null once unbind has run, and that state is what marks the bindings as cleared.
     */
    protected T target;

    @UiThread
    public RankingListAdapter$RankingListViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is missing or
        // the view has another type, so the row layout must contain all seven views.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mRankIcon = Utils.findRequiredViewAsType(source, R.id.rank_icon, "field 'mRankIcon'", ImageView.class);
        target.mRank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'mRank'", TextView.class);
        target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", RelativeLayout.class);
        target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
        target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            // Calling unbind twice reaches this point, because the first call set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mAvatar = null;
        target.mName = null;
        target.mRankIcon = null;
        target.mRank = null;
        target.mLlRoot = null;
        target.ivStatus = null;
        target.tvLike = null;

        // Dropping the reference lets the check above detect a repeated unbind.
        this.target = null;
    }
}
