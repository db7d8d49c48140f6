/*
 * Serializable holder for the withdrawal screen: a wallet string, a list of bank accounts with the
 * index of the chosen one, and certificate info from the authentication model. A platform setup
 * object and a service phone are kept as public fields without accessors.
 */
package com.gartelio.merchant.activity.withdrawals.model;

import com.gartelio.merchant.model.AuthenticationModel;
import com.gartelio.merchant.model.ServiceModel;

import java.io.Serializable;
import java.util.List;

public class WithdrawalModel implements Serializable {

    private String wallet;
    private List<BankAccount> accounts;
    private AuthenticationModel.CerInfoBean cerInfo;
    /**
     * Starts at 0, the first account; the setter does not check the value against the size of
     * accounts, and accounts may still be null.
     */
    private int selectedIndex = 0;

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public List<BankAccount> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<BankAccount> accounts) {
        this.accounts = accounts;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public AuthenticationModel.CerInfoBean getCerInfo() {
        return cerInfo;
    }

    public void setCerInfo(AuthenticationModel.CerInfoBean cerInfo) {
        this.cerInfo = cerInfo;
    }

    public ServiceModel.PlatformSetupBean platformSetup;

    public String servicePhone;
}
