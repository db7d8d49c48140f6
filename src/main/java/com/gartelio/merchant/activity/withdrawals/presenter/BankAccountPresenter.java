/*
 * Presenter for the bank account screen, sending three independent POST requests through the
 * ApiClient singleton and reporting each outcome to the view in mView. Every request uses an
 * anonymous ResponseResultCallBack whose onNext hands off to a local handler. The handler treats
 * code 0 as success and otherwise shows the server's message. onError forwards the throwable to
 * requestError, and onCancel does nothing. The presenter keeps no fields of its own, so the three
 * calls need no set order.
 */
package com.gartelio.merchant.activity.withdrawals.presenter;

import com.gartelio.merchant.activity.withdrawals.contract.BankAccountContract;
import com.gartelio.merchant.activity.withdrawals.model.WithdrawalModel;
import com.gartelio.merchant.activity.withdrawals.view.BankAccountView;
import com.gartelio.merchant.base.BaseMvpPresenter;
import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.model.AuthenticationModel;
import com.gartelio.merchant.model.event.AddBankCardSuccessEvent;
import com.gartelio.merchant.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class BankAccountPresenter extends BaseMvpPresenter<BankAccountView> implements
        BankAccountContract {

    public BankAccountPresenter(BankAccountView view) {
        super(view);
    }

    @Override
    public void requestBankAccounts() {
        // The request carries no fields of its own, so the server decides which accounts to
        // return.
        Map<String, Object> params = new HashMap<>();
        ApiClient.getInstance().postWithResult("bankAccount/bankAccounts", params,
                new ResponseResultCallBack<WithdrawalModel>() {
                    @Override
                    public void onNext(Object tag, int code, String message, WithdrawalModel result) {
                        handleBankAccounts(tag, code, message, result);
                    }

                    public void handleBankAccounts(Object tag, int code, String message,
                                                   WithdrawalModel model) {
                        // Success is decided by the code alone, and only code 0 reaches the view's
                        // success method; for example, code 1 with message "x" shows "x" instead.
                        if (code == 0) {
                            // Only the accounts list is passed on, not the rest of the model.
                            mView.showBankAccounts(model.getAccounts());
                        } else {
                            mView.showServerMessage(message);
                        }
                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        mView.requestError(e);
                    }

                    // A cancelled request leaves the view unchanged: no error and no message is
                    // shown.
                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                    }
                });
    }

    /**
     * Posts to the certificate info endpoint and passes the result to showAuthentication.
     */
    @Override
    public void requestAuthentication() {
        Map<String, Object> params = new HashMap<>();
        ApiClient.getInstance().postWithResult("certRecords/getMyCerInfo", params,
                new ResponseResultCallBack<AuthenticationModel>() {
                    @Override
                    public void onNext(Object tag, int code, String message, AuthenticationModel result) {
                        handleAuthentication(tag, code, message, result);
                    }

                    public void handleAuthentication(Object tag, int code, String message,
                                                     AuthenticationModel model) {
                        // On success the whole certificate model goes to the view, unlike the
                        // accounts request, which passes on a single list.
                        if (code == 0) {
                            mView.showAuthentication(model);
                        } else {
                            mView.showServerMessage(message);
                        }
                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        mView.requestError(e);
                    }

                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                    }
                });
    }

    @Override
    public void addBankAccount(String bankName, String bankDeposit, String bankCity, String cardNo) {
        Map<String, Object> params = new HashMap<>();
        // The card number is sent under the key "no", not "cardNo"; the other three keys match
        // their parameter names.
        params.put("bankName", bankName);
        params.put("bankDeposit", bankDeposit);
        params.put("bankCity", bankCity);
        params.put("no", cardNo);

        ApiClient.getInstance().postWithResult("bankAccount/add", params,
                new ResponseResultCallBack<AddBankCardSuccessEvent>() {
                    @Override
                    public void onNext(Object tag, int code, String message, AddBankCardSuccessEvent result) {
                        handleAddResult(tag, code, message, result);
                    }

                    public void handleAddResult(Object tag, int code, String message,
                                                AddBankCardSuccessEvent event) {
                        // On code 0 a new event is built rather than passing the response on, so
                        // the view gets a non-null event even when the body is null.
                        if (code == 0) {
                            AddBankCardSuccessEvent evt = new AddBankCardSuccessEvent();
                            // Only bankId is copied across; with a null body the bankId keeps
                            // whatever default a new AddBankCardSuccessEvent has.
                            if (event != null) {
                                evt.setBankId(event.getBankId());
                            }
                            mView.showAddBankCardSuccess(evt);
                        } else {
                            // On failure no event is built and the view shows the server's
                            // message.
                            mView.showServerMessage(message);
                        }
                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        mView.requestError(e);
                    }

                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                    }
                });
    }
}
