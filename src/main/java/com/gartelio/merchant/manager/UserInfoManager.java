/*
 * A static holder with no persistence of its own. getUserInfo returns null in a new process until
 * setUserInfo is called, because nothing here reloads the stored copy.
 */
package com.gartelio.merchant.manager;

/**
 * Holds the signed-in merchant for the running app; SharedPrefs keeps a copy under "user_info".
 */
public class UserInfoManager {

    private static UserInfo userInfo;

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /**
     * The merchant as the sign-in answer gives it; token is the session token, sent back as "&lt;id&gt;-&lt;token&gt;".
     */
    public static class UserInfo {
        private String id;
        private String name;
        private String avatar;
        /**
         * token is public with no getter. id has a getter but no setter, so it can be filled only
         * reflectively, for example by Gson.
         */
        public String token;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
