/*
 * Loads the user detail screen with three independent POST requests fired one after another: basic
 * user info, certification info and platform settings. Responses may arrive in any order, and each
 * fills its own part of the view. A nonzero code only shows a toast and leaves the view untouched.
 * Transport errors from every request go to the same showError, so one load can produce several
 * errors.
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.model.AuthenticationModel;
import com.gartelio.merchant.model.ServiceModel;
import com.gartelio.merchant.model.UserInfoModel;
import com.gartelio.merchant.util.ApiClient;
import com.gartelio.merchant.util.ToastUtil;

import java.util.HashMap;

/**
 * 用户资料
 */

public class UserDetailPresenterImpl implements UserDetailPresenter {

    /**
     * Set once in the constructor, and this class has no detach step.
     */
    private UserDetailView view;

    public UserDetailPresenterImpl(UserDetailView view) {
        this.view = view;
    }

    @Override
    public void loadUserDetail() {
        //用户基本信息
        HashMap<String, Object> params = new HashMap<>();
        // None of the three requests sends parameters, but empty maps are still passed.
        ApiClient.getInstance().postWithResult("user/myDetailInfo", params, new ResponseResultCallBack<UserInfoModel>() {
            @Override
            public void onNext(Object tag, int code, String msg, UserInfoModel data) {
                handleResult(tag, code, msg, data);
            }

            public void handleResult(Object tag, int code, String msg, UserInfoModel data){
                if (code == 0){
                    // UserDetailView is generic, and this raw use passes the UserInfoModel as its
                    // T.
                    view.showUserInfo(data);
                }else{
                    // On a server error the message is only toasted, and the view is not told.
                    ToastUtil.showToast(msg);
                }
            }


            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                view.showError(e);
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }
        });

        //用户认证信息请求
        HashMap<String, Object> certParams = new HashMap<>();
        // Sent right after the first request without waiting for its result, so neither depends on
        // the other.
        ApiClient.getInstance().postWithResult("certRecords/getMyCerInfo", certParams, new ResponseResultCallBack<AuthenticationModel>() {
            @Override
            public void onNext(Object tag, int code, String msg, AuthenticationModel data) {
                handleResult(tag, code, msg, data);
            }

            public void handleResult(Object tag, int code, String msg, AuthenticationModel data){
                if (code == 0){
                    view.showAuthentication(data);
                }else{
                    ToastUtil.showToast(msg);
                }
            }


            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                // Certification transport failures share showError with the other two requests.
                view.showError(e);
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }
        });

        //平台设置信息
        HashMap<String, Object> settingsParams = new HashMap<>();
        // Platform settings follow the same pattern and feed showService on code 0.
        ApiClient.getInstance().postWithResult("platformSet/platformSetupInfo", settingsParams, new ResponseResultCallBack<ServiceModel>() {
            @Override
            public void onNext(Object tag, int code, String msg, ServiceModel data) {
                handleResult(tag, code, msg, data);
            }

            public void handleResult(Object tag, int code, String msg, ServiceModel data){
                if (code == 0){
                    view.showService(data);
                }else{
                    ToastUtil.showToast(msg);
                }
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
