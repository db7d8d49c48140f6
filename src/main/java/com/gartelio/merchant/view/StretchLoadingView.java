/*
 * Runs one endless 800 ms ValueAnimator that sets progress from 0 to 1 and redraws on each frame.
 * onDraw turns progress into a centred bar that widens as it fades. The animator is the shared
 * state: startLoading creates it, and stopLoading (called on hide, detach or restart) cancels and
 * drops it. onDraw draws nothing while the animator is null.
 */
package com.gartelio.merchant.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading line that stretches out from the centre to both edges and fades, over and over, from startLoading()
 * until the view is hidden or detached.
 */
public class StretchLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public StretchLoadingView(Context context) {
        this(context, null);
    }

    public StretchLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void startLoading() {
        // Any running animator is cancelled first, so calling startLoading twice never leaves two
        // animators invalidating the view.
        stopLoading();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value goes from 0 to 1 and then restarts at 0, so the bar grows
                // from nothing once per cycle.
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void stopLoading() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Resetting progress means a later start begins from an empty bar instead of from where
        // the last one stopped.
        progress = 0;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            stopLoading();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null) {
            return;
        }
        // Example: width 200 and progress 0.5 give half = 50, so the bar spans x 50 to 150 at
        // alpha (int)(255*0.5) = 127. At progress 1 it spans the full width and is fully
        // transparent.
        float half = getWidth() / 2f * progress;
        paint.setAlpha((int) (255 * (1 - progress)));
        canvas.drawRect(getWidth() / 2f - half, 0, getWidth() / 2f + half, getHeight(), paint);
    }
}
