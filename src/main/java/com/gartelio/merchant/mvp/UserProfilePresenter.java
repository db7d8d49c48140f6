/*
 * Sends single-field profile updates to one shared endpoint: the name, the telephone, or a picked
 * location. Each call posts only its own fields. A zero code hands the response data to the view.
 * The server message is toasted on every response, and transport errors go to showError.
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.util.ApiClient;
import com.gartelio.merchant.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class UserProfilePresenter implements UserProfileContract {

    /**
     * Set once in the constructor, and with no detach step the callbacks call this view directly.
     */
    private UserProfileView view;

    public UserProfilePresenter(UserProfileView view) {
        this.view = view;
    }

    @Override
    public void updateName(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);

        ApiClient.getInstance().postWithResult("user/updateUserInfo", params, new ResponseResultCallBack<Object>() {
            @Override
            public void onNext(Object tag, int code, String msg, Object data) {
                if (code == 0) {
                    // data is typed as Object, so the view gets whatever the callback parsed, with
                    // no specific model.
                    view.showResult(data);
                }
                // The toast runs for every code, so a success shows the server message as well.
                ToastUtil.showToast(msg);
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                view.showError(e);
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }

    @Override
    public void updateTelephone(String telephone) {
        Map<String, Object> params = new HashMap<>();
        // Same endpoint and handling as updateName, with only telephone in the body.
        params.put("telephone", telephone);

        ApiClient.getInstance().postWithResult("user/updateUserInfo", params, new ResponseResultCallBack<Object>() {
            @Override
            public void onNext(Object tag, int code, String msg, Object data) {
                if (code == 0) {
                    view.showResult(data);
                }
                ToastUtil.showToast(msg);
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                view.showError(e);
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }
        });

    }

    /**
     * Arguments come longitude first, the reverse of loadByLocation in the nearby merchant
     * presenter. Passing them the other way round would swap the stored coordinates.
     */
    @Override
    public void onLocationPicked(String address, double longitude, double latitude) {
        Map<String, Object> params = new HashMap<>();
        params.put("address", address);
        // Coordinates go in as Double values, not strings, unlike the nearby merchant request.
        params.put("longitude", longitude);
        params.put("latitude", latitude);

        ApiClient.getInstance().postWithResult("user/updateUserInfo", params, new ResponseResultCallBack<Object>() {
            @Override
            public void onNext(Object tag, int code, String msg, Object data) {
                if (code == 0) {
                    view.showResult(data);
                }
                ToastUtil.showToast(msg);
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                view.showError(e);
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }
}
