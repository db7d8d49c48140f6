/*
 * Fetches the current merchant app version with an empty request body and hands the result to the
 * view given at construction. A zero code calls showAppVersion. Any other code shows the server
 * message, and transport errors go to requestError with the raw throwable.
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.base.BaseMvpPresenter;
import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.model.AppVersionDataModel;
import com.gartelio.merchant.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class AppVersionPresenterImpl extends BaseMvpPresenter<AppVersionView> implements AppVersionPresenter {

    public AppVersionPresenterImpl(AppVersionView view) {
        // The view is handed to BaseMvpPresenter, and the callbacks below reach it as mView.
        super(view);
    }

    @Override
    public void loadVersion() {
        // The endpoint takes no parameters, so an empty map is sent.
        Map<String, Object> params = new HashMap<>();
        ApiClient.getInstance().postWithResult("appVersion/androidPhoneMerchantVersion", params, new ResponseResultCallBack<AppVersionDataModel>() {
            @Override
            public void onNext(Object tag, int code, String msg, AppVersionDataModel model) {
                handleResult(tag, code, msg, model);
            }

            public void handleResult(Object tag, int code, String msg, AppVersionDataModel model) {
                if (code == 0) {
                    mView.showAppVersion(model);
                } else {
                    mView.showServerMessage(msg);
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
