/*
 * Wires AboutActivity's five TextView fields to views found by id under a source root, and
 * releases them again. The constructor fills each field through Utils.findRequiredViewAsType,
 * which throws when a required id is missing or has the wrong type. unbind nulls the same fields
 * and then drops the target.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
    protected T target;

    @UiThread
    public AboutActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mSpecialTt = Utils.findRequiredViewAsType(source, R.id.tv_special, "field 'mSpecialTt'", TextView.class);
        target.mPrivateTt = Utils.findRequiredViewAsType(source, R.id.tv_private_moolink, "field 'mPrivateTt'", TextView.class);
        target.mAgreementTt = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'mAgreementTt'", TextView.class);
        target.mCurrentVersion = Utils.findRequiredViewAsType(source, R.id.current_version, "field 'mCurrentVersion'", TextView.class);
        target.moonlink_destail = Utils.findRequiredViewAsType(source, R.id.moonlink_destail, "field 'moonlink_destail'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSpecialTt = null;
        target.mPrivateTt = null;
        target.mAgreementTt = null;
        target.mCurrentVersion = null;
        target.moonlink_destail = null;
        this.target = null;
    }
}
