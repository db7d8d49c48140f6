/*
 * Presenter contract for bank card actions; deleteBankCard takes the card's integer id.
 */
package com.gartelio.merchant.activity.withdrawals.contract;

import com.gartelio.merchant.base.MvpPresenter;

public interface BankCardPresenter extends MvpPresenter{
    void deleteBankCard(int id);
}
