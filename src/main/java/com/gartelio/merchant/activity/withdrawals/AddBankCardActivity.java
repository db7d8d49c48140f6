/*
 * Shows a merchant's saved withdrawal bank cards or lets them bind a new one. A presenter does the
 * requests and calls back into the BankAccountView methods below. initData picks a path from the
 * "sign" extra: opened from WalletActivity it loads the card list, otherwise it checks identity
 * verification. showBankAccounts, showAuthentication and the Next button switch between the tips
 * block, the entry form and the list. The bank name is looked up from the card number through
 * BankCardQuery, which answers on bankNameHandler. A successful add is re-broadcast on EventBus,
 * and an EventBus string event triggers a fresh verification check.
 */
package com.gartelio.merchant.activity.withdrawals;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.AuthenticationActivity;
import com.gartelio.merchant.activity.main.WalletActivity;
import com.gartelio.merchant.activity.withdrawals.contract.BankAccountContract;
import com.gartelio.merchant.activity.withdrawals.model.BankAccount;
import com.gartelio.merchant.activity.withdrawals.presenter.BankAccountPresenter;
import com.gartelio.merchant.activity.withdrawals.view.BankAccountView;
import com.gartelio.merchant.adapter.BankCardAdapter;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.model.AuthenticationModel;
import com.gartelio.merchant.model.event.AddBankCardSuccessEvent;
import com.gartelio.merchant.util.AppConstants;
import com.gartelio.merchant.util.BankCardQuery;
import com.gartelio.merchant.util.DialogHelper;
import com.gartelio.merchant.util.ToastUtil;
import com.tamic.novate.RxApiManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//绑定银行卡
public class AddBankCardActivity extends BaseActivity implements BankAccountView {

    @BindView(R.id.app_common_bar_left_iv)
    ImageView app_common_bar_left_iv;
    @BindView(R.id.app_common_bar_title_tv)
    TextView app_common_bar_title_tv;
    @BindView(R.id.app_common_bar_right_iv)
    ImageView appCommonBarRightIv;
    @BindView(R.id.add_bankcard_tips)
    RelativeLayout addBankcardTips;
    @BindView(R.id.add_bankcard_message2)
    TextView addBankcardMessage2;
    @BindView(R.id.add_bankcard_layout)
    LinearLayout addBankcardLayout;
    @BindView(R.id.bank_deposit)
    TextView bankDeposit;
    @BindView(R.id.bank_city)
    EditText bank_city;
    @BindView(R.id.bank_name)
    TextView bankName;
    @BindView(R.id.bank_account)
    EditText bankAccount;
    @BindView(R.id.next)
    TextView next;
    @BindView(R.id.bank_card_lv)
    ListView bankCardLv;

    /**
     * Adapter over bankAccounts. The list is changed in place and the adapter notified, so the
     * same list instance must stay in use.
     */
    private BankCardAdapter bankAccountAdapter;
    /**
     * Shared with the adapter and with the item click listener, which indexes it by list position.
     * showBankAccounts appends to it and never clears it.
     */
    private List<BankAccount> bankAccounts = new ArrayList<>();
    private BankCardQuery bankNameQuery = new BankCardQuery();
    private BankAccountContract presenter = new BankAccountPresenter(this);
    /**
     * Last verification state delivered by the presenter. It stays null until showAuthentication
     * runs, and onViewClicked treats null as not verified.
     */
    private AuthenticationModel authenticationModel;
    /**
     * Kept so authenticationEnd can close the verify prompt once verification completes. Only
     * showAuthenticationDialog sets it; the waiting-for-review dialog is not stored.
     */
    private Dialog authDialog;
    /**
     * Simple class name of the launching screen, taken from the "sign" extra. Compared with
     * WalletActivity to choose list mode or bind-only mode; null selects bind-only.
     */
    private String signSource;

