/*
 * Presenter contract that requests one page of orders, given page number and size.
 */
package com.gartelio.merchant.activity.main.presenter;

import com.gartelio.merchant.base.MvpPresenter;

public interface OrderListPresenter extends MvpPresenter {
    void loadOrders(int page, int size);
}
