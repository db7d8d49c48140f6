/*
 * Single-method entry point for checking the app version with the server.
 */
package com.gartelio.merchant.mvp;

public interface AppVersionPresenter {
    void loadVersion();
}
