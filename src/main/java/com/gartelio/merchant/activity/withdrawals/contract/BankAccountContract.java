package com.gartelio.merchant.activity.withdrawals.contract;

import com.gartelio.merchant.base.MvpPresenter;

/**
 * The bank card screen's presenter: requestBankAccounts lists the cards, cancelRequests reads the certification,
 * requestRecords(bankName, bankDeposit, bankCity, no) adds a card.
 */
public interface BankAccountContract extends MvpPresenter{
    void requestBankAccounts();
    /**
     * Pages by lastId and size, both passed as strings.
     */
    void requestRecords(String lastId, String size, String start, String end);
    void cancelRequests();
}
