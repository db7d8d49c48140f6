/*
 * Presenter contract that starts a request for the income totals.
 */
package com.gartelio.merchant.activity.main.presenter;

import com.gartelio.merchant.base.MvpPresenter;

public interface IncomePresenter extends MvpPresenter {
    void loadIncome();
}
