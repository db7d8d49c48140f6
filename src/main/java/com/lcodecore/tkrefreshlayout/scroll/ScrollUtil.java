/*
 * Answers scroll-position questions for a content view and moves that view. Each check branches on
 * the concrete type (AbsListView, RecyclerView, WebView, ScrollView or a generic ViewGroup)
 * because each reports its position differently: lists by visible positions and child edges,
 * RecyclerViews through their LayoutManager, others by scrollY against heights. Where a slop is
 * passed, twice its value is the allowed pixel tolerance. The class holds no state, and every
 * member is static.
 */
package com.lcodecore.tkrefreshlayout.scroll;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScrollUtil {

    private ScrollUtil() {
    }

    /**
     * @param view 当前的view
     * @return 当前view 是否可以向上滑动
     */
    public static boolean canScrollUp(View view) {
        boolean result = false;
        if (view != null) {
            // Below API 14 the list case is computed by hand: it can scroll up when a row above
            // the first is hidden or the first child's top sits above the top padding; other views
            // also count a positive scrollY. A null view returns false.
            if (android.os.Build.VERSION.SDK_INT < 14) {
                if (view instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) view;
                    result = absListView.getChildCount() > 0
                            && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                            .getTop() < absListView.getPaddingTop());
                } else {
                    result = ViewCompat.canScrollVertically(view, -1) || view.getScrollY() > 0;
                }
            } else {
                result = ViewCompat.canScrollVertically(view, -1);
            }
        }
        return result;
    }

    public static boolean canScrollDown(View view) {
        boolean result = false;
        // Mirrors canScrollUp with direction 1; on API 14 and above ViewCompat.canScrollVertically
        // alone decides.
        if (android.os.Build.VERSION.SDK_INT < 14) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                result = absListView.getChildCount() > 0
                        && (absListView.getLastVisiblePosition() < absListView.getChildCount() - 1
                        || absListView.getChildAt(absListView.getChildCount() - 1).getBottom() >
                        absListView.getPaddingBottom());
            } else {
                result = ViewCompat.canScrollVertically(view, 1) || view.getScrollY() < 0;
            }
        } else {
            result = ViewCompat.canScrollVertically(view, 1);
        }
        return result;
    }

    /**
     * 是否在顶部
     */
    public static boolean isScrolledToTop(View target) {
        return target != null && target.getScrollY() == 0;
    }

    /**
     * 是否到达顶部
     */
    public static boolean isAtTop(View targetView, int slop) {
        // Views other than lists count as at top when scrollY lies within twice the slop of 0;
        // with slop 8, any scrollY from -16 to 16 passes. A null view fails every type test and
        // returns false.
        if (targetView instanceof AbsListView) {
            return isListAtTop((AbsListView) targetView);
        } else if (targetView instanceof RecyclerView) {
            return isRecyclerAtTop((RecyclerView) targetView);
        } else {
            return targetView != null && Math.abs(targetView.getScrollY()) <= slop * 2;
        }
    }

    /**
     * 是否到达底部
     */
    public static boolean isAtBottom(View targetView, int slop) {
        // The order of tests matters: WebView, AbsListView and RecyclerView are all ViewGroups, so
        // they must be tested before the generic ViewGroup branch. A view that is not a group is
        // never at bottom.
        if (targetView instanceof AbsListView) {
            return isListAtBottom((AbsListView) targetView);
        } else if (targetView instanceof RecyclerView) {
            return isRecyclerAtBottom((RecyclerView) targetView);
        } else if (targetView instanceof WebView) {
            return isWebViewAtBottom((WebView) targetView, slop);
        } else if (targetView instanceof ViewGroup) {
            return isGroupAtBottom((ViewGroup) targetView);
        } else {
            return false;
        }
    }

    // 是否AbsListView顶部
    public static boolean isListAtTop(AbsListView listView) {
        boolean result = false;
        if (listView != null) {
            // top is the first child's offset below the top padding; an empty list leaves it 0, so
            // only the first visible position decides.
            int top = 0;
            if (listView.getChildCount() > 0) {
                top = listView.getChildAt(0).getTop() - listView.getPaddingTop();
            }
            if (listView.getFirstVisiblePosition() == 0 && top == 0) {
                result = true;
            }
        }

        return result;
    }

    // 是否RecyclerView 顶部
    public static boolean isRecyclerAtTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // No layout manager, or getItemCount() of 0, counts as at top. isRecyclerAtBottom returns false
            // for the same case.
            if (layoutManager == null || layoutManager.getItemCount() == 0) {
                return true;
            }
            //  计算取顶部隐藏的布局高度
            int firstTop = 0;
            // A first child at least as tall as the RecyclerView can never be completely visible,
            // so position checks cannot settle it; the answer comes from whether the view can
            // still scroll up, and below API 14 scrollY must also be 0 or less.
            if (recyclerView.getChildCount() > 0) {
                View firstChild;
                if ((firstChild = recyclerView.getChildAt(0)) != null && firstChild.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                    // 第一个子View不低于RecyclerView时，直接判断能否向上滚动
                    if (Build.VERSION.SDK_INT < 14) {
                        return !ViewCompat.canScrollVertically(recyclerView, -1) && recyclerView.getScrollY() <= 0;
                    }
                    return !ViewCompat.canScrollVertically(recyclerView, -1);
                }
                // firstTop is how far the first child's top, less its margin and decoration inset,
                // sits below the top padding; 0 means flush. For example, top 12, margin 4, inset
                // 8 and padding 0 give 0.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) firstChild.getLayoutParams();
                firstTop = firstChild.getTop() - layoutParams.topMargin - getDecorTop(layoutParams) - recyclerView.getPaddingTop();
            }
            // Linear managers pass when the first completely visible position is 0, or -1 when no
            // item is complete, and the first child is flush.
            if (layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager)
                    .findFirstCompletelyVisibleItemPosition() < 1 && firstTop == 0) {
                return true;
            }
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                // Passing null lets the manager allocate one slot per span; only into[0], the
                // first span's position, is checked.
                int[] into = ((StaggeredGridLayoutManager) layoutManager)
                        .findFirstCompletelyVisibleItemPositions(null);
                if (into[0] < 1 && firstTop == 0) {
                    return true;
                }
            }
        }
        // Other layout manager types, and a null view, fall through to false.
        return false;
    }

    /**
     * 获取Item Top的变量
     */
    private static int getDecorTop(RecyclerView.LayoutParams params) {
        // Reads the declared field "mDecorInsets" by reflection. Any failure, including a null value, is
        // printed and yields 0, which leaves firstTop without that correction.
        int decorTop = 0;
        try {
            // mDecorInsets holds the space item decorations reserve around the child, so its top
            // is subtracted to reach the child's own edge.
            Field field = RecyclerView.LayoutParams.class.getDeclaredField("mDecorInsets");
            field.setAccessible(true);
            Rect insets = (Rect) field.get(params);
            decorTop = insets.top;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decorTop;
    }

    public static boolean isWebViewAtBottom(WebView targetView, int slop) {
        // getContentHeight is unscaled, so it is multiplied by getScale to compare with view
        // pixels; what lies below the visible bottom must be at most twice the slop. Example:
        // content 1000 at scale 2 is 2000, height 1500 and scrollY 480 leave 20, which passes with
        // slop 10.
        return targetView != null &&
                targetView.getContentHeight() * targetView.getScale() - (targetView.getHeight() +
                        targetView.getScrollY()) <= slop * 2;
    }

    public static boolean isGroupAtBottom(ViewGroup targetView) {
        View child;
        // Only the first child is measured: at bottom when its height fits within scrollY plus the
        // visible height. Example: child 1200, height 800, scrollY 400 give 1200 <= 1200, true.
        // With no children the result is false.
        return (child = targetView.getChildAt(0)) != null &&
                child.getMeasuredHeight() <= targetView.getScrollY() + targetView.getHeight();
    }

    public static boolean isScrollViewAtBottom(ScrollView scrollView) {
        // Needs exact equality: scrollY plus the height inside the padding must equal the child's
        // measured height, so any offset short of or past that gives false.
        return scrollView != null && scrollView.getScrollY() + scrollView.getMeasuredHeight() -
                scrollView.getPaddingTop() - scrollView.getPaddingBottom() ==
                scrollView.getChildAt(0).getMeasuredHeight();
    }

    public static boolean isListAtBottom(AbsListView listView) {
        // At bottom when the adapter's last item is the last visible position and the last child's
        // bottom lies within the measured height.
        return listView != null && listView.getAdapter() != null && listView.getChildCount() > 0
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                && listView.getChildAt(listView.getChildCount() - 1).getBottom() <=
                listView.getMeasuredHeight();
    }

    public static boolean isRecyclerAtBottom(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null || layoutManager.getItemCount() == 0) {
                return false;
            }

            if (layoutManager instanceof LinearLayoutManager) {
                View lastChild;
                // As in isRecyclerAtTop, a last child at least as tall as the RecyclerView is
                // judged with ViewCompat.canScrollVertically instead of the position check below.
                if ((lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1)) != null && lastChild.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                    if (Build.VERSION.SDK_INT < 14) {
                        return !ViewCompat.canScrollVertically(recyclerView, 1) && recyclerView.getScrollY() >= 0;
                    }
                    return !ViewCompat.canScrollVertically(recyclerView, 1);
                }
                // Otherwise the last completely visible position must be the final item; with 20
                // items that is position 19.
                return (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1);
            }
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                // 各列的位置数组，任一列为最后一个item即到达底部
                int[] into = ((StaggeredGridLayoutManager) layoutManager)
                        .findLastCompletelyVisibleItemPositions(null);
                int lastItemCount = layoutManager.getItemCount() - 1;
                for (int value : into) {
                    if (value == lastItemCount) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * RecyclerView moves at once and ScrollView animates. AbsListView.smoothScrollBy takes
     * distance then duration, so here it runs with duration 0. Any other view gets a public
     * smoothScrollBy(int, int) by reflection if it has one, and otherwise, or when the call fails,
     * an instant View.scrollBy.
     */
    public static void scrollViewBy(View targetView, int distance) {
        if (targetView instanceof RecyclerView) {
            ((RecyclerView) targetView).scrollBy(0, distance);
        } else if (targetView instanceof ScrollView) {
            ((ScrollView) targetView).smoothScrollBy(0, distance);
        } else if (targetView instanceof AbsListView) {
            ((AbsListView) targetView).smoothScrollBy(distance, 0);
        } else {
            try {
                Method smoothBy = targetView.getClass().getMethod("smoothScrollBy",
                        int.class, int.class);
                smoothBy.invoke(targetView, 0, distance);
            } catch (Exception e) {
                targetView.scrollBy(0, distance);
            }
        }
    }

    public static void scrollScrollViewToBottom(final ScrollView scrollView) {
        if (scrollView != null) {
            // Posting defers fullScroll until queued work such as a pending layout has run, so it
            // reaches the latest bottom.
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    public static void scrollListToBottom(final AbsListView listView) {
        // The count is checked now and read again when the Runnable runs, so the selection targets
        // whatever item is last at that later moment.
        if (listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getAdapter().getCount() - 1);
                }
            });
        }
    }

    public static void scrollRecyclerToBottom(final RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // smoothScrollToPosition animates, unlike the direct RecyclerView.scrollBy
                    // used in scrollViewBy.
                    recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                }
            });
        }
    }

    /**
     * The three types are disjoint, so at most one branch runs; any other view is left unchanged.
     */
    public static void scrollToBottom(View targetView) {
        if (targetView instanceof RecyclerView) {
            scrollRecyclerToBottom(((RecyclerView) targetView));
        }
        if (targetView instanceof AbsListView) {
            scrollListToBottom(((AbsListView) targetView));
        }
        if (targetView instanceof ScrollView) {
            scrollScrollViewToBottom(((ScrollView) targetView));
        }
    }

    /**
     * 得到屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        // Reads the default display's metrics through WindowManager; heightPixels is in pixels,
        // not dp.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
