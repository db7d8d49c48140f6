/*
 * The AppCompat counterpart of BaseActivity, with the same registration in the map. It has no
 * saved-state init hook, no title bar helpers and no progress dialog. Subclasses supply the layout
 * and the two init steps.
 */
package com.gartelio.merchant.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gartelio.merchant.application.MerchantApplication;

/**
 * A screen on the support library (fragments, runtime permission results): onCreate sets the layout of
 * getMainContentViewId(), then calls initComponents() and initData(). It is kept in MerchantApplication's map
 * under its simple class name while it lives.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    protected abstract int getMainContentViewId();

    protected abstract void initComponents();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MerchantApplication.getOrCreateInstance().addActivity(getClass().getSimpleName(), this);
        setContentView(getMainContentViewId());
        initComponents();
        initData();
    }

    @Override
    protected void onDestroy() {
        MerchantApplication app = MerchantApplication.getOrCreateInstance();
        // Removes the entry only while it still refers to this instance, so a newer screen of the
        // same class keeps its registration.
        if (app.getActivities().get(getClass().getSimpleName()) == this) {
            app.removeActivity(getClass().getSimpleName());
        }
        super.onDestroy();
    }
}
