/*
 * Shows a paged list of order records. The presenter fetches pages of fifteen, and showOrderPage
 * appends each one to the list behind the adapter. Tapping the footer row loads the next page, and
 * an event of type 2 on the EventBus restarts from page 0. page serves as the next page index and,
 * at -1, as the flag that everything has been loaded. Presenter errors show a toast and close the
 * screen.
 */
package com.gartelio.merchant.activity.main;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.main.model.Order;
import com.gartelio.merchant.activity.main.presenter.OrderPagePresenter;
import com.gartelio.merchant.activity.main.presenterimpl.OrderPagePresenterImpl;
import com.gartelio.merchant.activity.main.view.OrderPageView;
import com.gartelio.merchant.adapter.OrderRecordAdapter;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.model.Event;
import com.gartelio.merchant.util.ToastUtil;
import com.tamic.novate.RxApiManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordActivity extends BaseActivity implements OrderPageView {

  @BindView(R.id.see_record)
  TextView seeRecord;
  @BindView(R.id.list_view)
  ListView listView;

  /**
   * The adapter shares this list, so it is changed in place and followed by notifyDataSetChanged
   * rather than replaced.
   */
  private List<Order> orders = new ArrayList<>();
  private OrderRecordAdapter adapter;
  /**
   * Index of the next page to request; set to -1 once a short page shows that nothing remains.
   */
  private int page = 0;
  private int pageSize = 15;
  private OrderPagePresenter presenter = new OrderPagePresenterImpl(this);
  private TextView footerView;

  @Override
  protected int getMainContentViewId() {
    return R.layout.activity_record;
  }

  @Override
  protected void initComponents() {
    ButterKnife.bind(this);
    setReturnBtnEnable();
    setTitle(R.string.trade_record_title);
    // The footer is added before setAdapter so that the ListView wraps the adapter with footer
    // support.
    footerView = new TextView(getApplicationContext());
    footerView.setHeight(com.lcodecore.tkrefreshlayout.utils.DensityUtil.dp2px(getApplicationContext(), 30));
    footerView.setText(getString(R.string.more));
    footerView.setGravity(Gravity.CENTER);
    footerView.setTextColor(Color.WHITE);
    footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    footerView.setOnClickListener(new View.OnClickListener() { //加载更多
      @Override
      public void onClick(View v) {
        // A page of -1 means all rows are loaded, so taps on the footer do nothing.
        if (page > -1) {
          showProgressLoading();
          presenter.loadOrderPage(page, pageSize);
        }
      }
    });
    listView.addFooterView(footerView);
    adapter = new OrderRecordAdapter(this, orders);
    listView.setAdapter(adapter);
  }

  @Override
  protected void initData() {
    showProgressLoading();
    presenter.loadOrderPage(page, pageSize);
    EventBus.getDefault().register(this);
  }

  @Override
  public void showOrderPage(List<Order> newOrders) {
    // The first page (again after a payment push) replaces the rows and revives the footer.
    if (page == 0) {
      orders.clear();
      footerView.setText(getString(R.string.more));
    }
    // Example: with pageSize 15, a full first page moves page to 1; a later page of 7 rows sets
    // page to -1 and the footer shows the no-more text.
    page++;
    if (newOrders!=null && newOrders.size() < pageSize) { //加载完所有数据
      page = -1;
      footerView.setText(getString(R.string.no_more));
    }
    orders.addAll(newOrders);
    adapter.notifyDataSetChanged();
    dismissProgressDialog();
  }

  @Override
  public void requestError(Throwable throwable) {
    dismissProgressDialog();
    ToastUtil.showToast(throwable.getMessage());
    finish();
  }

  @Override
  public void showServerMessage(String msg) {
    dismissProgressDialog();
    ToastUtil.showToast(msg);
  }

  @Override
  protected void onDestroy() {
    // Cancels any in-flight page request by its tag so that a reply does not reach a destroyed
    // screen.
    RxApiManager.get().cancel("paymentOrders/receiveOrderList");
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(Event event) {
    if (2 == event.getType()) { //刷新列表
      // Restarting at 0 makes showOrderPage clear the old rows before it adds the fresh page.
      page = 0;
      pageSize = 15;
      presenter.loadOrderPage(page, pageSize);
    }
  }
}
