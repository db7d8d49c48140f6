/*
 * Supplies an adapter view with one cell per AuthenticationModel, showing the model's image file
 * in the cell's photo view. Cells are recycled through the holder pattern: the photo, upload text
 * and camera views are looked up once when a cell is inflated. The holder is then stored as the
 * view's tag and read back when Android passes the cell in again as convertView.
 */
package com.gartelio.merchant.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.model.AuthenticationModel;
import com.gartelio.merchant.util.ImageLoader;

import java.util.ArrayList;

public class AuthenticationAdapter extends BaseAdapter {

    private ArrayList<AuthenticationModel> models;
    private Activity activity;

    public AuthenticationAdapter(Activity activity, ArrayList<AuthenticationModel> models) {
        this.models = models;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AuthenticationViewHolder holder;
        if (convertView == null) {
            holder = new AuthenticationViewHolder();
            // The cell is inflated without a parent, so the root layout parameters of
            // adapter_authentication are dropped.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_authentication, null);
            holder.photoView = convertView.findViewById(R.id.iv_photo);
            holder.uploadTextView = convertView.findViewById(R.id.tv_upload);
            holder.cameraLayout = convertView.findViewById(R.id.rl_camera);

            convertView.setTag(holder);
        } else {
            // A reused cell already carries its holder as the tag, so no view lookup repeats here.
            holder = (AuthenticationViewHolder) convertView.getTag();
        }

        AuthenticationModel model = models.get(position);

        // The image URI is built by plain string prefixing, so imagePath must hold a file system
        // path, not a URL. The image is reloaded on every call, including for reused cells.
        ImageLoader.loadImage(activity, "file:///" + model.imagePath, holder.photoView);

        holder.uploadTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        // This throws if models is null, although getCount reports zero in that case.
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    /**
     * Caches the three views of one cell so that getView skips findViewById on reuse.
     */
    public class AuthenticationViewHolder {
        public ImageView photoView;
        public TextView uploadTextView;
        public RelativeLayout cameraLayout;
    }
}
