/*
 * View contract for screens that display the income totals model.
 */
package com.gartelio.merchant.activity.main.view;

import com.gartelio.merchant.activity.main.model.IncomeModel;
import com.gartelio.merchant.base.MvpView;

public interface IncomeView extends MvpView {
    void showIncome(IncomeModel model);
}
