/*
 * Presenter contract for the withdrawal form: loading wallet information and submitting an amount
 * to a chosen bank account id.
 */
package com.gartelio.merchant.activity.withdrawals.contract;

import com.gartelio.merchant.base.MvpPresenter;

public interface WithdrawalApplyPresenter extends MvpPresenter{
    void loadWalletInfo();
    void applyWithdrawal(int bankAccountId, double withdrawalAmount);
}
