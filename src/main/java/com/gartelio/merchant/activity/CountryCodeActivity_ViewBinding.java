/*
 * Connects CountryCodeActivity's five annotated view fields to the views in its layout, and clears
 * them again on unbind.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;
import com.gartelio.merchant.view.SlideBar;

public class CountryCodeActivity_ViewBinding<T extends CountryCodeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CountryCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if its id is missing from the layout or
    // the view has another type, so a layout change surfaces here.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.app_common_bar_title_tv, "field 'mTvTitle'", TextView.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.app_common_bar_left_iv, "field 'mIvBack'", ImageView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_country, "field 'mListView'", ListView.class);
    target.mSlideBar = Utils.findRequiredViewAsType(source, R.id.slideBar, "field 'mSlideBar'", SlideBar.class);
    target.mEdtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'mEdtSearch'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target reference is cleared below after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mIvBack = null;
    target.mListView = null;
    target.mSlideBar = null;
    target.mEdtSearch = null;

    // Dropping the target marks this binding as used and stops it from holding the activity.
    this.target = null;
  }
}
