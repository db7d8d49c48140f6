/*
 * Carries only the amount, kept as text so it is shown as received.
 */
package com.gartelio.merchant.model.event;

/**
 * Posted when a withdrawal was accepted, with its amount.
 */
public class WithdrawalSuccessEvent {
    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
