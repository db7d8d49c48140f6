/*
 * Shows the merchant's withdrawable balance, the fee rate and the bank card that will receive the
 * money, then checks and submits a withdrawal amount. Data goes through the presenter: initData
 * asks it for wallet info, and a tap on the withdraw button asks it to apply. Results come back
 * through the WithdrawalView callbacks, and each callback dismisses the progress dialog shown
 * before its request. A card added on another screen arrives as an EventBus event and is appended
 * to the loaded model. onDestroy unregisters from EventBus and cancels pending requests by key.
 */
package com.gartelio.merchant.activity.withdrawals;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.withdrawals.contract.WithdrawalApplyPresenter;
import com.gartelio.merchant.activity.withdrawals.model.BankAccount;
import com.gartelio.merchant.activity.withdrawals.model.WithdrawalModel;
import com.gartelio.merchant.activity.withdrawals.model.WithdrawalSuccessModel;
import com.gartelio.merchant.activity.withdrawals.presenter.WithdrawalPresenter;
import com.gartelio.merchant.activity.withdrawals.view.WithdrawalView;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.model.event.AddBankCardSuccessEvent;
import com.gartelio.merchant.util.MoneyUtil;
import com.gartelio.merchant.util.ToastUtil;
import com.tamic.novate.RxApiManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提现
 */

public class WithdrawalsActivity extends BaseActivity implements WithdrawalView {
    /**
     * Also used as a cancellation key in onDestroy.
     */
    public static final String TAG = "WithdrawalsActivity";
    @BindView(R.id.arrival_bank_card_tv)
    TextView arrival_bank_card_tv;
    @BindView(R.id.service_charge_rate)
    TextView service_charge_rate;
    @BindView(R.id.withdrawals_amount)
    EditText withdrawals_amount;
    @BindView(R.id.total_balance)
    TextView total_balance;
    @BindView(R.id.withdrawals)
    TextView withdrawals;
    /**
     * Null until showWithdrawalInfo receives a loaded model; every method that reads it first
     * checks for null or is reached only after such a check.
     */
    private WithdrawalModel withdrawalModel;
    /**
     * Built with this activity as the WithdrawalView that receives the presenter's results.
     */
    private WithdrawalApplyPresenter presenter = new WithdrawalPresenter(this);

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_withdrawlas;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        setTitle(R.string.withdrawals);
        setReturnBtnEnable();
        setRightIcon(R.mipmap.viewmore_highlights);
        withdrawals_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String amountText = s.toString();
                //找到小数点在字符串中的位置
                int dotIndex = amountText.indexOf(".");
                // dotIndex > 0 skips text with no dot and text that starts with a dot.
                if (dotIndex > 0) {
                    //小数点后超过两位时删掉多出的一位
                    if (amountText.length() - dotIndex - 1 > 2) {
                        s.delete(dotIndex + 3, dotIndex + 4);
                        ToastUtil.showToast(R.string.input_limit);
                    }
                    amountText = s.toString();
                    // Moves the cursor back to the end after any trim.
                    withdrawals_amount.setSelection(amountText.length());
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels any requests RxApiManager holds under this screen's tag and under the submit
        // key.
        RxApiManager.get().cancel(TAG);
        RxApiManager.get().cancel("withdraw/submit");
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // The dialog shown here is dismissed by whichever of showWithdrawalInfo or requestError
        // the presenter calls.
        showProgressLoading();
        presenter.loadWalletInfo();
    }

    @OnClick({R.id.arrival_bank_card_tv, R.id.withdraw_all,
            R.id.withdrawals, R.id.rl_right, R.id.service_charge_rate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Both rows lead to adding a card only when no account is loaded; with at least one
            // account the tap does nothing.
            case R.id.arrival_bank_card_tv:
            case R.id.service_charge_rate:
                if (withdrawalModel == null || withdrawalModel.getAccounts() == null || withdrawalModel.getAccounts().size() == 0) {
                    openAddBankCard();
                }
                break;
            case R.id.withdraw_all:
                // Copies the balance label as shown; the text passes through the two-decimal
                // watcher and is parsed only when the withdrawal is submitted.
                String amount = total_balance.getText().toString();
                withdrawals_amount.setText(amount);
                withdrawals_amount.setSelection(amount.length());
                break;
            case R.id.withdrawals:
                // This check comes before isAmountValid, which reads withdrawalModel without a
                // null check of its own.
                if (withdrawalModel == null || withdrawalModel.getAccounts() == null || withdrawalModel.getAccounts().size() == 0) {
                    ToastUtil.showToast(R.string.please_add_bankcard);
                    return;
                }
                if (isAmountValid()) {
                    double withdrawalAmount = MoneyUtil.parseAmount(withdrawals_amount.getText().toString().trim());
                    showProgressLoading();
                    // Submits the id of the account at getSelectedIndex; the progress dialog is
                    // cleared by showWithdrawalSuccess, showServerMessage or requestError.
                    presenter.applyWithdrawal(withdrawalModel.getAccounts().get(withdrawalModel.getSelectedIndex()).getId(), withdrawalAmount);

                }
                break;
            case R.id.rl_right:
                startActivity(new Intent(this, WithdrawalsRecordActivity.class));
                break;
        }
    }

