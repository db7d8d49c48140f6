/*
 * Shows a paged list of withdrawal records, optionally limited to a date range chosen on a
 * separate filter screen. The presenter fetches each page using the current pageIndex, pageSize
 * and date strings, then calls back showWithdrawalRecords. That callback appends the page to the
 * records list, which the adapter renders. refreshType tells the callback whether the page is a
 * first load or a load-more. Picking a date range resets paging and clears the list before
 * reloading. initData relies on the list, adapter and bound views that initComponents creates, so
 * initComponents must run first.
 */
package com.gartelio.merchant.activity.withdrawals;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.withdrawals.presenter.WithdrawalRecordPresenter;
import com.gartelio.merchant.activity.withdrawals.view.WithdrawalRecordView;
import com.gartelio.merchant.activity.withdrawals.model.WithdrawalRecordModel;
import com.gartelio.merchant.adapter.WithdrawalRecordAdapter;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 提现记录页面
 */
public class WithdrawalsRecordActivity extends BaseActivity implements WithdrawalRecordView{

    @BindView(R.id.rv_record)
    RecyclerView rvRecord;
    @BindView(R.id.trl_refresh)
    TwinklingRefreshLayout trlRefresh;
    @BindView(R.id.tv_no_record)
    TextView tv_no_record;//无记录提示
    @BindView(R.id.rl_right)
    RelativeLayout mRlRight;

    /**
     * Shared with the adapter by reference, so every clear or addAll here changes what the list
     * shows once notifyDataSetChanged runs.
     */
    private ArrayList<WithdrawalRecordModel.ListBean> records;

    /**
     * Zero-based page number: load-more increments it and a newly chosen date range resets it to
     * 0.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    private int refreshType = 0;//刷新/加载类型，0是刷新，1是加载
    private ImageView rightIcon;//右侧图标

    private WithdrawalRecordPresenter presenter;
    private WithdrawalRecordAdapter adapter;

    /**
     * startDate starts as today and endDate as empty, so the first request is sent with start set
     * to today and an empty end.
     */
    private String startDate = "";
    private String endDate = "";
    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_withdrawals_record;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        setReturnBtnEnable();
        rightIcon = setRightIcon(R.mipmap.calendar);
        setTitle(R.string.record_title);
        records = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvRecord.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new WithdrawalRecordAdapter(mActivity,records);
        rvRecord.setAdapter(adapter);
        // Pull-down refresh is disabled, leaving load-more at the bottom of the list as the
        // gesture that triggers further requests.
        trlRefresh.setEnableRefresh(false);
        // Today's date in yyyy-MM-dd form becomes the initial start date.
        startDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
    }

    @Override
    protected void initData() {
        records.clear();
        presenter = new WithdrawalRecordPresenter(this);
        showProgressLoading();
        presenter.loadRecords(pageIndex,pageSize,startDate,endDate);
        trlRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                refreshType = 0;
            }
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                refreshType = 1;
                // Advances the page before requesting it: with pageSize 10, the second batch
                // (records 11 to 20) is asked for with pageIndex 1.
                pageIndex++;
                showProgressLoading();
                presenter.loadRecords(pageIndex,pageSize,startDate,endDate);
            }
        });
        bindFilterClick();
    }
    private void bindFilterClick(){
        mRlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, FilterDateActivity.class);
                // Request code 777 is matched in onActivityResult to read back the chosen dates.
                startActivityForResult(intent, 777);
            }
        });
    }

    @Override
    public void showWithdrawalRecords(WithdrawalRecordModel model) {
        // Each result is appended rather than replacing the list, so any reload from page 0 must
        // clear records first, as onActivityResult does.
        dismissProgressDialog();
        if (null != model){
            records.addAll(model.list);
            adapter.notifyDataSetChanged();
            if (0 == refreshType){
                // Only a first load toggles the no-record hint: an empty page shows it and a
                // non-empty one hides it.
                if (0 == model.list.size()){
                    ToastUtil.showToast(R.string.withdrawals_norecord);
                    tv_no_record.setVisibility(View.VISIBLE);
                }else {
                    tv_no_record.setVisibility(View.GONE);
                }
            }else if (1 == refreshType ){
                // A page shorter than pageSize is taken as the last one.
                if (model.list.size() < pageSize){
                    ToastUtil.showToast(R.string.withdrawals_no_more);
                }
            }
        }
        // Runs whether or not a model arrived, so the load-more footer stops after every result.
        trlRefresh.finishLoadmore();
    }

    @Override
    public void requestError(Throwable e) {
        dismissProgressDialog();
        ToastUtil.showToast(e.getMessage());
        // A request error shows its message and then closes the screen.
        finish();
    }

    @Override
    public void showServerMessage(String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    protected void onDestroy() {
        // Cancels any in-flight request registered under the record-list path before the activity
        // is torn down.
        com.tamic.novate.RxApiManager.get().cancel("withdraw/orderList");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the filter screen returns no Intent, nothing is reloaded.
        if (data != null) {
            if (requestCode == 777) {
                startDate = data.getStringExtra("timeStart");
                endDate = data.getStringExtra("timeEnd");
            }
            // 查询符合条件的数据
            if(!endDate.isEmpty() && !startDate.isEmpty()){
                // Both dates must be non-empty. A new range then resets paging to a first load
                // from page 0 and clears the list, so the no-record hint is re-evaluated for that
                // range.
                refreshType = 0;
                pageIndex = 0;
                records.clear();
                showProgressLoading();
                presenter.loadRecords(pageIndex,pageSize,startDate,endDate);
            }
        }
    }
}
