/*
 * Assigns RecordActivity's two view fields from the source view by id, and fails if either view is
 * missing or of the wrong type. unbind clears the fields and throws if it is called a second time.
 */
package com.gartelio.merchant.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class RecordActivity_ViewBinding<T extends RecordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.seeRecord = Utils.findRequiredViewAsType(source, R.id.see_record, "field 'seeRecord'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.seeRecord = null;
    target.listView = null;

    // Clearing target marks the binding as spent, which the null check above relies on.
    this.target = null;
  }
}
