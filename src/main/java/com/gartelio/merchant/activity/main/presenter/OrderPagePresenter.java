/*
 * Presenter contract that requests one page of orders for the order page view.
 */
package com.gartelio.merchant.activity.main.presenter;

import com.gartelio.merchant.base.MvpPresenter;

public interface OrderPagePresenter extends MvpPresenter {
    void loadOrderPage(int page, int size);
}
