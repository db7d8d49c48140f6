/*
 * Shows today's, this week's and this month's income totals and links to the wallet screen.
 * initData shows a loading indicator and asks the presenter, which holds this activity as its
 * IncomeView, to load the totals. The result comes back through showIncome, while requestError and
 * showServerMessage report failures, and each of the three dismisses the loading indicator first.
 * Leaving the screen cancels the pending request registered under its path key.
 */
package com.gartelio.merchant.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.main.model.IncomeModel;
import com.gartelio.merchant.activity.main.presenter.IncomePresenter;
import com.gartelio.merchant.activity.main.presenterimpl.IncomePresenterImpl;
import com.gartelio.merchant.activity.main.view.IncomeView;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.util.ToastUtil;
import com.tamic.novate.RxApiManager;

public class IncomeActivity extends BaseActivity implements IncomeView {


    /**
     * Right-hand header area that opens WalletActivity when tapped.
     */
    @BindView(R.id.rl_right)
    RelativeLayout wallet;
    @BindView(R.id.today_total_income)
    TextView todayTotalIncome;
    @BindView(R.id.week_total_income)
    TextView weekTotalIncome;
    @BindView(R.id.month_total_income)
    TextView monthTotalIncome;


    /**
     * Created with this activity as its view, so results are delivered to the IncomeView methods
     * below.
     */
    private IncomePresenter presenter = new IncomePresenterImpl(this);

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_income;
    }

    @Override
    protected void initComponents() {
        // Binds the annotated fields; the text views and the wallet area are null until this runs.
        ButterKnife.bind(this);
        setReturnBtnEnable();
        setRightIcon(R.mipmap.credit_card);
    }

    @Override
    protected void initData() {
        showProgressLoading();
        presenter.loadIncome();
    }

    @Override
    protected void onDestroy() {
        // Cancel the pending income request
        RxApiManager.get().cancel("walletRecords/sumWalletRecords");
        super.onDestroy();
    }

    @OnClick(R.id.rl_right)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_right:
                Intent intent = new Intent();
                intent.setClass(IncomeActivity.this, WalletActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void showIncome(IncomeModel model) {
        dismissProgressDialog();
        todayTotalIncome.setText(model.getDay().getSum());
        weekTotalIncome.setText(model.getWeek().getSum());
        monthTotalIncome.setText(model.getMonth().getSum());
    }

    @Override
    public void requestError(Throwable e) {
        dismissProgressDialog();
        ToastUtil.showToast(e.getMessage());
        // A failed load closes the screen, whereas a server message in showServerMessage leaves it
        // open.
        finish();
    }

    @Override
    public void showServerMessage(String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }
}
