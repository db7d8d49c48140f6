/*
 * View contract that displays the wallet model from the wallet presenter.
 */
package com.gartelio.merchant.activity.main.view;

import com.gartelio.merchant.activity.main.model.WalletModel;
import com.gartelio.merchant.base.MvpView;

public interface WalletView extends MvpView {
    void showWallet(WalletModel model);
}
