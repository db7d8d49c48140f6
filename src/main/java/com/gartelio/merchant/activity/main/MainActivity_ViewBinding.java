/*
 * Wires MainActivity's pager, tab layout and login and join buttons from a source view, and sends
 * clicks on both buttons to the single onViewClicked method, which tells them apart by view id.
 * Every lookup happens in the constructor and fails on a missing or mistyped id. unbind nulls
 * every field, removes both listeners and may be called only once.
 */
package com.gartelio.merchant.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    protected T target;

    /**
     * Button views kept so unbind can remove their listeners after the target's fields are
     * cleared.
     */
    private View loginView;
    private View joinView;

    @UiThread
    public MainActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        // The same view serves the field and the click handler, so it is looked up once and cast
        // afterwards.
        view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onViewClicked'");
        target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.join, "field 'join' and method 'onViewClicked'");
        target.join = Utils.castView(view, R.id.join, "field 'join'", TextView.class);
        joinView = view;
        // Each button gets its own debouncing listener that drops rapid repeat taps, yet both
        // forward to the same handler.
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
        // Throws on a repeated unbind because target was nulled the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.viewPager = null;
        target.tabLayout = null;
        target.login = null;
        target.join = null;

        loginView.setOnClickListener(null);
        loginView = null;
        joinView.setOnClickListener(null);
        joinView = null;

        this.target = null;
    }
}
