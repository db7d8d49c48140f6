/*
 * Wraps one UserInfoManager.UserInfo, read and replaced through its accessors; it stays null until
 * set.
 */
package com.gartelio.merchant.model;

import com.gartelio.merchant.manager.UserInfoManager;

public class LoginModel
{

    private UserInfoManager.UserInfo user;

    public UserInfoManager.UserInfo getUser()
    {
        return user;
    }

    public void setUser(UserInfoManager.UserInfo user)
    {
        this.user = user;
    }

}
