/*
 * Requests the wallet amount from the server and passes the outcome to the wallet view: the whole
 * WalletModel on success, the server's message for any other result code, and the error when the
 * request fails.
 */
package com.gartelio.merchant.activity.main.presenterimpl;

import com.gartelio.merchant.activity.main.model.WalletModel;
import com.gartelio.merchant.activity.main.presenter.WalletPresenter;
import com.gartelio.merchant.activity.main.view.WalletView;
import com.gartelio.merchant.base.BaseMvpPresenter;
import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class WalletPresenterImpl extends BaseMvpPresenter<WalletView> implements WalletPresenter {

    public WalletPresenterImpl(WalletView mView) {
        super(mView);
    }

    @Override
    public void loadWallet() {
        // The request is sent with an empty parameter map.
        Map<String, Object> params = new HashMap<>();
        ApiClient.getInstance().postWithResult("user/walletAmout", params, new ResponseResultCallBack<WalletModel>(){
            @Override
            public void onNext(Object tag, int resultCode, String responseMessage, WalletModel result) {
                // Result code 0 alone means success.
                if (resultCode == 0) {
                    mView.showWallet(result);
                } else {
                    mView.showServerMessage(responseMessage);
                }
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                mView.requestError(e);
            }

            // Cancellation is left unhandled, so the view is not told.
            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
            }
        });
    }
}
