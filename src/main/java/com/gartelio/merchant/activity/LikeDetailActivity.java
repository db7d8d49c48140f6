/*
 * Shows the users who liked one content item, paged from a presenter, below a player for that
 * item's video. initComponents reads the intent extras, builds the adapter over the shared items
 * list and requests page 0; the presenter then answers through showLikeUsers or onFailure.
 * pageIndex and loadingMore are shared by the pull-up listener, the load-more button and both
 * callbacks. Each load-more raises pageIndex before asking, and a failed or empty append lowers it
 * again. The first good response fills the header and the video source. Tapping the video toggles
 * playback; the first start also begins a 500 ms progress poll, which onDestroy cancels by tag.
 */
package com.gartelio.merchant.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.gartelio.merchant.R;
import com.gartelio.merchant.adapter.LikeDetailAdapter;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.media.IjkVideoView;
import com.gartelio.merchant.model.LikeDetailEntity;
import com.gartelio.merchant.mvp.ActivityLikeContract;
import com.gartelio.merchant.mvp.ActivityLikePresenterImpl;
import com.gartelio.merchant.util.AppUtils;
import com.gartelio.merchant.util.ImageLoader;
import com.gartelio.merchant.util.ToastUtil;
import com.gartelio.merchant.util.UIViewUtil;
import com.gartelio.merchant.util.VideoCacheManager;
import com.tamic.novate.RxApiManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 赞过你的用户列表
 */
