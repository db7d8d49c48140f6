/*
 * Lists the user's activities page by page, with pull-down refresh, pull-up load-more and an add
 * button. initComponents attaches the presenter. initData builds the list, the refresh header and
 * the listener, then requests page 0 through loadActivities. pageIndex and loadingMore decide, in
 * showActivities and onFailure, whether a response replaces or extends items and which indicator
 * to stop. The add screen and the detail screen are both started with request code 207, and an OK
 * result from either reloads from page 0.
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

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.gartelio.merchant.R;
import com.gartelio.merchant.adapter.ActivityListAdapter;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.help.ItemClickListener;
import com.gartelio.merchant.model.ActivityListModel;
import com.gartelio.merchant.mvp.ActivityListContract;
import com.gartelio.merchant.mvp.ActivityListPresenterImpl;
import com.gartelio.merchant.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyActivityListActivity extends BaseActivity
        implements ActivityListContract.ActivityListView, ItemClickListener<ActivityListModel.ListBean> {

    @BindView(R.id.app_common_bar_right_iv)
    ImageView mIvRight;
    @BindView(R.id.recyclerView_activity_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.app_common_bar_title_tv)
    TextView mTvTitle;
    private Unbinder unbinder;
    private ActivityListPresenterImpl presenter;
    private ActivityListAdapter adapter;
    /**
     * Sent unchanged with every request; nothing here changes it.
     */
    private String statusFilter = "-1";
    private int pageIndex = 0;
    private int pageSize = 10;
    private boolean loadingMore;
    private List<ActivityListModel.ListBean> items = new ArrayList<>();

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_my_list;
    }

    @Override
    protected void initComponents() {
        unbinder = ButterKnife.bind(this);
        presenter = new ActivityListPresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initData() {
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(R.mipmap.icon_add_right);
        mTvTitle.setText(R.string.s_my_activity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ActivityListAdapter(this, items);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        ProgressLayout headerView = new ProgressLayout(this);
        mRefreshLayout.setHeaderView(headerView);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh restarts at page 0 and marks the next response as a replacement.
                pageIndex = 0;
                loadingMore = false;
                loadActivities();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Raised before the request; showActivities or onFailure lowers it again if that
                // page is empty or fails.
                pageIndex++;
                loadingMore = true;
                loadActivities();
            }
        });
        showProgressLoading();
        loadActivities();
    }

    private void loadActivities() {
        // The presenter takes the page index and page size as strings.
        presenter.loadActivities(statusFilter, String.valueOf(pageIndex), String.valueOf(pageSize));
    }

    @Override
    public void showActivities(ActivityListModel model) {
        dismissProgressDialog();
        if (loadingMore) {
            // loadingMore picks the indicator that matches the gesture which started the request.
            mRefreshLayout.finishLoadmore();
        } else {
            mRefreshLayout.finishRefreshing();
        }
        // An empty appended page keeps the current rows and is asked for again by the next
        // load-more. An empty first page clears them.
        if (loadingMore) {
            if (model.getList().size() == 0) {
                pageIndex--;
                ToastUtil.showToast(getString(R.string.no_more));
                return;
            }
        } else {
            items.clear();
        }
        items.addAll(model.getList());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(String code, String message) {
        dismissProgressDialog();
        // A failed page is asked for again by the next load-more.
        if (loadingMore) {
            // Only the load-more indicator is stopped here, matching the pull-up that sent the
            // request.
            mRefreshLayout.finishLoadmore();
            pageIndex--;
        } else {
            mRefreshLayout.finishRefreshing();
        }
        ToastUtil.showToast(message);
    }

    @Override
    public void onComplete() {

    }

    @OnClick({R.id.rl_left, R.id.rl_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                startActivityForResult(new Intent(this, AddActivityActivity.class),
                        207);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from a screen started with 207 reloads. The list restarts at page 0
        // and replaces the current rows.
        if (requestCode == 207 && resultCode == RESULT_OK) {
            showProgressLoading();
            pageIndex = 0;
            loadingMore = false;
            loadActivities();
        }
    }

    @Override
    public void onItemClick(ActivityListModel.ListBean data) {
        Intent intent = new Intent(this, DetailActivity.class);
        // The item id is passed under adItemGameId.
        intent.putExtra("adItemGameId", data.getId());
        startActivityForResult(intent, 207);
    }
}
