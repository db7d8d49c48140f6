/*
 * Links the activity's webView field to the web_view view found inside the given source view, and
 * clears the link again on unbind; a missing view fails at construction.
 */
package com.gartelio.merchant.activity.setup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class AgreementAndPolicyActivity_ViewBinding<T extends AgreementAndPolicyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AgreementAndPolicyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.webView = null;

    this.target = null;
  }
}
