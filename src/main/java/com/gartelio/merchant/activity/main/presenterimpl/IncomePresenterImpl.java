/*
 * Requests the income totals from the server and routes the outcome to the income view: the totals
 * on success, the server's message on any other result code, and the error when the request fails.
 */
package com.gartelio.merchant.activity.main.presenterimpl;

import com.gartelio.merchant.activity.main.model.IncomeModel;
import com.gartelio.merchant.activity.main.presenter.IncomePresenter;
import com.gartelio.merchant.activity.main.view.IncomeView;
import com.gartelio.merchant.base.BaseMvpPresenter;
import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class IncomePresenterImpl extends BaseMvpPresenter<IncomeView> implements IncomePresenter {

    public IncomePresenterImpl(IncomeView mView) {
        super(mView);
    }

    @Override
    public void loadIncome() {
        // The map stays empty, so the request carries no parameters.
        Map<String, Object> params = new HashMap<>();
        ApiClient.getInstance().postWithResult("walletRecords/sumWalletRecords", params, new ResponseResultCallBack<IncomeModel>(){
            @Override
            public void onNext(Object tag, int resultCode, String responseMessage, IncomeModel result) {
                // Only result code 0 counts as success; every other code shows the server's
                // message instead of totals.
                if (resultCode == 0) {
                    mView.showIncome(result);
                } else {
                    mView.showServerMessage(responseMessage);
                }
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                mView.requestError(e);
            }

            // Cancellation is ignored, so the view gets no callback in that case.
            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
            }
        });
    }
}
