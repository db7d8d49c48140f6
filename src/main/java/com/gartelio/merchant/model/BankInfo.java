/*
 * A plain data holder for a bank code, a picture URL and a bankNoPreSix string. Each field has a
 * getter and a setter with no checks, and each starts out null.
 */
package com.gartelio.merchant.model;

public class BankInfo
{
    private String bankCode;
    private String picUrl;
    private String bankNoPreSix;

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getBankNoPreSix() {
        return bankNoPreSix;
    }

    public void setBankNoPreSix(String bankNoPreSix) {
        this.bankNoPreSix = bankNoPreSix;
    }
}
