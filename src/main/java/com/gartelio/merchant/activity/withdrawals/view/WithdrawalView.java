/*
 * Receives the merged wallet, accounts and platform setup model from loadWalletInfo, and the
 * result model of a successful withdrawal.
 */
package com.gartelio.merchant.activity.withdrawals.view;

import com.gartelio.merchant.activity.withdrawals.model.WithdrawalModel;
import com.gartelio.merchant.activity.withdrawals.model.WithdrawalSuccessModel;
import com.gartelio.merchant.base.MvpView;

public interface WithdrawalView extends MvpView {
    void showWithdrawalInfo(WithdrawalModel model);

    void showWithdrawalSuccess(WithdrawalSuccessModel result);
}
