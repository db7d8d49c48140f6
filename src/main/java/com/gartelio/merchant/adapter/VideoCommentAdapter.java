/*
 * Lists video comments, with each row holding a video player set up with the video's cover,
 * duration, like and watch counts and the commenter's avatar. The player is given a URL obtained
 * from VideoCacheManager for the video's path rather than the path itself. Rows are recycled with
 * the holder kept as the view's tag. The player's height is set only when a row is first inflated,
 * while every field is rebound on each getView call.
 */
package com.gartelio.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.lcodecore.tkrefreshlayout.utils.DensityUtil;
import com.gartelio.merchant.R;
import com.gartelio.merchant.model.CommentVideoListData;
import com.gartelio.merchant.util.DisplayUtil;
import com.gartelio.merchant.util.AppUtils;
import com.gartelio.merchant.util.VideoCacheManager;
import com.gartelio.merchant.util.ImageLoader;
import com.gartelio.merchant.view.CircleImageView;

import java.util.List;

public class VideoCommentAdapter extends BaseAdapter {

    private List<CommentVideoListData.CommentItem> comments;
    private Context context;

    public VideoCommentAdapter(Context context, List<CommentVideoListData.CommentItem> comments) {
        this.comments = comments;
        this.context = context;
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers must read comments by position from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VideoCommentViewHolder holder = null;

        if (convertView == null) {
            holder = new VideoCommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video, null);

            holder.videoPlayer = convertView.findViewById(R.id.videoplayer);
            ViewGroup.LayoutParams params = holder.videoPlayer.getLayoutParams();
            // The height is half of the screen height less 44dp. For example, on a 1920 px tall
            // screen where 44dp converts to 132 px: (1920 - 132) / 2 = 894 px.
            params.height = (DisplayUtil.getScreenHeight(context) - DensityUtil.dp2px(context, 44.0F)) / 2;
            holder.videoPlayer.setLayoutParams(params);

            holder.watchCountView = convertView.findViewById(R.id.watch_no);
            holder.likeCountView = convertView.findViewById(R.id.like_no);
            holder.durationView = convertView.findViewById(R.id.tv_video_duration);
            holder.avatarView = convertView.findViewById(R.id.avatar);

            convertView.setTag(holder);
        } else {
            holder = (VideoCommentViewHolder) convertView.getTag();
        }

        // A keyed tag, so it does not replace the holder stored by setTag above, and it is
        // refreshed on every call so it matches the row's current position.
        convertView.setTag(R.id.itemView_tag, position);
        ImageLoader.loadImage(context, comments.get(position).getVideo().getFileCover(), holder.videoPlayer.thumbImageView);
        holder.durationView.setText(AppUtils.formatDuration(comments.get(position).getVideo().getFileDuration()));
        holder.likeCountView.setText(comments.get(position).getLikeCountDesc());
        holder.watchCountView.setText(comments.get(position).getTotalCountDesc());
        ImageLoader.loadImage(context, comments.get(position).getUser().getAvatar(), holder.avatarView);

        // The player receives the cache manager's proxy URL for the video path instead of the raw
        // path.
        String proxyUrl = VideoCacheManager.getInstance(context).
                getProxyUrl(comments.get(position).getVideo().getPath());
        // setUp runs on every bind, so a recycled player switches to this row's video.
        holder.videoPlayer.setUp(proxyUrl, 0, "");
        // Records which list position the player currently shows, and this is rewritten on each
        // bind.
        holder.videoPlayer.positionInList = position;
        return convertView;
    }

    /**
     * Caches the player and the text and avatar views of one row; the fields are private but are
     * set from getView inside the enclosing class.
     */
    public class VideoCommentViewHolder {
        private JZVideoPlayerStandard videoPlayer;
        private TextView watchCountView, likeCountView, durationView;
        private CircleImageView avatarView;
    }
}
