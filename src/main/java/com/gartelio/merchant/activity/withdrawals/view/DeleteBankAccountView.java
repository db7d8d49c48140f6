/*
 * Success callback for a deletion; failures use inherited MvpView methods.
 */
package com.gartelio.merchant.activity.withdrawals.view;

import com.gartelio.merchant.base.MvpView;

public interface DeleteBankAccountView extends MvpView {

    void onBankAccountDeleted();
}
