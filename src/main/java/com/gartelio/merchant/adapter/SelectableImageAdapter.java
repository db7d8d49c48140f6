/*
 * Backs a grid or list of local image thumbnails the user can pick from, either in multi-select
 * mode capped at maxSelectCount or in single-select mode. Selection lives in two places kept in
 * step by the click handler: the isSelected flag on each ImageItem, which getView reads to show
 * the checkmark and dim the thumbnail, and the selectedItems list that callers read through
 * getSelectedItems. Each change calls notifyDataSetChanged so visible rows redraw from the flags.
 */
package com.gartelio.merchant.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gartelio.merchant.R;
import com.gartelio.merchant.help.ImageItem;
import com.gartelio.merchant.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class SelectableImageAdapter extends BaseAdapter {
    //默认选择图片数
    private int maxSelectCount = 0;
    private boolean multiSelect = false;
    private ArrayList<ImageItem> images;
    /**
     * Holds the same ImageItem objects as images, so the click handler edits this list together
     * with each item's flag.
     */
    private ArrayList<ImageItem> selectedItems = new ArrayList<ImageItem>();
    private Activity activity;

    public ArrayList<ImageItem> getSelectedItems() {
        return selectedItems;
    }

    public SelectableImageAdapter(Activity activity, ArrayList<ImageItem> images, int maxSelectCount, boolean multiSelect) {
        this.images = images;
        this.activity = activity;
        this.maxSelectCount = maxSelectCount;
        this.multiSelect = multiSelect;
    }

    public class ThumbHolder {
        public ImageView thumbIcon;
        public ImageView selectedIcon;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbHolder holder;
        if (convertView == null) {
            holder = new ThumbHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.thumb_show_item, null);
            holder.thumbIcon = convertView.findViewById(R.id.thumb_show_item_icon);
            holder.selectedIcon = convertView.findViewById(R.id.iv_icon_data_selected);
            // The listener is attached once per inflated view and reused as the view is recycled,
            // so it reads the tapped position from the itemView_tag set on each bind rather than
            // capturing position.
            holder.thumbIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tappedPosition = (int) view.getTag(R.id.itemView_tag);
                    ImageItem image = images.get(tappedPosition);

                    if (multiSelect) {
                        if (image.isSelected) {
                            image.isSelected = false;
                            selectedItems.remove(image);
                            notifyDataSetChanged();
                        } else if (selectedItems.size() >= maxSelectCount) {
                            ToastUtil.showToast(activity.getString(R.string.s_max_photo_count, maxSelectCount));
                        } else {
                            image.isSelected = true;
                            selectedItems.add(image);
                            notifyDataSetChanged();
                        }
                    } else {
                        if (image.isSelected) {
                            image.isSelected = false;
                            selectedItems.remove(image);
                            notifyDataSetChanged();
                        } else {
                            image.isSelected = true;
                            selectedItems.add(image);
                            // Single-select: after adding the tapped image, every other image is
                            // unflagged and dropped from selectedItems, leaving the tapped image
                            // as the only selection.
                            for (int i = 0; i < images.size(); i++) {
                                ImageItem img = images.get(i);
                                if (tappedPosition == i) {
                                    img.isSelected = true;
                                } else {
                                    img.isSelected = false;
                                    selectedItems.remove(img);
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ThumbHolder) convertView.getTag();
        }

        ImageItem imageInfo = images.get(position);
        if (imageInfo.isSelected) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            // Selected thumbnails are dimmed with a translucent color filter; the filter is
            // cleared otherwise because recycled views keep the previous one.
            holder.thumbIcon.setColorFilter(activity.getResources().getColor(R.color.color_30000000));
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
            holder.thumbIcon.clearColorFilter();
        }

        // Refreshed on every bind, since the recycled view may have shown another position.
        holder.thumbIcon.setTag(R.id.itemView_tag, position);
        Glide.with(activity).load(new File(imageInfo.imagePath)).into(holder.thumbIcon);
        return convertView;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
