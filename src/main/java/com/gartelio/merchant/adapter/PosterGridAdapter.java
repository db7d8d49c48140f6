/*
 * Shows up to five poster URLs as square cells sized to fit three across the screen, and opens
 * BigImageActivity on tap. The cell size is computed once in the constructor from the screen
 * width. It is then applied to each holder's image view when that holder is created. A tap sends
 * the tapped index and the whole posters list to the next screen.
 */
package com.gartelio.merchant.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.BigImageActivity;
import com.gartelio.merchant.util.DisplayUtil;
import com.gartelio.merchant.util.ImageLoader;

import java.util.ArrayList;

public class PosterGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<String> posters = null;
    /**
     * Side length in pixels shared by every cell.
     */
    private int itemSize = 0;
    private Context context;

    /**
     * Worked example: on a 1080 px wide screen where 15dp converts to 45 px, itemSize = (1080 -
     * 90) / 3 - 45 = 330 - 45 = 285 px.
     */
    public PosterGridAdapter(Context context, ArrayList<String> posters) {
        this.posters = posters;
        this.context = context;

        // Three columns with 15dp margins
        itemSize = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, 15.0F) * 2)/3 - DisplayUtil.dpToPx(context, 15.0F) ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PosterViewHolder(View.inflate(parent.getContext(), R.layout.item_photo, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PosterViewHolder tmpHolder = (PosterViewHolder) holder;
        // The position is stored as an Integer tag and cast back with (int) in the click handler.
        tmpHolder.imageView.setTag(R.id.itemView_tag, position);
        ImageLoader.loadImage(context, posters.get(position),tmpHolder.imageView);
    }

    @Override
    public int getItemCount() {
        return (posters == null) ? 0 : (posters.size() > 5 ? 5 : posters.size());
    }

    class PosterViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public PosterViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_photo);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag(R.id.itemView_tag);
                    Intent intent = new Intent(context, BigImageActivity.class);
                    intent.putExtra("pos",pos);
                    // Because posters is an ArrayList of String, it travels as a serializable
                    // extra, and the viewer receives every poster, including any beyond the five
                    // shown.
                    intent.putExtra("posters", posters);
                    context.startActivity(intent);
                }
            });

            // This cast holds only if iv_photo sits directly inside a FrameLayout in item_photo.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            imageView.setLayoutParams(layoutParams);
        }
    }
}
