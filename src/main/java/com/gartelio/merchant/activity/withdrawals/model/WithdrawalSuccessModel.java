/*
 * Serializable wrapper that carries one withdrawal record entry, read and replaced through its
 * getter and setter.
 */
package com.gartelio.merchant.activity.withdrawals.model;

import java.io.Serializable;

public class WithdrawalSuccessModel implements Serializable {
    public WithdrawalRecordModel.ListBean getRecord() {
        return record;
    }

    public void setRecord(WithdrawalRecordModel.ListBean record) {
        this.record = record;
    }

    private WithdrawalRecordModel.ListBean record;
}
