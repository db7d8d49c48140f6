/*
 * Shows the merchant's wallet balance and links to the withdrawal and add-bank-card screens.
 * initData asks the presenter for the balance, which comes back through showWallet. A
 * withdrawal-success event posted on the EventBus lowers the shown balance locally without
 * fetching it again. Request failures show a toast and close the screen, while server messages
 * only show a toast.
 */
package com.gartelio.merchant.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.main.model.WalletModel;
import com.gartelio.merchant.activity.main.presenter.WalletPresenter;
import com.gartelio.merchant.activity.main.presenterimpl.WalletPresenterImpl;
import com.gartelio.merchant.activity.main.view.WalletView;
import com.gartelio.merchant.activity.withdrawals.AddBankCardActivity;
import com.gartelio.merchant.activity.withdrawals.WithdrawalsActivity;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.model.event.WithdrawalSuccessEvent;
import com.gartelio.merchant.util.MoneyUtil;
import com.gartelio.merchant.util.ToastUtil;
import com.tamic.novate.RxApiManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletActivity extends BaseActivity implements WalletView {

  @BindView(R.id.app_common_bar_left_iv)
  ImageView back;
  @BindView(R.id.wallet)
  TextView wallet;

  @BindView(R.id.withdrawal)
  TextView withdrawal;
  @BindView(R.id.add_bankcard)
  TextView addBankCard;

  private WalletPresenter presenter = new WalletPresenterImpl(this);


  @Override
  protected int getMainContentViewId() {
    return R.layout.activity_wallet;
  }

  @Override
  protected void initComponents() {
    ButterKnife.bind(this);
    // Registered here and unregistered in onDestroy, so events arrive only while this activity
    // exists.
    EventBus.getDefault().register(this);
    setReturnBtnEnable();

  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    // Cancels a pending balance request by its tag so that showWallet is not called on a destroyed
    // screen.
    RxApiManager.get().cancel("user/walletAmout");
    super.onDestroy();
  }

  @Override
  protected void initData() {
    showProgressLoading();
    presenter.loadWallet();
  }

  @OnClick({R.id.withdrawal, R.id.add_bankcard})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.withdrawal:
        Intent intent = new Intent();
        intent.setClass(this, WithdrawalsActivity.class);
        startActivity(intent);
        break;
      case R.id.add_bankcard:
        intent = new Intent(this, AddBankCardActivity.class);
        // The caller's simple class name is passed under "sign" for the opened screen to read.
        intent.putExtra("sign", WalletActivity.class.getSimpleName());
        startActivity(intent);
        break;
    }
  }
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void withdrawalSuccess(WithdrawalSuccessEvent event) {
    // The new balance is worked out from the text on screen, so it relies on showWallet having set
    // a parseable amount; for example, 100.00 shown minus 30.00 withdrawn gives 70.0, which is
    // then formatted back.
    double balance = MoneyUtil.parseAmount(wallet.getText().toString()) - MoneyUtil.parseAmount(event.getAmount());
    wallet.setText(MoneyUtil.formatAmount(balance));
  }

  @Override
  public void showWallet(WalletModel walletModel) {
    dismissProgressDialog();
    wallet.setText(walletModel.getWallet());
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
}
