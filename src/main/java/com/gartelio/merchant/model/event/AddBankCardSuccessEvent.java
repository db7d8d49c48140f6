/*
 * Carries a bank card's id, bank name and number; every field has a setter, so it can be filled by
 * hand before it is posted as well as from data.
 */
package com.gartelio.merchant.model.event;

/**
 * Posted when a bank card was added; also the answer of bankAccount/add (bankId).
 */
public class AddBankCardSuccessEvent {
    /**
     * 0 until set.
     */
    private int bankId;
    private String bankName;
    private String no;

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
