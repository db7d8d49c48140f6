/*
 * Binds UpdatePlaceActivity's EditLine, confirm button and MapView, and routes clicks on the
 * confirm button and the title bar's left icon to onViewClicked. The clickable views are also held
 * privately, so unbind can remove their listeners. Required lookups throw when an id is missing
 * from the layout. unbind nulls the three activity fields, including mMapView, which makes the
 * activity's location listener ignore later fixes. It then nulls target, so a second call throws.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.gartelio.merchant.R;
import com.gartelio.merchant.view.EditLine;

public class UpdatePlaceActivity_ViewBinding<T extends UpdatePlaceActivity> implements Unbinder {
  protected T target;

  private View btComfirmView;

  private View backView;

    @UiThread
  public UpdatePlaceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.elTextName = Utils.findRequiredViewAsType(source, R.id.el_text_name, "field 'elTextName'", EditLine.class);
    view = Utils.findRequiredView(source, R.id.bt_comfirm, "field 'btComfirm' and method 'onViewClicked'");
    target.btComfirm = Utils.castView(view, R.id.bt_comfirm, "field 'btComfirm'", Button.class);
    btComfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound after the confirm button; the order only matters in that a missing id stops binding at
    // the first failure.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", MapView.class);
    // The back icon has no activity field, so backView is its only reference, kept for unbind.
    view = Utils.findRequiredView(source, R.id.app_common_bar_left_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.elTextName = null;
    target.btComfirm = null;
    target.mMapView = null;

    // Removing the listeners drops the references to target that they captured in the constructor.
    btComfirmView.setOnClickListener(null);
    btComfirmView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
