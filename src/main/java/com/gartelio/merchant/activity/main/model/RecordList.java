/*
 * Wraps one page of payments; getOrders returns null when nothing filled the list.
 */
package com.gartelio.merchant.activity.main.model;

import java.util.List;

/**
 * A page of received payments, newest first.
 */
public class RecordList {
    private List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }
}
