/*
 * Presenter contract for loading one page of withdrawal records, filtered by start and end date
 * strings.
 */
package com.gartelio.merchant.activity.withdrawals.contract;

import com.gartelio.merchant.base.MvpPresenter;

/**
 * 提现记录
 */
public interface WithdrawalRecordContract extends MvpPresenter{
    void loadRecords(int pageIndex, int pageSize, String startDate, String endDate);
}