    /**
     * Both bounds are inclusive and the upper one is tested first, so only one message shows. With
     * a wallet of 100 and a limit of 10, both 10 and 100 pass, 100.01 shows too_more, and 9.99
     * shows too_small followed by the limit.
     */
    private boolean isAmountValid() {
        boolean isValid = true;
        double amount = MoneyUtil.parseAmount(withdrawals_amount.getText().toString().trim());
        if (amount > MoneyUtil.parseAmount(withdrawalModel.getWallet())) {
            isValid = false;
            ToastUtil.showToast(getString(R.string.too_more));
        } else if (amount < Double.parseDouble(withdrawalModel.platformSetup.getMerchantWithdrawLimit())) {
            isValid = false;
            ToastUtil.showToast(getString(R.string.too_small) + withdrawalModel.platformSetup.getMerchantWithdrawLimit());
        }
        return isValid;
    }

    //添加完银行卡后要将银行卡添加到银行卡列表中
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addBankCardSuccess(AddBankCardSuccessEvent successEvent) {
        // Before withdrawalModel has loaded the new card is only shown; the model comes with the load.
        if (withdrawalModel == null) {
            showArrivalBank(successEvent.getBankName(), successEvent.getNo());
            return;
        }
        // A null account list is replaced so the new card can be appended.
        if (withdrawalModel.getAccounts() == null) {
            withdrawalModel.setAccounts(new ArrayList<>());
        }
        // The new account is built from only the event's id, bank name and number, and is appended
        // to the end of the list.
        BankAccount newBankAccount = new BankAccount();
        newBankAccount.setId(successEvent.getBankId());
        newBankAccount.setBankName(successEvent.getBankName());
        newBankAccount.setNo(successEvent.getNo());
        withdrawalModel.getAccounts().add(newBankAccount);
        showArrivalBank(successEvent.getBankName(), successEvent.getNo());
    }

    private void showArrivalBank(String bankName, String bankNO) {
        // Shows the bank name followed by the last four characters of the number inside the
        // brackets string; a number shorter than four characters makes substring throw
        // StringIndexOutOfBoundsException.
        arrival_bank_card_tv.setText(bankName + getString(R.string.brackets, bankNO.substring(bankNO.length() - 4)));
        arrival_bank_card_tv.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public void showWithdrawalInfo(WithdrawalModel withdrawalModel) {
        dismissProgressDialog();
        // A null model only clears the dialog; the labels keep their layout text and
        // withdrawalModel stays unset.
        if (withdrawalModel != null) {
            this.withdrawalModel = withdrawalModel;
            // The fee is stored as a fraction and shown as a percentage: "0.006" becomes 0.6
            // before MoneyUtil formats it and the percent sign is appended.
            service_charge_rate.setText(getString(R.string.service_charge_rate) +
                    MoneyUtil.formatAmount(Double.parseDouble(withdrawalModel.platformSetup.getMerchantWithdrawFee()) * 100) + getString(R.string.percent_sign));
            total_balance.setText(withdrawalModel.getWallet());
            if (withdrawalModel.getAccounts() == null
                    || withdrawalModel.getAccounts().size() <= 0) {
                arrival_bank_card_tv.setText(getString(R.string.click_add_bankcard));
            } else {
                showArrivalBank(withdrawalModel.getAccounts().get(withdrawalModel.getSelectedIndex()).getBankName(), withdrawalModel.getAccounts().get(withdrawalModel.getSelectedIndex()).getNo());
            }
        }
    }

    @Override
    public void showWithdrawalSuccess(WithdrawalSuccessModel withdrawalSuccessModel) {
        dismissProgressDialog();

        // The success model is passed on as the "model" extra, and finishing removes this form
        // from the back stack.
        Intent intent = new Intent();
        intent.putExtra("model", withdrawalSuccessModel);
        intent.setClass(this, WithdrawalsSuccessActivity.class);
        startActivity(intent);
        finish();
    }

    private void openAddBankCard() {
        startActivity(new Intent(this, AddBankCardActivity.class));
    }

    @Override
    public void requestError(Throwable e) {
        dismissProgressDialog();
        ToastUtil.showToast(e.getMessage());
        // Any failure, whether from the wallet load or the submission, closes the screen after the
        // toast; showServerMessage instead keeps it open.
        finish();
    }

    @Override
    public void showServerMessage(String message) {
        dismissProgressDialog();
        ToastUtil.showToast(message);
    }
}
