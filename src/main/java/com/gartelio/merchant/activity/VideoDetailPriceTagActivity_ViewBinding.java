/*
 * Connects the activity's annotated fields and click methods to the views of its layout, and
 * undoes this in unbind. The constructor looks up each view by id through ButterKnife's
 * required-view lookups, stores the three view fields on the target and sets a debouncing click
 * listener on four views, each forwarding to one activity method. It keeps the clicked views in
 * its own fields so unbind can clear their listeners, then clears the target's fields and its own
 * reference.
 */
package com.gartelio.merchant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.merchant.R;
import com.gartelio.merchant.media.IjkVideoView;

public class VideoDetailPriceTagActivity_ViewBinding<T extends VideoDetailPriceTagActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these keeps a view that received a click listener, so unbind can remove that listener.
   */
  private View orientationView;

  private View pauseView;

  private View videoLayoutView;

  private View downView;

  @UiThread
  public VideoDetailPriceTagActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    target.mIjkVideoView = Utils.findRequiredViewAsType(source, R.id.ijkVideoView_detail, "field 'mIjkVideoView'", IjkVideoView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_looked, "field 'mProgressBar'", ProgressBar.class);
    // One lookup serves both the mIvPause field and the startOrPause click, so the view is found
    // once and cast afterwards.
    view = Utils.findRequiredView(source, R.id.iv_detail_pause, "field 'mIvPause' and method 'startOrPause'");
    target.mIvPause = Utils.castView(view, R.id.iv_detail_pause, "field 'mIvPause'", ImageView.class);
    pauseView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.startOrPause(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_videoview, "method 'clickVideoView'");
    videoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickVideoView(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_down, "method 'down'");
    downView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.down(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_oritation, "method 'videoOrientation'");
    orientationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // videoOrientation takes no parameter, so the clicked view is not passed on.
        target.videoOrientation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The cleared target marks a finished unbind, so a second call throws rather than touching
    // null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIjkVideoView = null;
    target.mProgressBar = null;
    target.mIvPause = null;

    // Listeners are removed before the references are dropped so the views no longer call into the
    // activity.
    pauseView.setOnClickListener(null);
    pauseView = null;
    videoLayoutView.setOnClickListener(null);
    videoLayoutView = null;
    downView.setOnClickListener(null);
    downView = null;
    orientationView.setOnClickListener(null);
    orientationView = null;

    this.target = null;
  }
}