    /**
     * Handles BankCardQuery results. The no-argument Handler is built while the activity is
     * constructed, so it runs on the main thread and may touch views. Message 1 is treated as not
     * found. Message 2 carries a bankCode in its data bundle.
     */
    private Handler bankNameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.showToast(getString(R.string.warn_no_fount));
                    bankName.setText("");
                    break;
                case 2:
                    String bankCode = msg.getData().getString("bankCode");
                    String result = bankNameQuery.getBankNameByCode(getApplicationContext(),
                            bankCode);
                    //设置银行卡图标
                    if(bankAccounts!=null && bankAccounts.size()>0){
                        // Only the first list entry gets an icon URL, built by appending the bank
                        // code to BANK_ICON_URL. The adapter is then refreshed so the row redraws.
                        bankAccounts.get(0).bankPicUrl = AppConstants.BANK_ICON_URL + "?d=cashier&t="+bankCode;
                        bankAccountAdapter.notifyDataSetChanged();
                    }
                    // An empty name from getBankNameByCode is handled the same way as message 1,
                    // so the name field is left blank and later blocks submission.
                    if (TextUtils.isEmpty(result)) {
                        ToastUtil.showToast(getString(R.string.warn_no_fount));
                        bankName.setText("");
                    } else {
                        bankName.setText(result);
                    }
                    break;
            }
        }
    };

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_add_bankcard;
    }

    @Override
    protected void initComponents() {
        // Must run before any bound field is used below, since the views are null until bound.
        ButterKnife.bind(this);
        // Registration lets authenticationEnd receive events; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        setRightIcon(R.mipmap.information_button);
        app_common_bar_title_tv.setText(R.string.add_bankcard);
        // An IME action on the card field starts a lookup. Returning false lets the editor's
        // default action still run.
        bankAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                queryBankName();
                return false;
            }
        });
        // Losing focus also starts a lookup, so the name is resolved even without an IME action.
        // Both paths can fire for the same input.
        bankAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    queryBankName();
                }
            }
        });
        bankAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit drops the previously resolved bank name. The empty-name check in
                // onViewClicked then blocks submission until a new lookup succeeds.
                bankName.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bankAccountAdapter = new BankCardAdapter(this,bankAccounts);
        bankCardLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AddBankCardActivity.this,BankCardActivity.class);
                // BankCardActivity reads this extra back with getSerializableExtra under the same
                // key.
                intent.putExtra("bankAccount",bankAccounts.get(position));
                startActivity(intent);
            }
        });
        bankCardLv.setAdapter(bankAccountAdapter);

        signSource = getIntent().getStringExtra("sign");

    }

    @Override
    protected void initData() {
        // The spinner is cleared by whichever presenter callback arrives next.
        showProgressLoading();
        // Calling equals on the constant's result keeps this check null-safe when signSource is
        // absent.
        if(WalletActivity.class.getSimpleName().equals(signSource)){
            bankCardLv.setVisibility(View.VISIBLE);
            setTipsVisibility(View.GONE);
            addBankcardMessage2.setVisibility(View.GONE);
            addBankcardLayout.setVisibility(View.GONE);
            // List mode: only the card list is visible, and showBankAccounts decides the layout
            // once the accounts arrive.
            presenter.requestBankAccounts();
        }else {
            setTipsVisibility(View.VISIBLE);
            bankCardLv.setVisibility(View.GONE);
            addBankcardMessage2.setVisibility(View.GONE);
            addBankcardLayout.setVisibility(View.GONE);
            // Bind-only mode: tips and Next are shown while the verification state is fetched.
            presenter.requestAuthentication();
        }
    }

    @Override
    public void showBankAccounts(List<BankAccount> accounts) {
        dismissProgressDialog();
        if(accounts!=null && accounts.size()>0){
            bankCardLv.setVisibility(View.VISIBLE);
            setTipsVisibility(View.GONE);
            addBankcardMessage2.setVisibility(View.GONE);
            addBankcardLayout.setVisibility(View.GONE);
            bankAccounts.addAll(accounts);
            bankNameQuery.resolveBankName(getApplicationContext(),
                    accounts.get(0).getNo(),
                    bankNameHandler);
            bankAccountAdapter.notifyDataSetChanged();
        }else{
            setTipsVisibility(View.VISIBLE);
            addBankcardMessage2.setVisibility(View.GONE);
            addBankcardLayout.setVisibility(View.GONE);
            bankCardLv.setVisibility(View.GONE);
            presenter.requestAuthentication();
        }
    }

    /**
     * Tips block and Next button are shown or hidden together here. onViewClicked later hides only
     * the tips, leaving Next visible to submit the form.
     */
    private void setTipsVisibility(int visibility){
        addBankcardTips.setVisibility(visibility);
        next.setVisibility(visibility);
    }

    @Override
    public void requestError(Throwable error) {
        dismissProgressDialog();
        ToastUtil.showToast(error.getMessage());
        finish();
    }

    @Override
    public void showServerMessage(String message) {
        dismissProgressDialog();
        ToastUtil.showToast(message);
    }

    @Override
    public void showAuthentication(AuthenticationModel authenticationModel) {
        dismissProgressDialog();
        this.authenticationModel = authenticationModel;
        if(authenticationModel == null || authenticationModel.getCerInfo()==null){
            //还未认证，显示认证dialog
            showAuthenticationDialog();
        }else if(!authenticationModel.getCerInfo().isCertifyCompleted()){
            if(authenticationModel.getCerInfo().isCanCertify()){
                showAuthenticationDialog();
            }else {
                DialogHelper.createDialog(this, R.layout.dialog_logout, Gravity.CENTER, true, new DialogHelper.DialogCallback() {
                    @Override
                    public void onDialogReady(final Dialog dialog, View view) {
                        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.s_hint);
                        ((TextView) view.findViewById(R.id.tv_content)).setText(R.string.s_cerinfo_wait_auditing);
                        Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
                        bt_cancle.setText(R.string.s_cancel);
                        Button bt_comfirm = (Button) view.findViewById(R.id.bt_comfirm);
                        bt_comfirm.setText(R.string.s_confirm);
                        bt_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel on the review notice leaves the screen altogether.
                                // Confirm only closes the dialog.
                                finish();
                                dialog.dismiss();
                            }
                        });
                        bt_comfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void showAddBankCardSuccess(AddBankCardSuccessEvent event) {
        dismissProgressDialog();
        // The presenter's event is filled with the entered bank name and card number, spaces
        // removed, before being broadcast to other subscribers.
        event.setBankName(bankName.getText().toString().trim().replace(" ",""));
        event.setNo(bankAccount.getText().toString().trim().replace(" ",""));
        EventBus.getDefault().post(event);
        // From the wallet the screen stays open and reloads through initData; from anywhere else
        // it closes.
        if(WalletActivity.class.getSimpleName().equals(signSource)){
            initData();
        }else {
            finish();
        }
    }

    private void showAuthenticationDialog() {
        // Stored so authenticationEnd can dismiss this prompt if verification finishes while it is
        // open.
        authDialog = DialogHelper.createDialog(this, R.layout.dialog_logout, Gravity.CENTER, true, new DialogHelper.DialogCallback() {
            @Override
            public void onDialogReady(final Dialog dialog, View view) {
                ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.s_hint);
                ((TextView) view.findViewById(R.id.tv_content)).setText(R.string.s_cerinfo_now);
                Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
                bt_cancle.setText(R.string.s_cancel);
                Button bt_comfirm = (Button) view.findViewById(R.id.bt_comfirm);
                bt_comfirm.setText(R.string.s_confirm);
                bt_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                bt_comfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Completion is expected back as the s_complete string event handled by
                        // authenticationEnd.
                        Intent intent = new Intent(AddBankCardActivity.this,AuthenticationActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void authenticationEnd(String event) {
        if (getString(R.string.s_complete).equals(event)) {
            if (authDialog != null && authDialog.isShowing()) {
                authDialog.dismiss();
                authDialog = null;
            }
            presenter.requestAuthentication();
        }
    }

    @OnClick({R.id.information_button, R.id.next, R.id.app_common_bar_left_iv, R.id.app_common_bar_right_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.information_button:
                ToastUtil.showToast(getString(R.string.auto_input));
                break;
            case R.id.next:
                // Without completed verification, Next only repeats the prompt or review notice. A
                // null model also leads to the prompt.
                if (authenticationModel == null || authenticationModel.getCerInfo()==null
                        || !authenticationModel.getCerInfo().isCertifyCompleted()) {
                    showAuthentication(authenticationModel);
                }else {
                    // The first verified press swaps the tips for the entry form; later presses
                    // validate and submit.
                    if (addBankcardTips.getVisibility() == View.VISIBLE) {
                        addBankcardTips.setVisibility(View.GONE);
                        addBankcardMessage2.setVisibility(View.VISIBLE);
                        addBankcardLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Spaces are stripped from every field, so a card number typed as "1234
                        // 5678" is sent as "12345678".
                        String bankname = bankName.getText().toString().trim().replace(" ","");
                        String bankdeposit = bankDeposit.getText().toString().trim().replace(" ","");
                        String bankcity = bank_city.getText().toString().trim().replace(" ","");
                        String bankno = bankAccount.getText().toString().trim().replace(" ","");
                        // Checks run in this order and stop at the first empty field, so each
                        // press shows at most one toast.
                        if (TextUtils.isEmpty(bankno)) {
                            ToastUtil.showToast(getString(R.string.bank_account_hint));
                        } else if (TextUtils.isEmpty(bankname)) {
                            ToastUtil.showToast(getString(R.string.warn_no_fount));
                        } else if (TextUtils.isEmpty(bankdeposit)) {
                            ToastUtil.showToast(getString(R.string.bank_deposit_hint));
                        } else if (TextUtils.isEmpty(bankcity)) {
                            ToastUtil.showToast(getString(R.string.bank_city_hint));
                        } else {
                            showProgressLoading();
                            // The result returns through showAddBankCardSuccess, showServerMessage
                            // or requestError, each of which clears the spinner.
                            presenter.addBankAccount(bankname, bankdeposit, bankcity, bankno);
                        }
                    }
                }
                break;
            case R.id.app_common_bar_left_iv:
                finish();
                break;
            case R.id.app_common_bar_right_iv:
                // Information dialog whose single button only dismisses it.
                DialogHelper.createDialog(this, R.layout.dialog_bankcard_tip, Gravity.CENTER,
                        true, new DialogHelper.DialogCallback() {
                            @Override
                            public void onDialogReady(final Dialog mDialog, View view) {
                                view.findViewById(R.id.know).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog.dismiss();
                                    }
                                });
                            }
                        });
                break;
            default:
                break;
        }
    }

    private void queryBankName(){
        // Only outer whitespace is trimmed here, unlike the submit path. The answer arrives later
        // as a message on bankNameHandler.
        String cardNo = bankAccount.getText().toString().trim();
        bankNameQuery.resolveBankName(getApplicationContext(),
                cardNo,
                bankNameHandler);
    }

    @Override
    protected void onDestroy() {
        //取消请求
        RxApiManager.get().cancel("bankAccount/add");
        // Balances the register in initComponents so this destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
