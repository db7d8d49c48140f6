/*
 * Receives the three parts of the user detail screen separately, plus one error callback for any
 * request.
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.model.AuthenticationModel;
import com.gartelio.merchant.model.ServiceModel;

/**
 * 用户详情数据
 */
public interface UserDetailView<T> {
    void showUserInfo(T data);

    void showAuthentication(AuthenticationModel model);

    void showService(ServiceModel model);

    void showError(com.tamic.novate.Throwable e);
}
