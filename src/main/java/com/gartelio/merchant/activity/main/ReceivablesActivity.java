/*
 * Merchant home screen showing the profile name and avatar, a short list of orders and shortcuts
 * to income, records, activities, settings and the QR code. It serves two presenters: as
 * OrderListView it receives orders into a list shared with the adapter, and as AppVersionView it
 * passes version data to UpdateChecker. User info comes from UserInfoManager and is refilled from
 * the saved "user_info" preference when missing. EventBus events reload the orders or refresh the
 * profile, and onDestroy unregisters, cancels both pending requests and unbinds the views.
 */
package com.gartelio.merchant.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.AuthenticationActivity;
import com.gartelio.merchant.activity.MyActivityListActivity;
import com.gartelio.merchant.activity.QRCodeActivity;
import com.gartelio.merchant.activity.SetupActivity;
import com.gartelio.merchant.activity.login.LoginActivity;
import com.gartelio.merchant.activity.main.model.Order;
import com.gartelio.merchant.activity.main.presenter.OrderListPresenter;
import com.gartelio.merchant.activity.main.presenterimpl.OrderListPresenterImpl;
import com.gartelio.merchant.activity.main.view.OrderListView;
import com.gartelio.merchant.adapter.OrderRecordAdapter;
import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.model.AppVersionDataModel;
import com.gartelio.merchant.model.Event;
import com.gartelio.merchant.mvp.AppVersionPresenter;
import com.gartelio.merchant.mvp.AppVersionPresenterImpl;
import com.gartelio.merchant.mvp.AppVersionView;
import com.gartelio.merchant.util.AppUtils;
import com.gartelio.merchant.util.ImageLoader;
import com.gartelio.merchant.util.SharedPrefs;
import com.gartelio.merchant.util.ToastUtil;
import com.gartelio.merchant.util.UpdateChecker;
import com.tamic.novate.RxApiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

public class ReceivablesActivity extends BaseActivity implements OrderListView, AppVersionView {

