package com.gartelio.merchant.activity.withdrawals.contract;

import com.gartelio.merchant.base.MvpPresenter;

public interface WithdrawalPresenter extends MvpPresenter{
    void requestBankAccounts();
    /**
     * Pages by lastId and size, both passed as strings.
     */
    void requestRecords(String lastId, String size, String start, String end);
    void cancelRequests();
}
