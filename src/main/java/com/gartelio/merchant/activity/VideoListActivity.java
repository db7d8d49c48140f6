/*
 * Shows a paged list of video comments for the game id passed in the intent, loaded through a
 * VideoCommentPresenterImpl that reports back via the VideoCommentView callbacks. Pull-to-refresh
 * resets pageIndex to 0 and replaces the list; load-more increments it and appends. loadingMore
 * records which kind of request was last sent, so showVideos and onFailure end the matching
 * indicator and step pageIndex back when a load-more page is empty or fails. Scrolling and onPause
 * release JZVideoPlayer playback, and the title bar's right button opens RankingListActivity with
 * the same game id.
 */
package com.gartelio.merchant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayer;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.gartelio.merchant.R;
import com.gartelio.merchant.adapter.VideoCommentAdapter;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.model.CommentVideoListData;
import com.gartelio.merchant.mvp.VideoCommentContract;
import com.gartelio.merchant.mvp.VideoCommentPresenterImpl;
import com.gartelio.merchant.util.ToastUtil;
import com.gartelio.merchant.util.UIViewUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity implements VideoCommentContract.VideoCommentView {

  private Unbinder unbinder;

  /**
   * Zero-based page sent to the presenter, starting at 0 for the first load.
   */
  private int pageIndex;
  private int pageSize = 10;
  /**
   * True while the last request was a load-more; the first load and every refresh leave it false,
   * so their results replace the list.
   */
  private boolean loadingMore;

  private VideoCommentAdapter adapter;
  private VideoCommentPresenterImpl presenter;

  /**
   * Defaults to 0 when the intent has no "adItemGameId" extra; it is sent to the presenter as a
   * string.
   */
  private int gameId;

  @BindView(R.id.listView_video) ListView mListView;

  @BindView(R.id.refreshLayout) TwinklingRefreshLayout mRefreshLayout;

  private List<CommentVideoListData.CommentItem> videoItems = new ArrayList<>();

  @BindView(R.id.app_common_bar_title_tv) TextView mTvTitle;

  @BindView(R.id.app_common_bar_right_iv) ImageView mIvRight;

  @Override protected int getMainContentViewId() {
    return R.layout.activity_video_list;
  }

  @Override protected void initComponents() {
    unbinder = ButterKnife.bind(this);

    gameId = getIntent().getIntExtra("adItemGameId", 0);

    presenter = new VideoCommentPresenterImpl();
    // The view is attached before initData issues the first load and is detached again in
    // onDestroy.
    presenter.attachView(this);
  }

  @Override protected void initData() {

    UIViewUtil.showViews(mIvRight);
    mIvRight.setImageResource(R.mipmap.icon_ranking);
    mTvTitle.setText(R.string.s_activity_detail);

    adapter = new VideoCommentAdapter(this, videoItems);
    mListView.setAdapter(adapter);

    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Hands each scroll to JZVideoPlayer so playback in rows scrolled out of sight is
        // released.
        JZVideoPlayer.onScrollReleaseAllVideos(view, firstVisibleItem, visibleItemCount, totalItemCount);
      }
    });

    ProgressLayout headerView = new ProgressLayout(this);
    mRefreshLayout.setHeaderView(headerView);

    mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

      @Override public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        // A refresh always restarts from page 0, discarding any load-more position.
        pageIndex = 0;
        loadingMore = false;
        presenter.loadVideos(pageIndex, pageSize, String.valueOf(gameId));
      }

      @Override public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        // The page is advanced before the request; showVideos or onFailure steps it back if
        // nothing new arrives.
        pageIndex++;
        loadingMore = true;
        presenter.loadVideos(pageIndex, pageSize, String.valueOf(gameId));
      }
    });

    // The progress dialog shown here is dismissed by whichever callback, showVideos or onFailure,
    // answers this first load.
    showProgressLoading();
    presenter.loadVideos(pageIndex, pageSize, String.valueOf(gameId));
  }

  @Override public void showVideos(CommentVideoListData data) {

    dismissProgressDialog();
    if (loadingMore) {
      // The indicator matching the request type is ended before the data is checked, so it also
      // stops for an empty page.
      mRefreshLayout.finishLoadmore();
    } else {
      mRefreshLayout.finishRefreshing();
    }

    // An empty load-more page only shows the "no more" toast and leaves the list unchanged; the
    // next load-more asks for it again. A refresh always clears the list first, so an empty
    // refresh result empties it.
    if (loadingMore) {
      if (data.getList().size() == 0) {
        pageIndex--;
        ToastUtil.showToast(getString(R.string.no_more));
        return;
      }
    } else {
      videoItems.clear();
    }

    // Example: with pageSize 10, a refresh returning 10 items shows 10, and a following load-more
    // returning 4 appends them for 14 rows.
    videoItems.addAll(data.getList());

    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override public void onFailure(String errorCode, String msg) {
    dismissProgressDialog();
    // A failed page is asked for again by the next load-more.
    if (loadingMore) {
      mRefreshLayout.finishLoadmore();
      pageIndex--;
    } else {
      mRefreshLayout.finishRefreshing();
    }
    ToastUtil.showToast(msg);
  }

  @Override public void onComplete() {

  }

  @Override protected void onDestroy() {
    super.onDestroy();
    presenter.detachView();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // Leaving the screen stops any video started from the list.
    JZVideoPlayer.releaseAllVideos();
  }

  @Override public void onBackPressed() {
    // Back leaves the screen only when JZVideoPlayer.backPress reports that it did not handle the
    // press.
    if (!JZVideoPlayer.backPress()) {
      super.onBackPressed();
    }
  }

  @OnClick({ R.id.rl_right })
  public void onClick(View view) {
    // Only rl_right is bound to this method, so the switch has a single case.
    switch (view.getId()) {
      case R.id.rl_right:
        Intent intent = new Intent(this, RankingListActivity.class);
        intent.putExtra("adItemGameId", gameId);
        startActivity(intent);
        break;
    }
  }
}
