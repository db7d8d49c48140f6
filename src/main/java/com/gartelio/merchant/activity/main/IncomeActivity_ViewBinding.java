/*
 * Connects IncomeActivity's annotated fields to views found in a source view and routes clicks on
 * the wallet area to onViewClicked. The constructor does every lookup and fails if a required id
 * is missing or has the wrong type. unbind reverses every assignment, removes the click listener
 * and may run only once.
 */
package com.gartelio.merchant.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class IncomeActivity_ViewBinding<T extends IncomeActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener after the target's field is cleared.
     */
    private View walletView;

    @UiThread
    public IncomeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.todayTotalIncome = Utils.findRequiredViewAsType(source, R.id.today_total_income, "field 'todayTotalIncome'", TextView.class);
        target.weekTotalIncome = Utils.findRequiredViewAsType(source, R.id.week_total_income, "field 'weekTotalIncome'", TextView.class);
        target.monthTotalIncome = Utils.findRequiredViewAsType(source, R.id.month_total_income, "field 'monthTotalIncome'", TextView.class);
        // Found once as a plain View, then cast for the field and reused as the click source,
        // since the same id backs both the field and the handler.
        view = Utils.findRequiredView(source, R.id.rl_right, "field 'wallet' and method 'onViewClicked'");
        target.wallet = Utils.castView(view, R.id.rl_right, "field 'wallet'", RelativeLayout.class);
        walletView = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap opens the
        // wallet screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already nulled and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.wallet = null;
        target.todayTotalIncome = null;
        target.weekTotalIncome = null;
        target.monthTotalIncome = null;

        walletView.setOnClickListener(null);
        walletView = null;

        this.target = null;
    }
}
