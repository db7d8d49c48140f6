/*
 * Shows a paged ranking list for the game id from the "adItemGameId" extra, fetched by
 * LikeRankingPresenter, which reports back through showRanking or onFailure. pageIndex and
 * isLoadingMore are shared state. Pull-to-refresh resets them to page 0 in replace mode, while
 * pull-up and the load_more button move to the next page in append mode. showRanking clears or
 * appends dataList to match and shows or hides the load-more button. finishRefresh ends whichever
 * indicator fits the current mode. A load-more page that comes back empty or fails is stepped
 * back, so the same index is asked for again.
 */
package com.gartelio.merchant.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.gartelio.merchant.R;
import com.gartelio.merchant.adapter.RankingListAdapter;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.model.RankingListData;
import com.gartelio.merchant.mvp.LikeRankingPresenter;
import com.gartelio.merchant.mvp.RankingListContract;
import com.gartelio.merchant.util.ToastUtil;

import java.util.ArrayList;

public class RankingListActivity extends BaseActivity implements RankingListContract.RankingListView {

    @BindView(R.id.app_common_bar_title_tv)
    TextView mTvTitle;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.load_more)
    RelativeLayout loadMoreLayout;

    private RankingListAdapter adapter;
    private ArrayList<RankingListData.ListBean> dataList;
    private LinearLayoutManager layoutManager;
    private int pageIndex;
    private final int pageSize = 15;
    private LikeRankingPresenter presenter;
    private boolean isLoadingMore;
    private Unbinder unbinder;
    private int gameId;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_ranking_list;
    }

    @Override
    protected void initComponents() {
        this.unbinder = ButterKnife.bind(this);
        // A missing extra gives game id 0, which goes unchanged to the adapter and to every
        // request.
        gameId = getIntent().getIntExtra("adItemGameId", 0);
        dataList = new ArrayList<>();
        dataList.clear();
    }

    @Override
    protected void initData() {
        mTvTitle.setText(R.string.ranking_list_title);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // dataList is given to the adapter and later changed in place, followed by
        // notifyDataSetChanged.
        adapter = new RankingListAdapter(this, dataList,gameId);
        recyclerView.setAdapter(adapter);
        ProgressLayout headerView = new ProgressLayout(this);
        mRefreshLayout.setHeaderView(headerView);


        presenter = new LikeRankingPresenter();
        presenter.attachView(this);
        showProgressLoading();
        // The first load uses the default pageIndex 0 with isLoadingMore false, so its result
        // replaces the list the way a refresh does.
        presenter.loadRanking(pageIndex, pageSize, gameId);

        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pageIndex = 0;
                isLoadingMore = false;
                presenter.loadRanking(pageIndex, pageSize, gameId);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The index moves forward before the request; showRanking or onFailure moves it
                // back if that page is empty or fails.
                pageIndex++;
                isLoadingMore = true;
                presenter.loadRanking(pageIndex, pageSize, gameId);
            }
        });
    }

    @Override
    public void showRanking(RankingListData list) {
        dismissProgressDialog();
        if (!isLoadingMore) {
            dataList.clear();
            // A fresh load shows the load-more button once it returns 9 or more rows, although
            // pageSize is 15: 10 rows shows it, 8 rows hides it.
            if (list.getList().size() < 9) {
                loadMoreLayout.setVisibility(View.GONE);
            } else {
                loadMoreLayout.setVisibility(View.VISIBLE);
            }
            // An empty first page shows the no-data message, hides the button and ends the
            // indicator before any rows are added.
            if (list.getList().size() == 0) {
                ToastUtil.showToast(R.string.s_no_data);
                loadMoreLayout.setVisibility(View.GONE);
                finishRefresh();
                return;
            }
        } else {
            // Example: page 2 is loaded, load-more asks for 3 and gets nothing, and pageIndex
            // drops back to 2, so the next load-more asks for page 3 again.
            if (list.getList().size() == 0) {
                pageIndex--;
                ToastUtil.showToast(R.string.s_no_more_data);
                loadMoreLayout.setVisibility(View.GONE);
                finishRefresh();
                return;
            }
        }
        // Reached by a non-empty refresh, after the clear above, or by a non-empty page in append
        // mode, which adds to the existing rows.
        dataList.addAll(list.getList());

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        finishRefresh();
    }

    @Override
    public void onFailure(String code, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
        finishRefresh();
        // A failed page is asked for again by the next load-more.
        if (isLoadingMore) {
            pageIndex--;
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * Ends the pull-up indicator in append mode and the pull-down one otherwise. It relies on
     * isLoadingMore still matching the request that just finished.
     */
    private void finishRefresh() {
        if (isLoadingMore) {
            mRefreshLayout.finishLoadmore();
        } else {
            mRefreshLayout.finishRefreshing();
        }
    }

    @OnClick(R.id.load_more)
    public void onViewClicked() {
        // Same steps as pull-up loading, so the button and the gesture share one page counter.
        pageIndex++;
        isLoadingMore = true;
        presenter.loadRanking(pageIndex, pageSize, gameId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        presenter.detachView();
    }

}
