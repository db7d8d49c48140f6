/*
 * Shows a paged list of comment videos for the game id from the "adItemGameId" extra. The list is
 * loaded through CommentVideoListPresenterImpl, which answers with showVideos or onFailure.
 * Pull-to-refresh requests page 0 and replaces the list, while load-more requests the next page
 * and appends to it. Scroll state controls playback: dragging saves each visible player's position
 * into its comment and pauses it, and going idle asks the adapter to prepare each visible holder.
 * onStop pauses or releases the players depending on whether the app went to the background, and
 * onResume restarts them. The title bar's right button opens RankingListActivity for the current
 * game id.
 */
package com.gartelio.merchant.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.gartelio.merchant.R;
import com.gartelio.merchant.adapter.CommentListAdapter;
import com.gartelio.merchant.adapter.CommentListAdapter.CommentListViewHolder;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.model.CommentVideoListData;
import com.gartelio.merchant.mvp.CommentVideoListContract;
import com.gartelio.merchant.mvp.CommentVideoListPresenterImpl;
import com.gartelio.merchant.util.AppUtils;
import com.gartelio.merchant.util.ToastUtil;
import com.gartelio.merchant.util.UIViewUtil;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class CommentListActivity extends BaseActivity implements CommentVideoListContract.CommentVideoListView {
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.app_common_bar_title_tv)
    TextView mTvTitle;
    @BindView(R.id.app_common_bar_right_iv)
    ImageView mIvRight;

    /**
     * Shared with the adapter; the response handlers change it in place and then notify the
     * adapter.
     */
    private List<CommentVideoListData.CommentItem> comments = new ArrayList<>();
    private CommentVideoListPresenterImpl presenter;
    private Unbinder unbinder;
    private CommentListAdapter adapter;

    /**
     * -1 when the extra is missing; replaced by the id in each refresh response.
     */
    private int gameId;
    /**
     * Advanced before a load-more request and stepped back when that page comes back empty or
     * fails.
     */
    private int pageIndex = 0;
    private final int pageSize = 10;
    private LinearLayoutManager layoutManager;
    private float titleBarHeight;
    /**
     * Set in onStop; tells resumeVideos that the players were released rather than only paused.
     */
    private boolean releasedInBackground = false;
    /**
     * The first onResume follows creation, when no player has been paused yet, so it is skipped.
     */
    private boolean skipFirstResume = true;
    /**
     * Tells showVideos and onFailure whether the response answers a load-more or a refresh.
     */
    private boolean isLoadingMore = false;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void initComponents() {
        unbinder = ButterKnife.bind(this);
        presenter = new CommentVideoListPresenterImpl();
        presenter.attachView(this);
        this.gameId = getIntent().getIntExtra("adItemGameId",-1);
        titleBarHeight = getResources().getDimension(R.dimen.d_main_titlebar_height);
    }

    @Override
    protected void initData() {
        UIViewUtil.showViews(mIvRight);
        mIvRight.setImageResource(R.mipmap.icon_ranking);
        mTvTitle.setText(R.string.s_activity_detail);

        layoutManager = new LinearLayoutManager(CommentListActivity.this);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new CommentListAdapter(this, comments,mRefreshLayout);

        // Stable ids let the RecyclerView match rows to items across notifyDataSetChanged calls.
        adapter.setHasStableIds(true);

        mRecyclerView.setAdapter(adapter);
        ProgressLayout header = new ProgressLayout(this);

        mRefreshLayout.setHeaderView(header);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            final int titleBarHeightPx = getResources().getDimensionPixelSize(R.dimen.d_main_titlebar_height);

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView,newState);
                // On idle, loading is resumed and each visible comment holder is handed to
                // prepareVideo with its position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.setLoadPaused(false);
                    for (int i = 0; i < layoutManager.getChildCount(); i++) {
                        View child = layoutManager.getChildAt(i);
                        RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(child);
                        if(viewHolder instanceof CommentListViewHolder){
                            CommentListViewHolder holder = (CommentListViewHolder) viewHolder;
                            // The video view's tag is read as the item position; the cast requires
                            // the tag to hold an Integer.
                            int position = (int) holder.mVideoView.getTag();
                            adapter.prepareVideo(holder, position);
                        }
                    }
                }else if(newState == RecyclerView.SCROLL_STATE_DRAGGING){//滚动前，暂停播放，记录播放位置
                    adapter.setLoadPaused(true);
                    for (int i = 0; i < layoutManager.getChildCount(); i++) {
                        View child = layoutManager.getChildAt(i);
                        RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(child);
                        if(viewHolder instanceof CommentListViewHolder){
                            CommentListViewHolder holder = (CommentListViewHolder) viewHolder;
                            int position = (int) holder.mVideoView.getTag();
                            // A tag can point past the end of the list, for example after a
                            // refresh returned fewer items, so only positions inside the list are
                            // saved.
                            if(comments.size() > position){
                                comments.get(position).setPosition(holder.mVideoView.getCurrentPosition());
                            }
                            holder.mVideoView.pause();

                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });

        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Example: with pageIndex at 2, page 3 is requested; if it comes back empty or
                // fails, pageIndex returns to 2.
                isLoadingMore = true;
                pageIndex ++;
                presenter.loadVideos(pageIndex,pageSize,String.valueOf(gameId));
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                isLoadingMore = false;
                // Refresh always restarts from page 0, and showVideos then replaces the whole
                // list.
                pageIndex = 0;
                presenter.loadVideos(pageIndex,pageSize,String.valueOf(gameId));
            }
        });

        // The first load runs with isLoadingMore false, so showVideos treats it as a refresh.
        showProgressLoading();
        presenter.loadVideos(pageIndex,pageSize,String.valueOf(gameId));

    }

    @Override
    public void showVideos(CommentVideoListData data) {
        dismissProgressDialog();
        if(isLoadingMore){//加载更多
            mRefreshLayout.finishLoadmore();
            // An empty load-more page shows a toast and leaves the list unchanged; the next
            // load-more asks for it again.
            if(data.getList().size() == 0){
                pageIndex --;
                ToastUtil.showToast(getString(R.string.s_no_more_data));
                return;
            }
            comments.addAll(data.getList());
        }else{//刷新
            // The refresh response supplies the game id used by later loads and by the ranking
            // screen.
            gameId = data.getAdItemGameId();
            mRefreshLayout.finishRefreshing();
            comments.clear();
            comments.addAll(data.getList());
            if(comments.size() == 0){
                ToastUtil.showToast(R.string.s_no_data);
            }
        }

        // Reached after an append or a replace; the empty load-more case returned earlier and
        // skipped this.
        adapter.notifyDataSetChanged();


    }

    @Override
    public void onFailure(String resultCode, String info) {
        dismissProgressDialog();
        // Both indicators are finished because only the page counter distinguishes which request
        // failed.
        mRefreshLayout.finishRefreshing();
        mRefreshLayout.finishLoadmore();
        // A failed page is asked for again by the next load-more.
        if(isLoadingMore){
            pageIndex --;
        }
        ToastUtil.showToast(info);
    }


    @Override
    public void onComplete() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after the framework's onStop, when it can be checked whether the app as a whole
        // left the foreground.
        handleVideoOnStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every later resume restarts the visible players.
        if (skipFirstResume) {
            skipFirstResume = false;
        } else {
            resumeVideos();
        }
    }

    /**
     * resume video playing
     */
    private void resumeVideos() {
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(child);
            if(viewHolder instanceof CommentListViewHolder){
                CommentListViewHolder holder = (CommentListViewHolder) viewHolder;
                // releasedInBackground is true only if the app was in the background at the last onStop, when
                // the players were released. The first attached holder is then rebound from time 0
                // and the flag is cleared, so the remaining holders only call start().
                if (releasedInBackground) {
                    releasedInBackground = false;
                    int position = (int) holder.mVideoView.getTag();
                    // The item's saved position is reset to 0 before rebinding.
                    comments.get(position).setPosition(0);
                    adapter.onBindViewHolder(holder, position);
                } else if (!holder.mVideoView.isPlaying()) {
                    holder.mVideoView.start();
                }
            }


        }
    }

    private void handleVideoOnStop() {
        // Backgrounded apps release players; otherwise they are only paused, so resumeVideos can
        // simply call start().
        releasedInBackground = AppUtils.isAppInBackground(this);
        //home 键看不到了
        if (releasedInBackground) {
            releaseVideos();//停止播放
        } else {
            pauseVideos();
        }
    }

    public void pauseVideos() {
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(child);
            if(viewHolder instanceof CommentListViewHolder){
                CommentListViewHolder holder = (CommentListViewHolder) viewHolder;
                ScalableVideoView videoView =  holder.mVideoView;
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        }
    }

    /**
     * Releases the adapter's videos.
     */
    public void releaseVideos() {
        if (adapter != null) {
            // onDestroy calls the same adapter method with true instead of false.
            adapter.releaseVideos(false);
        }
    }

    @OnClick({R.id.rl_right})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_right:
                Intent intent = new Intent(this,RankingListActivity.class);
                intent.putExtra("adItemGameId",gameId);
                startActivity(intent);
                break;
        }

    }


    @Override
    protected void onDestroy() {
        // The players are released after the framework's onDestroy and before the views are
        // unbound.
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseVideos(true);
        }

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

}
