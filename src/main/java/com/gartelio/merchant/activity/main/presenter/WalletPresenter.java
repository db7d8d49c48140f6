/*
 * Presenter contract that starts a request for the wallet amount.
 */
package com.gartelio.merchant.activity.main.presenter;

import com.gartelio.merchant.base.MvpPresenter;

public interface WalletPresenter extends MvpPresenter {
    void loadWallet();
}
