/*
 * View contract that displays a list of orders from the order list presenter.
 */
package com.gartelio.merchant.activity.main.view;

import com.gartelio.merchant.activity.main.model.Order;
import com.gartelio.merchant.base.MvpView;

import java.util.List;

public interface OrderListView extends MvpView {
    void showOrders(List<Order> orders);
}
