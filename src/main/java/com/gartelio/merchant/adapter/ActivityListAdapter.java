/*
 * Feeds a RecyclerView with activity rows, writing each ListBean's title, gift, start time, end
 * time and status description into the text views of an inflated item_activity row. At bind time
 * the bound bean is stored as the row's tag. The click listener, created once per holder, reads
 * that tag back, so a click reports the bean the row currently shows rather than the one the
 * holder was first built for. The listener registered through setOnItemClickListener is read at
 * click time, so it can be set before or after rows exist.
 */
package com.gartelio.merchant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.help.ItemClickListener;
import com.gartelio.merchant.model.ActivityListModel;

import java.util.List;

public class ActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list reference is kept as given, so the owner's later changes are read directly, and
     * they appear only after a notify call; a null list gives zero rows.
     */
    private List<ActivityListModel.ListBean> items;
    private Context context;

    public ActivityListAdapter(Context context, List<ActivityListModel.ListBean> items) {
        this.items = items;
        this.context = context;
    }

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout parameters from item_activity are not
        // applied, and the RecyclerView supplies default ones.
        return new ActivityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_activity, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ActivityViewHolder tmpHolder = (ActivityViewHolder) holder;
        tmpHolder.titleView.setText(items.get(position).getTitle());
        tmpHolder.giftView.setText(items.get(position).getGift());
        tmpHolder.startTimeView.setText(items.get(position).getStartTime());
        tmpHolder.endTimeView.setText(items.get(position).getEndTime());
        // An empty description clears the status text, so a recycled row shows no earlier status.
        if(!TextUtils.isEmpty(items.get(position).getStatusDesc())){
            tmpHolder.statusView.setText(items.get(position).getStatusDesc());
        }else{
            tmpHolder.statusView.setText("");
        }
        // Holders are reused for other positions, so the tag must be refreshed on every bind
        // because the click handler forwards whatever tag the row holds.
        tmpHolder.itemView.setTag(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ActivityViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView giftView;
        TextView startTimeView;
        TextView endTimeView;
        TextView statusView;
        View itemView;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            giftView = itemView.findViewById(R.id.tv_gift);
            startTimeView = itemView.findViewById(R.id.tv_start_time);
            endTimeView = itemView.findViewById(R.id.tv_end_time);
            statusView = itemView.findViewById(R.id.tv_status);
            this.itemView = itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks made before a listener is registered are ignored.
                    if (itemClickListener != null){
                        itemClickListener.onItemClick(v.getTag());
                    }
                }
            });
        }
    }
}
