/*
 * Posts an empty parameter map to user/signOut and reports to the SignOutCallback given at
 * construction.
 */
package com.gartelio.merchant.presenter.signout;

import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.util.ApiClient;
import com.gartelio.merchant.util.ToastUtil;

import java.util.HashMap;

public class SignOutPresenter implements  SignOutContract{
    private SignOutCallback callback;

    public SignOutPresenter(SignOutCallback callback) {
        this.callback = callback;
    }

    @Override
    public void signOut() {
        HashMap<String, Object> params = new HashMap<>();

        ApiClient.getInstance().postWithResult("user/signOut", params, new ResponseResultCallBack<Object>() {
            @Override
            public void onNext(Object key, int code, String msg, Object response) {
                // Code 0 passes the response to onSuccess; any other code only toasts, and msg is
                // toasted in both cases.
                if (code == 0) {
                    callback.onSuccess(response);
                }
                ToastUtil.showToast(msg);
            }

            @Override
            public void onError(Object key, com.tamic.novate.Throwable throwable) {
               // Errors are forwarded as they are; cancellation is ignored.
               callback.onError(throwable);
            }

            @Override
            public void onCancel(Object key, com.tamic.novate.Throwable throwable) {

            }
        });

    }

}
