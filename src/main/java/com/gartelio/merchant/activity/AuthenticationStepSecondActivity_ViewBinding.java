/*
 * Binds the verification activity's thirteen views by id into its fields and sends clicks on seven
 * of them to onViewClicked, then undoes all of it in unbind. The constructor looks up each view in
 * the source view and checks its type. For each clickable view it also keeps the view in a private
 * field alongside the listener. unbind nulls the activity's fields, detaches the listeners through
 * the kept views and clears target, so it works once and a second call throws.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;

public class AuthenticationStepSecondActivity_ViewBinding<T extends AuthenticationStepSecondActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which treats null as meaning the bindings are already
   * cleared.
   */
  protected T target;

  /**
   * The seven clickable views are kept here, apart from the target's fields, so unbind can still
   * reach them to remove their listeners after it has nulled those fields.
   */
  private View viewTvNext;

  private View viewTvUpload;

  private View viewRlCamera;

  private View viewTvCatchUpload;

  private View viewRlCatchCamera;

  private View viewTvReverseUpload;

  private View viewRlReverseCamera;

  @UiThread
  public AuthenticationStepSecondActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is absent from source, so a layout
    // without tv_next fails at bind time instead of on first use.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    // castView fails the same way if the view found is not a TextView.
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    viewTvNext = view;
    // A DebouncingOnClickListener ignores further clicks on any bound view until the one being
    // handled has been dispatched, so a fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are found and type-checked in one call and need no extra
    // reference.
    target.ivStorePhoto = Utils.findRequiredViewAsType(source, R.id.iv_store_photo, "field 'ivStorePhoto'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_upload, "field 'tvUpload' and method 'onViewClicked'");
    target.tvUpload = Utils.castView(view, R.id.tv_upload, "field 'tvUpload'", TextView.class);
    viewTvUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivCamera = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_camera, "field 'rlCamera' and method 'onViewClicked'");
    target.rlCamera = Utils.castView(view, R.id.rl_camera, "field 'rlCamera'", RelativeLayout.class);
    viewRlCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivIdentyCatchPhoto = Utils.findRequiredViewAsType(source, R.id.iv_identy_catch_photo, "field 'ivIdentyCatchPhoto'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_catch_upload, "field 'tvCatchUpload' and method 'onViewClicked'");
    target.tvCatchUpload = Utils.castView(view, R.id.tv_catch_upload, "field 'tvCatchUpload'", TextView.class);
    viewTvCatchUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivCatchCamera = Utils.findRequiredViewAsType(source, R.id.iv_catch_camera, "field 'ivCatchCamera'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_catch_camera, "field 'rlCatchCamera' and method 'onViewClicked'");
    target.rlCatchCamera = Utils.castView(view, R.id.rl_catch_camera, "field 'rlCatchCamera'", RelativeLayout.class);
    viewRlCatchCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivIdentyReversePhoto = Utils.findRequiredViewAsType(source, R.id.iv_identy_reverse_photo, "field 'ivIdentyReversePhoto'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_reverse_upload, "field 'tvReverseUpload' and method 'onViewClicked'");
    target.tvReverseUpload = Utils.castView(view, R.id.tv_reverse_upload, "field 'tvReverseUpload'", TextView.class);
    viewTvReverseUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivReverseCamera = Utils.findRequiredViewAsType(source, R.id.iv_reverse_camera, "field 'ivReverseCamera'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_reverse_camera, "field 'rlReverseCamera' and method 'onViewClicked'");
    target.rlReverseCamera = Utils.castView(view, R.id.rl_reverse_camera, "field 'rlReverseCamera'", RelativeLayout.class);
    viewRlReverseCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reached on a second call, because the first one ends by clearing target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's fields are nulled so it stops holding the views after unbinding.
    target.tvNext = null;
    target.ivStorePhoto = null;
    target.tvUpload = null;
    target.ivCamera = null;
    target.rlCamera = null;
    target.ivIdentyCatchPhoto = null;
    target.tvCatchUpload = null;
    target.ivCatchCamera = null;
    target.rlCatchCamera = null;
    target.ivIdentyReversePhoto = null;
    target.tvReverseUpload = null;
    target.ivReverseCamera = null;
    target.rlReverseCamera = null;

    // Listeners are removed so the views no longer call into the activity.
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
    viewTvUpload.setOnClickListener(null);
    viewTvUpload = null;
    viewRlCamera.setOnClickListener(null);
    viewRlCamera = null;
    viewTvCatchUpload.setOnClickListener(null);
    viewTvCatchUpload = null;
    viewRlCatchCamera.setOnClickListener(null);
    viewRlCatchCamera = null;
    viewTvReverseUpload.setOnClickListener(null);
    viewTvReverseUpload = null;
    viewRlReverseCamera.setOnClickListener(null);
    viewRlReverseCamera = null;

    this.target = null;
  }
}
