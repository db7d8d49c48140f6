/*
 * Keeps the balance as text; nothing here parses or rounds it.
 */
package com.gartelio.merchant.activity.main.model;

/**
 * The wallet balance as decimal text.
 */
public class WalletModel {
    private String wallet;

    public String getWallet() {
        return wallet;
    }
}
