/*
 * Binds LoginActivity's annotated views and click handler for ButterKnife. The constructor finds
 * each view in source and casts it into the target's field. For clickable views it keeps a
 * reference and sets a debouncing listener that forwards the clicked view to onViewClicked, where
 * the view's id picks the branch. unbind reverses all of this and may run only once.
 */
package com.gartelio.merchant.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
    /**
     * Set to null by unbind; the guard at the top of unbind relies on that.
     */
    protected T target;

    /**
     * The last two views have no field in the activity, so these references are the only way
     * unbind can reach their listeners.
     */
    private View viewLeft;
    private View viewPlace;
    private View viewPhoneZone;
    private View viewPasswordForget;
    private View viewLogin;

    @UiThread
    public LoginActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout; the description string
        // names the field and method for that error.
        view = Utils.findRequiredView(source, R.id.app_common_bar_left_iv, "field 'mLeftIv' and method 'onViewClicked'");
        target.mLeftIv = Utils.castView(view, R.id.app_common_bar_left_iv, "field 'mLeftIv'", ImageView.class);
        viewLeft = view;
        // ButterKnife's debouncing listener ignores clicks that arrive before it re-enables
        // itself, so near-simultaneous taps reach onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The country label and input fields are bound as plain fields with no listener.
        target.country_tv = Utils.findRequiredViewAsType(source, R.id.country_tv, "field 'country_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rly_place, "field 'mRlyPlace' and method 'onViewClicked'");
        target.mRlyPlace = Utils.castView(view, R.id.rly_place, "field 'mRlyPlace'", RelativeLayout.class);
        viewPlace = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mPhoneEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.phone_zone, "field 'mPhoneZoneTv' and method 'onViewClicked'");
        target.mPhoneZoneTv = Utils.castView(view, R.id.phone_zone, "field 'mPhoneZoneTv'", TextView.class);
        viewPhoneZone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPasswordEt'", EditText.class);
        // Listener only: this view gets no field, so only viewPasswordForget keeps hold of it.
        view = Utils.findRequiredView(source, R.id.iv_password_forget, "method 'onViewClicked'");
        viewPasswordForget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_login, "method 'onViewClicked'");
        viewLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLeftIv = null;
        target.country_tv = null;
        target.mRlyPlace = null;
        target.mPhoneEt = null;
        target.mPhoneZoneTv = null;
        target.mPasswordEt = null;

        // Removing the listeners drops the anonymous classes' hold on the target activity.
        viewLeft.setOnClickListener(null);
        viewLeft = null;
        viewPlace.setOnClickListener(null);
        viewPlace = null;
        viewPhoneZone.setOnClickListener(null);
        viewPhoneZone = null;
        viewPasswordForget.setOnClickListener(null);
        viewPasswordForget = null;
        viewLogin.setOnClickListener(null);
        viewLogin = null;

        this.target = null;
    }
}
