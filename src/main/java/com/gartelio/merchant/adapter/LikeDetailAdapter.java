/*
 * Lists who liked something, with each row showing a user's avatar, their name and the like time
 * formatted as hour and minute. onCreateViewHolder and onBindViewHolder only delegate to public
 * helpers. Those helpers inflate the row layout and fill it from the item at the given position.
 */
package com.gartelio.merchant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartelio.merchant.R;
import com.gartelio.merchant.model.LikeDetailEntity;
import com.gartelio.merchant.util.AppUtils;
import com.gartelio.merchant.util.ImageLoader;
import com.gartelio.merchant.view.CircleImageView;

import java.util.List;

public class LikeDetailAdapter extends RecyclerView.Adapter {
    /**
     * Kept as the caller passed it, so later changes to that list are what the adapter reads.
     */
    private List<LikeDetailEntity.LikeDetailItem> items;
    private Context context;

    public LikeDetailAdapter(Context context, List<LikeDetailEntity.LikeDetailItem> likeDetailItems) {
        this.context = context;
        this.items = likeDetailItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLikeDetailViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter returns comes from
        // createLikeDetailViewHolder.
        bindViewHolder((LikeDetailViewHolder) holder, position);
    }

    public LikeDetailViewHolder createLikeDetailViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_likedetail, parent, false);
        return new LikeDetailViewHolder(view);
    }

    public void bindViewHolder(LikeDetailViewHolder holder, int position) {
        // Each row dereferences the item's user with no null check, so every item must carry one.
        ImageLoader.loadWithPlaceholder(context, items.get(position).getUser().getAvatar(), holder.mAvatar);
        holder.mTvName.setText(items.get(position).getUser().getName());
        holder.mTvTime.setText(AppUtils.formatTimeToHourMinute(items.get(position).getTime()));
    }

    @Override
    public int getItemCount() {
        // No null check here: the list must be non-null whenever the RecyclerView asks for the
        // count.
        return items.size();
    }

    /**
     * Fields are public so the binding class can assign them when the constructor binds.
     */
    public static class LikeDetailViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar)
        public CircleImageView mAvatar;
        @BindView(R.id.tv_name)
        public TextView mTvName;
        @BindView(R.id.tv_time)
        public TextView mTvTime;

        public LikeDetailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
