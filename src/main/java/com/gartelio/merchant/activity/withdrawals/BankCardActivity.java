/*
 * Shows one saved bank card, passed in as the "bankAccount" extra, and lets the user delete it.
 * initData fills the icon, bank name, card number and the current user's name. The delete button
 * opens a confirm dialog whose confirm asks DeleteBankAccountPresenter to delete the card by its
 * account id. On success this screen and AddBankCardActivity are both closed. Failures only show a
 * toast and keep the screen open.
 */
package com.gartelio.merchant.activity.withdrawals;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.withdrawals.contract.BankCardPresenter;
import com.gartelio.merchant.activity.withdrawals.model.BankAccount;
import com.gartelio.merchant.activity.withdrawals.presenter.DeleteBankAccountPresenter;
import com.gartelio.merchant.activity.withdrawals.view.DeleteBankAccountView;
import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.util.DialogHelper;
import com.gartelio.merchant.util.ImageLoader;
import com.gartelio.merchant.util.ToastUtil;
import com.tamic.novate.RxApiManager;

public class BankCardActivity extends BaseActivity implements DeleteBankAccountView {

    @BindView(R.id.bank_icon)
    ImageView bankIcon;
    @BindView(R.id.bank_name)
    TextView bankName;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.bank_no)
    TextView bankNo;
    @BindView(R.id.delete)
    TextView delete;

    /**
     * Reports back through the DeleteBankAccountView callbacks below.
     */
    private BankCardPresenter presenter = new DeleteBankAccountPresenter(this);
    /**
     * Read from the intent in initData. When the extra is missing, the view fields are left as the
     * layout defines them.
     */
    private BankAccount bankAccount;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_bankcard;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        setReturnBtnEnable();
    }

    @Override
    protected void initData() {
        // Sent by AddBankCardActivity's list click under the same key.
        bankAccount = (BankAccount) getIntent().getSerializableExtra("bankAccount");
        if(bankAccount!=null){
            // Uses whatever icon URL the entry carries; AddBankCardActivity sets one only on its
            // first list entry.
            ImageLoader.loadImage(this,bankAccount.bankPicUrl,bankIcon);
            name.setText(UserInfoManager.getUserInfo().getName());
            bankName.setText(bankAccount.getBankName());
            bankNo.setText(bankAccount.getNo());
        }
    }

    @OnClick(R.id.delete)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete:
                DialogHelper.createDialog(this, R.layout.dialog_delete_bankcard, Gravity.CENTER,
                        true, new DialogHelper.DialogCallback() {
                            @Override
                            public void onDialogReady(final Dialog mDialog, View view) {
                                view.findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog.dismiss();
                                    }
                                });
                                view.findViewById(R.id.bt_comfirm).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog.dismiss();
                                        showProgressLoading();
                                        // The result arrives in onBankAccountDeleted,
                                        // showServerMessage or requestError, each of which clears
                                        // the spinner.
                                        presenter.deleteBankCard(bankAccount.getId());
                                    }
                                });
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void onBankAccountDeleted() {
        dismissProgressDialog();
        ToastUtil.showToast(getString(R.string.delete_bank_success));
        // The add-card screen is also closed by class name through MerchantApplication, so its
        // list no longer shows the removed card.
        MerchantApplication.getOrCreateInstance().finishActivity(
                AddBankCardActivity.class.getSimpleName());
        finish();
    }

    @Override
    public void requestError(Throwable error) {
        // Unlike AddBankCardActivity, a failure leaves this screen open so the user can retry.
        dismissProgressDialog();
        ToastUtil.showToast(error.getMessage());
    }

    @Override
    public void showServerMessage(String message) {
        dismissProgressDialog();
        ToastUtil.showToast(message);
    }

    @Override
    protected void onDestroy() {
        //取消请求
        RxApiManager.get().cancel("bankAccount/deleteBankAccount");
        super.onDestroy();
    }
}
