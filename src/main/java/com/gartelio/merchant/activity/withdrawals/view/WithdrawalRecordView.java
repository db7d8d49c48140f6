/*
 * Receives one page of withdrawal records exactly as the order list request returned them.
 */
package com.gartelio.merchant.activity.withdrawals.view;

import com.gartelio.merchant.activity.withdrawals.model.WithdrawalRecordModel;
import com.gartelio.merchant.base.MvpView;

public interface WithdrawalRecordView extends MvpView {
    void showWithdrawalRecords(WithdrawalRecordModel result);
}