    @BindView(R.id.setting)
    ImageView setting;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.merchant_name)
    TextView merchantName;
    @BindView(R.id.barcode)
    ImageView barcode;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.no_data)
    TextView no_data;
    @BindView(R.id.see_all)
    TextView seeAll;
    @BindView(R.id.manage_money)
    RelativeLayout manageMoney;
    @BindView(R.id.rl_qrcode)
    RelativeLayout rlQrcode;
    private OrderRecordAdapter orderAdapter;
    /**
     * The same list instance is handed to the adapter, so it must be cleared and refilled in
     * place, never reassigned.
     */
    private List<Order> orders = new ArrayList<>();
    @BindView(R.id.right_arrow)
    ImageView rightArrow;
    /**
     * Paging window passed to loadOrders; every load in this class sends offset 0 and pageSize 3,
     * i.e. the first three orders.
     */
    private int offset = 0;
    private int pageSize = 3;
    private OrderListPresenter presenter = new OrderListPresenterImpl(this);
    private Unbinder unbinder;
    private AppVersionPresenter versionPresenter = new AppVersionPresenterImpl(this);


    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_receivables;
    }

    @Override
    protected void initComponents() {
        // The Unbinder is kept so onDestroy can clear the bindings; the list view must be bound
        // before the adapter is attached.
        unbinder = ButterKnife.bind(this);
        orderAdapter = new OrderRecordAdapter(ReceivablesActivity.this, orders);
        listView.setAdapter(orderAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the existing instance resets the paging window and reloads the
        // orders.
        if (presenter != null) {
            showProgressLoading();
            offset = 0;
            pageSize = 3;
            presenter.loadOrders(offset, pageSize);
        }
    }

    @Override
    protected void initData() {
        if (UserInfoManager.getUserInfo() != null) {
            // Glide's memory cache is cleared before the profile is shown, so a later avatar load
            // cannot reuse an image cached in memory.
            Glide.get(getApplicationContext()).clearMemory();
            merchantName.setText(UserInfoManager.getUserInfo().getName());
        }
        showProgressLoading();
        presenter.loadOrders(offset, pageSize);
        versionPresenter.loadVersion();
        // Registered here and unregistered in onDestroy; onEvent receives events on the main
        // thread.
        EventBus.getDefault().register(this);
        // Close the login screen after a short delay once a token is stored
        Observable.timer(2, TimeUnit.SECONDS).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onDelayed((Long) o);
            }

            public void onDelayed(Long o) {
                // LoginActivity is finished, looked up by its simple class name, only when a
                // non-empty token has been saved; otherwise the login screen is left in place.
                if (!TextUtils.isEmpty(SharedPrefs.getInstance().getString("token"))) {
                    MerchantApplication.getOrCreateInstance().finishActivity(LoginActivity.class.getSimpleName());
                }
            }
        });
        AppUtils.getUuid(this);
    }

    /**
     * layout_my_activity has no bound field but is still a click target.
     */
    @OnClick({R.id.logo, R.id.setting, R.id.layout_my_activity, R.id.manage_money, R.id.see_all, R.id.rl_qrcode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.logo:
                startActivity(new Intent(this, AuthenticationActivity.class));
                break;
            case R.id.setting:
                startActivity(new Intent(this, SetupActivity.class));
                break;
            case R.id.layout_my_activity:
                startActivity(new Intent(this, MyActivityListActivity.class));
                break;
            case R.id.manage_money:
                Intent intent = new Intent();
                intent.setClass(ReceivablesActivity.this, IncomeActivity.class);
                startActivity(intent);
                break;
            case R.id.see_all:
                Intent recordIntent = new Intent();
                recordIntent.setClass(ReceivablesActivity.this, RecordActivity.class);
                startActivity(recordIntent);
                break;
            case R.id.rl_qrcode:
                // Before the QR code screen opens, a missing in-memory user is restored from the
                // saved "user_info" object, but only if that object has a non-empty id.
                if (UserInfoManager.getUserInfo() == null) {
                    UserInfoManager.UserInfo userInfo = SharedPrefs.getInstance().getObject("user_info", UserInfoManager.UserInfo.class);
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getId())) {
                        UserInfoManager.setUserInfo(userInfo);
                    }
                }
                startActivity(new Intent(this, QRCodeActivity.class));
                break;
        }
    }

    @Override
    public void requestError(Throwable e) {
        // Unlike the income screen, an error here leaves this screen open.
        dismissProgressDialog();
        ToastUtil.showToast(e.getMessage());
    }


    @Override
    public void showServerMessage(String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike the QR code click, the saved object is restored here without checking its id.
        if (UserInfoManager.getUserInfo() == null) {
            UserInfoManager.setUserInfo(SharedPrefs.getInstance().getObject("user_info", UserInfoManager.UserInfo.class));
        }
        // Avatar and name are refreshed on every resume, so changes made on other screens appear
        // when returning.
        if (logo != null && UserInfoManager.getUserInfo() != null) {
            ImageLoader.loadCircleWithPlaceholder(mActivity, UserInfoManager.getUserInfo().getAvatar(), logo);
            merchantName.setText(UserInfoManager.getUserInfo().getName());
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering first stops new events from reaching views that are about to be unbound.
        EventBus.getDefault().unregister(this);
        // Cancel the pending order list and version requests
        RxApiManager.get().cancel("paymentOrders/receiveOrderList");
        RxApiManager.get().cancel("appVersion/androidPhoneMerchantVersion");
        // The null check covers a destroy that happens before initComponents has bound the views.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void showOrders(List<Order> orderList) {
        dismissProgressDialog();
        // Clearing before refilling replaces rather than appends; a null result leaves the list
        // empty and shows the no-data label.
        orders.clear();
        if (orderList != null) {
            orders.addAll(orderList);
        }
        orderAdapter.notifyDataSetChanged();
        // orders is never null, so visibility depends only on emptiness: e.g. two orders hide the
        // label, none shows it.
        if (orders != null && orders.size() != 0) {
            no_data.setVisibility(View.GONE);
        } else {
            no_data.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showAppVersion(AppVersionDataModel model) {
        new UpdateChecker().checkUpdate(model);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        // Type 2 reloads the orders with the same window; type 3 redraws the avatar, when one is
        // set, and the name from UserInfoManager; other types are ignored.
        if (2 == event.getType()) {
            presenter.loadOrders(offset, pageSize);
        } else if (3 == event.getType()) {
            if (UserInfoManager.getUserInfo().getAvatar() != null && logo != null) {
                ImageLoader.loadCircleWithPlaceholder(mActivity, UserInfoManager.getUserInfo().getAvatar(), logo);
            }
            merchantName.setText(UserInfoManager.getUserInfo().getName());
        }
    }
}
