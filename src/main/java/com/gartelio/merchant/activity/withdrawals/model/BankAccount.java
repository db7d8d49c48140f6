/*
 * Serializable, so a card can be put in a Bundle or an Intent and passed between screens. Every
 * private field has a getter and a setter, while bankPicUrl is read and written directly.
 */
package com.gartelio.merchant.activity.withdrawals.model;

import java.io.Serializable;

/**
 * A bank card of the merchant; bankPicUrl is the bank's icon.
 */
public class BankAccount implements Serializable {
    private int id;
    private String bankName;
    private String no;
    public String bankPicUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
