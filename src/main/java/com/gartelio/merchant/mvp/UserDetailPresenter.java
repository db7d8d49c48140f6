/*
 * Single call that starts loading the user detail data.
 */
package com.gartelio.merchant.mvp;

/**
 * 描述：用户详情数据加载
 */

public interface UserDetailPresenter {
    void loadUserDetail();
}
