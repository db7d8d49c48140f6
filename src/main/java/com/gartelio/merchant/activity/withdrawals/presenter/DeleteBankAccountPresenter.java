/*
 * Presenter that deletes one bank account by its id with a single POST and reports the outcome to
 * the view. On code 0 it signals the deletion. Any other code shows the server's message, an error
 * goes to requestError, and a cancel is ignored.
 */
package com.gartelio.merchant.activity.withdrawals.presenter;

import com.gartelio.merchant.activity.withdrawals.contract.BankCardPresenter;
import com.gartelio.merchant.activity.withdrawals.model.BankAccount;
import com.gartelio.merchant.activity.withdrawals.view.DeleteBankAccountView;
import com.gartelio.merchant.base.BaseMvpPresenter;
import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class DeleteBankAccountPresenter extends
        BaseMvpPresenter<DeleteBankAccountView> implements BankCardPresenter {

    public DeleteBankAccountPresenter(DeleteBankAccountView view) {
        super(view);
    }

    @Override
    public void deleteBankCard(int bankId) {
        Map<String, Object> params = new HashMap<>();
        // The bank id goes under the key "id", boxed as an Integer in the map.
        params.put("id", bankId);

        ApiClient.getInstance().postWithResult("bankAccount/deleteBankAccount", params,
                new ResponseResultCallBack<BankAccount>() {

                    @Override
                    public void onNext(Object tag, int code, String message, BankAccount result) {
                        handleDeleteResult(tag, code, message, result);
                    }

                    public void handleDeleteResult(Object tag, int code, String message,
                                                   BankAccount model) {
                        // The BankAccount body is never read; whether the deletion succeeded
                        // depends only on code being 0.
                        if (code == 0) {
                            mView.onBankAccountDeleted();
                        } else {
                            mView.showServerMessage(message);
                        }
                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        mView.requestError(e);
                    }

                    // Cancellation leaves the view unchanged, so it never learns that the delete
                    // did not finish.
                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                    }
                });
    }
}
