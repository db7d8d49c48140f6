/*
 * Lists promotion merchants in a RecyclerView, showing each ListBean's name, presentation and
 * address in an item_activity_type row. The bean is tagged onto the row at bind time. The single
 * click listener created in the holder forwards that tag to the registered ItemClickListener, so a
 * click reports whichever merchant the row currently shows.
 */
package com.gartelio.merchant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.help.ItemClickListener;
import com.gartelio.merchant.model.PromotionMerchantModel;

import java.util.List;

public class PromotionMerchantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PromotionMerchantModel.ListBean> items;

    /**
     * No Context is kept; rows are inflated with the parent's context instead.
     */
    public PromotionMerchantAdapter(List<PromotionMerchantModel.ListBean> items) {
        this.items = items;
    }

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root drops the root layout parameters declared in
        // item_activity_type.
        return new PromotionViewHolder(View.inflate(parent.getContext(), R.layout.item_activity_type, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PromotionViewHolder tmpHolder = (PromotionViewHolder) holder;
        // The tag is refreshed on each bind because holders move between positions, and the click
        // handler reads it.
        tmpHolder.itemView.setTag(items.get(position));
        tmpHolder.titleView.setText(items.get(position).getName());
        tmpHolder.presentationView.setText(items.get(position).getPresentation());
        tmpHolder.addressView.setText(items.get(position).getAddress());

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class PromotionViewHolder extends RecyclerView.ViewHolder {

        /**
         * This field hides RecyclerView.ViewHolder's own itemView field, and both refer to the
         * same row view.
         */
        View itemView;
        TextView titleView;
        TextView presentationView;
        TextView addressView;

        public PromotionViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.tv_title);
            presentationView = itemView.findViewById(R.id.tv_presentation);
            addressView = itemView.findViewById(R.id.tv_address);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks made before a listener is set are dropped.
                    if (itemClickListener != null){
                        itemClickListener.onItemClick(v.getTag());
                    }
                }
            });
        }
    }
}
