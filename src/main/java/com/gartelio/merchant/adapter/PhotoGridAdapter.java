/*
 * Shows a grid of picked photos, capped at five cells, where a null entry in images stands for an
 * "add" tile. On each bind, the image view is tagged with its ImageItem, which is null for the add
 * tile, so the click listener can report it, and photo tiles also tag the delete icon with their
 * position. A delete click removes that entry from the shared images list and redraws the grid, so
 * whoever owns the list sees the removal as well.
 */
package com.gartelio.merchant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.help.ImageItem;
import com.gartelio.merchant.help.ItemClickListener;
import com.gartelio.merchant.util.UIViewUtil;
import com.gartelio.merchant.util.ImageLoader;

import java.io.File;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This field is public and is the caller's list itself, so deletions made here change the
     * caller's data directly.
     */
    public List<ImageItem> images = null;
    private Context context;

    public PhotoGridAdapter( Context context,List<ImageItem> images) {
        this.images = images;
        this.context = context;
    }

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder tmpHolder = (PhotoViewHolder) holder;
        // The tag is set before the null check, so the add tile carries a null tag and a click on
        // it reports null to the listener.
        tmpHolder.imageView.setTag(R.id.itemView_tag, images.get(position));
        // A null entry is shown as the "add" tile
        if (images.get(position)== null){
            // Only photo tiles receive a position tag; on the add tile the delete icon is hidden.
            UIViewUtil.setInvisible(tmpHolder.deleteView);
            tmpHolder.imageView.setImageResource(R.mipmap.icon_add);
        }else {
            tmpHolder.deleteView.setTag(position);
            UIViewUtil.showViews(tmpHolder.deleteView);
            // The photo is loaded from the local file at imagePath.
            ImageLoader.loadFile(context, new File(images.get(position).imagePath),tmpHolder.imageView);
        }

    }

    @Override
    public int getItemCount() {
        // The count is capped at five. For example, with seven entries only positions 0 to 4 are
        // shown, and any later entries, including an add tile placed last, are not displayed.
        return (images == null) ? 0 : (images.size() > 5 ? 5 : images.size());
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView deleteView;
        public PhotoViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_photo);
            deleteView = view.findViewById(R.id.iv_delete);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view.getTag(R.id.itemView_tag));
                    }
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set at bind time. After the removal,
                    // notifyDataSetChanged rebinds every cell, so the remaining tags match the
                    // shifted indices.
                    int pos = (int) v.getTag();
                    images.remove(pos);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
