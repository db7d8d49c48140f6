/*
 * Shows comment videos in a RecyclerView as muted, looping previews, each with duration, like and
 * view counts and an avatar, and opens a detail screen on tap. Binding fills the text and then,
 * unless loading is paused, calls prepareVideo. prepareVideo sets a cache proxy URL and prepares
 * the player on background threads, starts it directly or after a seek, and hides the loading
 * overlay on the main thread. Each created video view is also kept in a shared list so
 * releaseVideos can stop and release it. The view's plain tag holds the bound position, which
 * every background step reads.
 */
package com.gartelio.merchant.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.VideoDetailPriceTagActivity;
import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.model.CommentVideoListData;
import com.gartelio.merchant.util.UIViewUtil;
import com.gartelio.merchant.util.DisplayUtil;
import com.gartelio.merchant.util.AppUtils;
import com.gartelio.merchant.util.VideoCacheManager;
import com.gartelio.merchant.util.ImageLoader;
import com.gartelio.merchant.view.CircleImageView;
import com.gartelio.merchant.view.PortableFrameLayout;
import com.gartelio.merchant.view.StretchLoadingView;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CommentVideoListData.CommentItem> comments;
    /**
     * Written when holders are created and read on an executor thread by releaseVideos, which is
     * why it is a synchronized wrapper.
     */
    private List<ScalableVideoView> videoViews = Collections.synchronizedList(new ArrayList<ScalableVideoView>());
    private TwinklingRefreshLayout refreshLayout;
    /**
     * While true, onBindViewHolder still fills the text and avatar but skips prepareVideo, so no
     * video is loaded for items bound during the pause.
     */
    private boolean loadPaused = false;
    /**
     * Source of the proxy URL that each video path is played through.
     */
    private VideoCacheManager proxyManager;

    public CommentListAdapter(Context context, List<CommentVideoListData.CommentItem> commentItemEntities, TwinklingRefreshLayout refreshLayout) {
        this.context = context;
        proxyManager = VideoCacheManager.getInstance(this.context);
        this.comments = commentItemEntities;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_children_list, parent, false);
        CommentListViewHolder viewHolder = new CommentListViewHolder(view);
        ViewGroup.LayoutParams layoutParams = viewHolder.portableFrameLayout.getLayoutParams();
        float titleBarHeight = context.getResources().getDimension(R.dimen.d_main_titlebar_height);
        // The cast applies to the float difference before the integer division, so odd results
        // truncate. Example: screen 1920 px and title bar 120 px give (1920 - 120) / 2 = 900 px
        // per item frame. Two frames together span the screen below the title bar.
        layoutParams.height = (int) (DisplayUtil.getScreenHeight(context) - titleBarHeight) / 2;
        viewHolder.portableFrameLayout.setLayoutParams(layoutParams);

        // Each new holder brings a new video view, so normally this adds it once; the contains
        // check keeps the list free of duplicates.
        if (!videoViews.contains(viewHolder.mVideoView)) videoViews.add(viewHolder.mVideoView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CommentListViewHolder commentListViewHolder = (CommentListViewHolder) holder;
        // The item's video and user are dereferenced here without null checks, so each item must
        // carry both.
        commentListViewHolder.tvDuration.setText(AppUtils.formatDuration(comments.get(position).getVideo().getFileDuration()));
        commentListViewHolder.mLikeNo.setText(comments.get(position).getLikeCountDesc());
        commentListViewHolder.mWatchNo.setText(comments.get(position).getTotalCountDesc());
        ImageLoader.loadWithPlaceholder(context, comments.get(position).getUser().getAvatar(), commentListViewHolder.mAvatar);

        commentListViewHolder.portableFrameLayout.setTag(position);
        // The listener reads the path from the list when the tap happens, using the position
        // captured at bind time, and passes it to the detail activity under the "url" extra.
        commentListViewHolder.portableFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoDetailPriceTagActivity.class);
                intent.putExtra("url", comments.get(position).getVideo().getPath());
                context.startActivity(intent);
            }
        });

        // prepareVideo's callbacks compare the path at this stored position with the path they
        // started with.
        commentListViewHolder.mVideoView.setTag(position);
        // Reset to false on every bind; it turns true only after playback has started and the
        // overlay has been hidden for this holder.
        commentListViewHolder.mVideoView.setTag(R.id.itemView_tag, false);

        if (!loadPaused) {
            prepareVideo(commentListViewHolder, position);
        }
    }

    public boolean isLoadPaused() {
        return loadPaused;
    }

    public void setLoadPaused(boolean loadPaused) {
        this.loadPaused = loadPaused;
    }

    /**
     * Works in hops: a new thread sets the source and starts async preparation. Another new thread
     * reacts to onPrepared and starts playback, at once or after a seek. The main thread then
     * hides the overlay.
     */
    public void prepareVideo(final CommentListViewHolder holder, final int position) {
        // Returns at once while the view is playing, without showing the loading overlay or
        // touching the player.
        if (holder.mVideoView.isPlaying()) return;
        holder.mLoadingView.startLoading();

        // Captured now; later steps compare it with the path at the view's current tag.
        final String videoPath = comments.get(position).getVideo().getPath();
        // The spinner and background image cover the video until a main-thread step below hides
        // them.
        UIViewUtil.showViews(holder.mLoadingView, holder.mIvBg);
        // each step re-checks the view's tag, since the holder may have been rebound to another item meanwhile
        Observable.just(1).subscribeOn(rx.schedulers.Schedulers.newThread()).subscribe(new rx.Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // Example: started for position 3 with path A, then the holder is rebound to
                // position 7 with path B. The comparison fails and this step sets nothing up,
                // leaving the newer bind's own call to load B.
                int tagPosition = (int) holder.mVideoView.getTag();
                if (comments.get(tagPosition).getVideo().getPath().equals(videoPath)) {
                    // The player is given the cache manager's proxy URL rather than the raw path.
                    holder.mVideoView.setVideoPath(proxyManager.getProxyUrl(videoPath));
                    holder.mVideoView.setTag(R.id.prepare_flag, false); // not ready
                    // Zero volume on both channels plus looping make the preview silent and
                    // repeating.
                    holder.mVideoView.setVolume(0.0F, 0.0F);
                    holder.mVideoView.setLooping(true);
                    try {
                        holder.mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                int tagPosition = (int) holder.mVideoView.getTag();
                                if (comments.get(tagPosition).getVideo().getPath().equals(videoPath)) {
                                    // Only error code 1 leads to reset(); other codes fall through.
                                    if (what == 1) {
                                        holder.mVideoView.reset();
                                    }
                                }
                                // Returning false means this listener does not claim the error as
                                // handled.
                                return false;
                            }
                        });
                    } catch (IOException e) {
                        // The exception is only printed; setup goes on with prepareAsync.
                        e.printStackTrace();
                    }
                    // prepareAsync returns at once; the listener runs when preparation of the
                    // proxy URL finishes.
                    holder.mVideoView.prepareAsync(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // The rest of the work moves to a fresh thread, which reads the tag
                            // again because the holder may have been rebound while the player was
                            // preparing.
                            Observable.just(1).subscribeOn(rx.schedulers.Schedulers.newThread()).subscribe(new rx.Subscriber() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Object o) {
                                    int tagPosition = (int) holder.mVideoView.getTag();
                                    if (comments.get(tagPosition).getVideo().getPath().equals(videoPath)) {
                                        holder.mVideoView.setTag(R.id.prepare_flag, true); // ready
                                        // Items whose stored position is under 500 go to start() at
                                        // once; the rest first seek via seekTo(getPosition()) and call
                                        // start() only from the seek-complete listener.
                                        if (comments.get(position).getPosition() < 500) {
                                            // start() is called on the background thread; only the
                                            // view changes are switched to the main thread below.
                                            holder.mVideoView.start();

                                            // Visibility, layout and scale type are view changes,
                                            // so they are run on the Android main thread.
                                            Observable.just(1).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
                                                @Override
                                                public void onCompleted() {
                                                }

                                                @Override
                                                public void onError(Throwable e) {

                                                }

                                                @Override
                                                public void onNext(Object o) {
                                                    // Marks that this holder's video is now visibly
                                                    // playing.
                                                    holder.mVideoView.setTag(R.id.itemView_tag, true);
                                                    UIViewUtil.hideViews(holder.mLoadingView, holder.mIvBg);
                                                    // refresh the mVideoView view
                                                    holder.mVideoView.requestLayout();
                                                    holder.mVideoView.invalidate();
                                                    holder.mVideoView.setScalableType(ScalableType.SCALE_BIG);
                                                }
                                            });

                                        } else {
                                            // Registered before seekTo so that the completion of
                                            // the seek issued below reaches this listener.
                                            holder.mVideoView.getMediaPlayer().setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                                @Override
                                                public void onSeekComplete(MediaPlayer mp) {
                                                    // Checked again because the seek completes later,
                                                    // possibly after the holder was rebound.
                                                    int tagPosition = (int) holder.mVideoView.getTag();
                                                    if (comments.get(tagPosition).getVideo().getPath().equals(videoPath)) {
                                                        holder.mVideoView.start();

                                                        Observable.just(1).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
                                                            @Override
                                                            public void onCompleted() {
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {

                                                            }

                                                            @Override
                                                            public void onNext(Object o) {
                                                                holder.mVideoView.setTag(R.id.itemView_tag, true);
                                                                UIViewUtil.hideViews(holder.mLoadingView, holder.mIvBg);
                                                                // refresh the mVideoView view
                                                                holder.mVideoView.requestLayout();
                                                                holder.mVideoView.invalidate();
                                                                holder.mVideoView.setScalableType(ScalableType.SCALE_BIG);
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                            // Example: a stored position of 1500 comes here, seeks
                                            // there and starts from the listener; a position of
                                            // 400 took the branch above and started right away
                                            // from the beginning.
                                            holder.mVideoView.seekTo(comments.get(position).getPosition());
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no items instead of failing.
        return comments == null ? 0 : comments.size();
    }

    /**
     * Only forgets the tracked views; it does not call stop() or release() on them.
     */
    public void clearVideoViews() {
        // Views dropped here are no longer reached by a later releaseVideos call.
        videoViews.clear();
    }

    /**
     * Runs on the application executor, not the caller's thread; beSureAbandon is not read. Views
     * for which isPlaying() is true get stop() first, then every view gets release().
     */
    public void releaseVideos(boolean beSureAbandon) {
        MerchantApplication.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // Each view's stop and release sit in their own try, so one failing view does not
                // keep the rest from being released.
                for (int i = 0; i < videoViews.size(); i++) {
                    ScalableVideoView scalableVideoView = videoViews.get(i);
                    try {
                        if (scalableVideoView.isPlaying()) scalableVideoView.stop();
                        scalableVideoView.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Emptied after the loop so a later call does not release the same views again.
                videoViews.clear();
            }
        });
    }

    /**
     * Fields are non-private so the binding class can assign them when the constructor calls
     * ButterKnife.bind.
     */
    public static class CommentListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_video_duration)
        TextView tvDuration;
        @BindView(R.id.avatar)
        CircleImageView mAvatar;
        @BindView(R.id.like_no)
        public TextView mLikeNo;
        @BindView(R.id.watch_no)
        public TextView mWatchNo;
        @BindView(R.id.loadingView_item)
        public StretchLoadingView mLoadingView;
        @BindView(R.id.iv_video_item_bg)
        public ImageView mIvBg;
        @BindView(R.id.portable)
        PortableFrameLayout portableFrameLayout;
        @BindView(R.id.video_view)
        public ScalableVideoView mVideoView;

        public CommentListViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor sets every annotated field before the adapter's create
            // and bind steps read them.
            ButterKnife.bind(this, itemView);
        }


    }
}
