/*
 * Renders a ranking list in which row order is rank: position 0 is first place, and the rank
 * number shown is the position plus one. Each row shows the user's avatar, name, like count and a
 * status icon, colours the current user's name differently, and opens LikeDetailActivity for that
 * entry on tap. Holder views are filled through annotated fields bound in RankingListViewHolder.
 * gameId is fixed at construction and passed along with every detail request.
 */
package com.gartelio.merchant.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.LikeDetailActivity;
import com.gartelio.merchant.model.RankingListData;
import com.gartelio.merchant.util.UIViewUtil;
import com.gartelio.merchant.util.ImageLoader;
import com.gartelio.merchant.view.CircleImageView;

import java.util.List;

public class RankingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RankingListData.ListBean> items;
    private Context context;
    /**
     * Passed unchanged as the adItemGameId extra in every row's detail Intent.
     */
    private int gameId;


    public RankingListAdapter(Context context, List<RankingListData.ListBean> items, int gameId) {
        this.context = context;
        this.items = items;
        this.gameId = gameId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same adapter_ranking_list layout.
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((RankingListViewHolder) holder, position);
    }

    public static class RankingListViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.avatar)
        public CircleImageView mAvatar;

        @BindView(R.id.name)
        public TextView mName;

        @BindView(R.id.rank_icon)
        public ImageView mRankIcon;

        @BindView(R.id.rank)
        public TextView mRank;

        @BindView(R.id.ll_root)
        public RelativeLayout mLlRoot;

        /**
         * This field and tvLike are package-private rather than public; the binding class can
         * still set them because it shares the package.
         */
        @BindView(R.id.iv_status)
        ImageView ivStatus;

        @BindView(R.id.tv_like)
        TextView tvLike;

        public RankingListViewHolder(View itemView) {
            super(itemView);
            // Fills every annotated field from itemView, and the fields stay null until this call
            // returns.
            ButterKnife.bind(this,itemView);
        }
    }

    public RankingListViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // The row is inflated against the parent but not attached, so it keeps the layout
        // parameters declared in adapter_ranking_list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ranking_list, parent, false);
        return new RankingListViewHolder(view);
    }

    public void bindItem(RankingListViewHolder holder, final int position){

        ImageLoader.loadWithPlaceholder(context, items.get(position).getUser().getAvatar(),holder.mAvatar);
        holder.mName.setText(items.get(position).getUser().getName());
        // Only the first place shows the rank icon
        if(position == 0){
            UIViewUtil.showViews(holder.mRankIcon);
        }else{
            UIViewUtil.setInvisible(holder.mRankIcon);
        }

        if(items.get(position).getUser().isSelf()){
            // Both branches set a colour, so a recycled row never keeps the highlight from an
            // earlier self entry.
            holder.mName.setTextColor(context.getResources().getColor(R.color.c_alpha_yellow));
        }else{
            holder.mName.setTextColor(context.getResources().getColor(R.color.white));
        }

        // The rank comes from list position: for example, position 2 shows "3".
        holder.mRank.setText(""+(position+1));
        holder.tvLike.setText(String.valueOf(items.get(position).getLikeCount()));

        // Collected takes precedence over fulfilled, so an entry that is both shows only the
        // collected icon, and an entry that is neither has the icon hidden.
        if(items.get(position).isCollected()){
            UIViewUtil.showViews(holder.ivStatus);
            holder.ivStatus.setImageResource(R.mipmap.icon_collected);
        }else if(items.get(position).isFullfilled()){
            UIViewUtil.showViews(holder.ivStatus);
            holder.ivStatus.setImageResource(R.mipmap.icon_fullfilled);
        }else {
            UIViewUtil.hideViews(holder.ivStatus);
        }

        // A new listener is created on every bind and captures this position. It reads items at
        // click time, so the list must still hold that index when the row is tapped.
        holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,LikeDetailActivity.class);
                intent.putExtra("adItemGameId",gameId);
                intent.putExtra("id",items.get(position).getId());
                intent.putExtra("avatar",items.get(position).getUser().getAvatar());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Unlike the other adapters' counts, this has no null guard, so items must not be null.
        return items.size();
    }
}
