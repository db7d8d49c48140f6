/*
 * Lists the calls the bank card screen makes on its presenter. Every method returns void, so
 * results come back only through the callbacks of the implementation's own view.
 */
package com.gartelio.merchant.activity.withdrawals.contract;

import com.gartelio.merchant.base.MvpPresenter;

/**
 * The bank card screen's presenter: requestBankAccounts lists the cards, requestAuthentication reads the certification,
 * addBankAccount(bankName, bankDeposit, bankCity, cardNo) adds a card.
 */
public interface BankAccountContract extends MvpPresenter{
    void requestBankAccounts();
    /**
     * Adds the card; every value is sent as a string.
     */
    void addBankAccount(String bankName, String bankDeposit, String bankCity, String cardNo);
    void requestAuthentication();
}
