/*
 * Declares the one operation AvatarPresenter implements: sending an avatar update.
 */
package com.gartelio.merchant.mvp;

public interface AvatarContract {
    void updateAvatar(String avatar);
}
