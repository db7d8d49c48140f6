/*
 * Shows the result of a completed withdrawal, passed in as a serialized "model" extra. It displays
 * the record id, the bank name with the card's last four digits, the requested amount, and that
 * amount minus the cost. The back icon is the only interactive control, and it closes the screen.
 */
package com.gartelio.merchant.activity.withdrawals;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.withdrawals.model.WithdrawalSuccessModel;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.util.MoneyUtil;

public class WithdrawalsSuccessActivity extends BaseActivity {

    @BindView(R.id.app_common_bar_left_iv)
    ImageView app_common_bar_left_iv;
    @BindView(R.id.app_common_bar_right_iv)
    ImageView app_common_bar_right_iv;
    @BindView(R.id.app_common_bar_title_tv)
    TextView app_common_bar_title_tv;

    @BindView(R.id.withdrawals_id)
    TextView withdrawals_id;
    @BindView(R.id.bank_name)
    TextView bank_name;
    @BindView(R.id.withdrawals_amount)
    TextView withdrawals_amount;
    @BindView(R.id.actual_arrival_amount)
    TextView actual_arrival_amount;
    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_withdrawlas_success;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        app_common_bar_title_tv.setText(R.string.withdrawals);
    }

    @Override
    protected void initData() {
        // Expects the launching screen to put a WithdrawalSuccessModel with a record under the
        // "model" key.
        WithdrawalSuccessModel successModel = (WithdrawalSuccessModel) getIntent().getSerializableExtra("model");
        withdrawals_id.setText(String.valueOf(successModel.getRecord().getId()));
        String bankNo = successModel.getRecord().getBankNo();
        // Keeps only the last four characters of the bank number, so bankNo must have at least
        // four. A number ending in 1234 shows the bank name followed by the brackets string filled
        // with 1234.
        bank_name.setText(successModel.getRecord().getBankName()+getString(R.string.brackets,bankNo.substring(bankNo.length()-4)));
        // Amount and cost arrive as strings and are parsed to doubles. With amount "100.00" and
        // cost "2.00", MoneyUtil formats 98.0 as the arrival amount, while the withdrawal amount
        // is shown as the raw string.
        double amount = Double.parseDouble(successModel.getRecord().getAmount());
        double cost = Double.parseDouble(successModel.getRecord().getCost());
        withdrawals_amount.setText(successModel.getRecord().getAmount());
        actual_arrival_amount.setText(MoneyUtil.formatAmount(amount-cost));
    }

    @OnClick(R.id.app_common_bar_left_iv)
    public void onViewClicked(View view) {
        // The back icon is the only id handled here.
        switch (view.getId()) {
            case R.id.app_common_bar_left_iv:
                finish();
                break;

        }
    }
}
