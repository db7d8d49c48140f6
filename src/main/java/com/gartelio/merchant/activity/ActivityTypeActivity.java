/*
 * Lets the user pick one promotion merchant near the current location and hands it back to the
 * calling screen. initComponents binds views, attaches the presenter, shows a progress dialog and
 * asks for a single location fix. onLocationChanged stores the coordinates and asks the presenter
 * for merchants there, and the presenter answers through showMerchants or onFailure. Tapping a row
 * puts that item in the result under "promotionItem" with RESULT_OK and finishes.
 */
package com.gartelio.merchant.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gartelio.merchant.R;
import com.gartelio.merchant.adapter.PromotionMerchantAdapter;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.callback.LocationCallback;
import com.gartelio.merchant.help.ItemClickListener;
import com.gartelio.merchant.model.PromotionMerchantModel;
import com.gartelio.merchant.mvp.NearbyMerchantContract;
import com.gartelio.merchant.mvp.NearbyMerchantPresenterImpl;
import com.gartelio.merchant.util.LocationHelper;
import com.gartelio.merchant.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:choose merchant add activity
 */
public class ActivityTypeActivity extends BaseActivity implements
        ItemClickListener<PromotionMerchantModel.ListBean>,
        NearbyMerchantContract.NearbyMerchantView,
        LocationCallback {

    @BindView(R.id.recyclerView_type)
    RecyclerView mRecyclerView;
    @BindView(R.id.app_common_bar_title_tv)
    TextView mTvTitle;

    private PromotionMerchantAdapter adapter;
    private Unbinder unbinder;
    /**
     * One list instance is shared with the adapter; showMerchants refills it in place, so the
     * adapter sees new rows without being recreated.
     */
    private List<PromotionMerchantModel.ListBean> items = new ArrayList<>();
    private NearbyMerchantPresenterImpl presenter;
    /**
     * Last coordinates from onLocationChanged; both stay 0.0 until a fix arrives.
     */
    private double latitude;
    private double longitude;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_type;
    }

    @Override
    protected void initComponents() {
        unbinder = ButterKnife.bind(this);
        presenter = new NearbyMerchantPresenterImpl();
        presenter.attachView(this);
        // The dialog is shown before the location request so it covers both the fix and the
        // merchant query; showMerchants, onFailure and onAddressSelected each dismiss it.
        showProgressLoading();
        new LocationHelper().startSingleLocation(this, this);
    }

    @Override
    protected void initData() {
        mTvTitle.setText(R.string.s_choose_activity_merchant);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PromotionMerchantAdapter(items);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Relies on initComponents having assigned presenter.
        presenter.detachView();
    }

    @OnClick(R.id.rl_left)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
    }

    @Override
    public void showMerchants(PromotionMerchantModel promotionMerchantModel) {
        dismissProgressDialog();
        // An empty result only shows the no-data toast and leaves the current items and adapter
        // untouched.
        if (promotionMerchantModel.getList().size() == 0) {
            ToastUtil.showToast(R.string.s_no_data);
        } else {
            items.clear();
            items.addAll(promotionMerchantModel.getList());
            // adapter is created in initData; the check skips the refresh if results arrive before
            // it exists.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(String code, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onLocationChanged(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // Each location update starts a new query with the stored coordinates.
        searchByLocation();
    }

    private void searchByLocation() {
        presenter.loadByLocation(latitude, longitude);
    }

    @Override
    public void onAddressSelected(String address) {
        dismissProgressDialog();
        ToastUtil.showToast(getString(R.string.s_location_failed));
    }

    @Override
    public void onItemClick(PromotionMerchantModel.ListBean item) {
        Intent intent = new Intent();
        intent.putExtra("promotionItem", item);
        // The caller reads the chosen item from the result Intent; putExtra needs ListBean to be
        // Serializable or Parcelable.
        setResult(RESULT_OK, intent);
        finish();
    }
}