public class LikeDetailActivity extends BaseActivity implements ActivityLikeContract.ActivityLikeView {
    @BindView(R.id.load_more)
    RelativeLayout loadMoreLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LikeDetailAdapter adapter;
    private ActivityLikePresenterImpl presenter;
    private int contentId;
    private Unbinder unbinder;
    @BindView(R.id.file_cover)
    ImageView mFileCover;
    @BindView(R.id.iv_detail_pause)
    ImageView mPausePlay;
    @BindView(R.id.ijkVideoView_detail)
    IjkVideoView mIjkVideoView;
    @BindView(R.id.owner_avatar)
    ImageView mOwnerAvatar;
    @BindView(R.id.watch_no)
    TextView mWatchNo;
    @BindView(R.id.like_no)
    TextView mLikeNo;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.progressbar_looked)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_video_duration)
    TextView mDuration;
    private final String tag = "LikeDetailActivity";
    private int gameId;
    private String avatarUrl;
    private ArrayList<LikeDetailEntity.LikeDetailItem> items = new ArrayList<>();
    private int pageIndex = 0;
    private int pageSize = 15;
    private boolean loadingMore = false;
    private boolean firstLoad = true;
    private boolean firstPlay = true;
    /**
     * Runs on each tick of the interval started on first play. The tick value is ignored, and the
     * bar is set from the player's current position and duration instead.
     */
    private Subscriber progressSubscriber = new Subscriber() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Object aLong) {
            updateProgress((Long) aLong);
        }

        public void updateProgress(Long aLong) {
            int position = mIjkVideoView.getCurrentPosition();
            int duration = mIjkVideoView.getDuration();
            mProgressBar.setMax(duration);
            // Within the last second the bar is pinned to full. For example, duration 30000 and
            // position 29400 leave 600 ms, so progress becomes 30000 rather than 29400.
            if ((duration - position) < 1000) {
                mProgressBar.setProgress(duration);
            } else {
                mProgressBar.setProgress(position);
            }
        }
    };

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_like_detail;
    }

    @Override
    protected void initComponents() {
        unbinder = ButterKnife.bind(this);
        // Missing extras give 0 for both ids and null for the avatar URL.
        contentId = getIntent().getIntExtra("id", 0);
        gameId = getIntent().getIntExtra("adItemGameId", 0);
        avatarUrl = getIntent().getStringExtra("avatar");
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LikeDetailAdapter(this, items);
        recyclerView.setAdapter(adapter);
        presenter = new ActivityLikePresenterImpl();
        presenter.attachView(this);
        // Only the first page is requested here; later pages come from onLoadMore or the load-more
        // button.
        showProgressLoading();
        presenter.loadLikeUsers(contentId, gameId, pageIndex, pageSize);

    }

    @Override
    public void initData() {
        // Pull-down refresh and over-scroll are off, so of this listener only onLoadMore has work
        // to do.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Raised before the request so the presenter gets the next page; the callbacks
                // roll it back when that page fails or comes back empty.
                pageIndex++;
                loadingMore = true;
                presenter.loadLikeUsers(contentId, gameId, pageIndex, pageSize);
            }
        });
    }

    @Override
    public void onFailure(String code, String message) {
        dismissProgressDialog();
        ToastUtil.showToast(message);
        // Both indicators are stopped, since this callback does not know which gesture started the
        // request.
        mRefreshLayout.finishLoadmore();
        mRefreshLayout.finishRefreshing();
        // A failed page is asked for again by the next load-more.
        if (loadingMore)
            pageIndex--;
    }

    @Override
    public void onComplete() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the progress subscriber registered under this tag on first play, which stops the
        // 500 ms poll.
        RxApiManager.get().cancel(tag);
        if (presenter != null)
            presenter.detachView();
        if (unbinder != null)
            unbinder.unbind();
    }

    @OnClick(R.id.rl_right)
    public void down(View view) {
        finish();
        // No enter animation; the closing screen leaves with bottom_end.
        overridePendingTransition(0, R.anim.bottom_end);
    }

    @OnClick({R.id.layout_videoview, R.id.rl_left, R.id.load_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.load_more:
                // Same paging path as onLoadMore in initData.
                pageIndex++;
                loadingMore = true;
                presenter.loadLikeUsers(contentId, gameId, pageIndex, pageSize);
                break;
            case R.id.layout_videoview:
                if (mIjkVideoView.isPlaying()) {
                    mIjkVideoView.pause();
                    // The overlay icon marks a pause made by the user; onResume reads its
                    // visibility to decide whether to restart.
                    mPausePlay.setVisibility(View.VISIBLE);
                } else {
                    mIjkVideoView.start();
                    // The cover is hidden and the poll subscribed only once. firstPlay stops a
                    // second subscription on later taps.
                    if (firstPlay) {
                        mFileCover.setVisibility(View.GONE);
                        Observable.interval(500L, TimeUnit.MILLISECONDS, Schedulers.io()).subscribe(progressSubscriber);
                        firstPlay = false;
                        // Registered under tag so onDestroy can cancel it.
                        RxApiManager.get().add(tag, progressSubscriber);
                    }
                    mPausePlay.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showLikeUsers(LikeDetailEntity likeDetailEntity) {
        dismissProgressDialog();
        mRefreshLayout.finishRefreshing();
        mRefreshLayout.finishLoadmore();
        // The header, counts and video source come only from the first good response; later pages
        // only add rows.
        if (firstLoad) {
            firstLoad = false;
            ImageLoader.loadCircleWithPlaceholder(this, avatarUrl, mOwnerAvatar);
            ImageLoader.loadImage(this, likeDetailEntity.getParticipant().getVideo().getFileCover(), mFileCover);
            mWatchNo.setText("" + likeDetailEntity.getParticipant().getTotalCount());
            mLikeNo.setText("" + likeDetailEntity.getParticipant().getLikeCount());
            mDuration.setText(AppUtils.formatDuration(likeDetailEntity.getParticipant().getVideo().getFileDuration()));
            mIjkVideoView.setRender(IjkVideoView.RENDER_TEXTURE_VIEW); //修改渲染模式
            // Playback goes through the cache manager's proxy URL instead of the raw path.
            String proxyUrl = VideoCacheManager.getInstance(this).getProxyUrl(likeDetailEntity.getParticipant().getVideo().getPath()); //获取缓存地址
            mIjkVideoView.setVideoPath(proxyUrl); //设置视频地址
            mIjkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() { //添加准备完成回调
                @Override
                public void onPrepared(IMediaPlayer mediaPlayer) {
                    if (mIjkVideoView != null) {
                        mIjkVideoView.setAspectRatio(IjkVideoView.AR_ASPECT_FIT_PARENT);
                    }

                }
            });

        }
        // A non-append response replaces the list. Fewer than 9 rows hides the load-more button: a
        // page of 8 hides it, while a page of 15 leaves it shown.
        if (!loadingMore) {
            items.clear();
            if (likeDetailEntity == null || likeDetailEntity.getList().size() < 9)
                loadMoreLayout.setVisibility(View.GONE);
            if (likeDetailEntity == null || (likeDetailEntity.getList().size() == 0)) {
                ToastUtil.showToast(R.string.s_no_data);
                return;
            }
        } else {
            // An empty page while appending hides the load-more button and keeps the existing
            // rows; a later pull-up asks for it again.
            if (likeDetailEntity == null || (likeDetailEntity.getList().size() == 0)) {
                pageIndex--;
                ToastUtil.showToast(R.string.s_no_more_data);
                loadMoreLayout.setVisibility(View.GONE);
                return;
            }
        }
        // Rows go into the same list the adapter was built on, so notifyDataSetChanged is enough
        // to show them.
        items.addAll(likeDetailEntity.getList());
        if (adapter != null)
            adapter.notifyDataSetChanged();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing here leaves mPausePlay hidden, so onResume restarts playback that was running,
        // while a pause made by the user stays paused.
        if (mIjkVideoView.isPlaying()) {
            mIjkVideoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only when the player is in a playback state and the pause icon is hidden, which
        // means the pause came from onPause rather than a tap.
        if (mIjkVideoView.isInPlaybackState()) {
            if (!UIViewUtil.isVisible(mPausePlay)) {
                mIjkVideoView.start();
            }
        }
    }

}
