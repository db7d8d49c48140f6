/*
 * Stand-in for TwinklingRefreshLayout (com.lcodecore:twinklingrefreshlayout, which no registry serves): wraps one
 * scrolling child; pulling it down past the header's height while it is at its top calls the listener's onRefresh,
 * pulling it up past the footer's height while it is at its bottom calls onLoadMore. The header or footer stays
 * shown until finishRefreshing / finishLoadmore.
 */
package com.lcodecore.tkrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.scroll.ScrollUtil;
import com.lcodecore.tkrefreshlayout.utils.DensityUtil;

public class TwinklingRefreshLayout extends RelativeLayout {
    /** The pull moves the content by this share of the finger's way. */
    private static final float DRAG_RATE = 0.5f;

    private final int headerHeight;
    private final int bottomHeight;
    private final int touchSlop;
    private View target;
    private View headerView;
    private View bottomView;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    /** Set while a pull is under way: 1 pulling down, -1 pulling up, 0 none. */
    private int pullDirection;
    private float downY;
    /** The content's offset: positive shows the header, negative the footer. */
    private float offset;
    private ValueAnimator animator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = DensityUtil.dp2px(context, 70);
        bottomHeight = DensityUtil.dp2px(context, 60);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target = getChildAt(0);
        if (headerView == null) {
            setHeaderView(new ProgressLayout(getContext()));
        }
        bottomView = new ProgressLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, bottomHeight);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomView, params);
        applyOffset(0);
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        params.addRule(ALIGN_PARENT_TOP);
        addView(header, params);
        applyOffset(offset);
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /**
     * The library bounces the content after a fling past its ends; this stand-in has no such bounce, so there is
     * nothing to switch.
     */
    public void setEnableOverScroll(boolean enable) {
    }

    public void finishRefreshing() {
        refreshing = false;
        animateTo(0);
    }

    public void finishLoadmore() {
        loadingMore = false;
        animateTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (pullDirection == 0 && !startPull(dy)) {
                    return true;
                }
                float moved = (dy - pullDirection * touchSlop) * DRAG_RATE;
                applyOffset(pullDirection > 0 ? Math.max(0, moved) : Math.min(0, moved));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    /** Starts a pull when the finger went past the slop toward an end the content sits at. */
    private boolean startPull(float dy) {
        if (refreshing || loadingMore || target == null) {
            return false;
        }
        if (dy > touchSlop && enableRefresh && !ScrollUtil.canScrollUp(target)) {
            pullDirection = 1;
        } else if (dy < -touchSlop && enableLoadmore && !ScrollUtil.canScrollDown(target)) {
            pullDirection = -1;
        }
        if (pullDirection != 0 && animator != null) {
            animator.cancel();
        }
        return pullDirection != 0;
    }

    private void release() {
        int direction = pullDirection;
        pullDirection = 0;
        if (direction > 0 && offset >= headerHeight) {
            refreshing = true;
            animateTo(headerHeight);
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (direction < 0 && -offset >= bottomHeight) {
            loadingMore = true;
            animateTo(-bottomHeight);
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else if (direction != 0) {
            animateTo(0);
        }
    }

    private void animateTo(float to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, to).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void applyOffset(float value) {
        offset = value;
        if (target != null) {
            target.setTranslationY(value);
        }
        if (headerView != null) {
            headerView.setTranslationY(value - headerHeight);
        }
        if (bottomView != null) {
            bottomView.setTranslationY(value + bottomHeight);
        }
    }
}
