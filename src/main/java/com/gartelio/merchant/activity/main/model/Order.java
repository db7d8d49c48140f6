/*
 * A payment record with no constructor or setters. Its fields are filled only reflectively, for
 * example by Gson, and otherwise stay null or 0.
 */
package com.gartelio.merchant.activity.main.model;

/**
 * A payment the merchant received.
 */
public class Order {
    private String fromAvatar;
    private String serialNumber;
    private double amount;
    private String updateTime;

    public String getFromAvatar() {
        return fromAvatar;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public double getAmount() {
        return amount;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
