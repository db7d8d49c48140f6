/*
 * Opens the poster pager on the second of three posters and drives it with real touch events
 * instead of setCurrentItem, so the pager's own fling logic chooses the page. After each swipe the
 * parent view is drawn repeatedly while the looper advances, which settles the pager's scroll. The
 * page indicator's private page field is then read back to show that it followed.
 */
package com.gartelio.merchant.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.gartelio.merchant.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The full-screen poster pager: opens at the tapped poster, swipes, and its dots follow. */
public class BigImageActivityTest extends Screens {

    /** The screen drawing frames for half a second: the pager's scroll runs while it is drawn. */
    private static void frames(View pager) {
        // An off-screen bitmap the size of the pager receives the draws; 30 frames of 16 ms
        // advance the looper by 480 ms.
        Canvas canvas = new Canvas(Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            ((View) pager.getParent()).draw(canvas);
        }
    }

    /**
     * Sends one gesture: down at fromX, five moves that each cover a fifth of the distance 10 ms
     * apart, and up at toX after 60 ms, all at mid-height; on a 480-pixel-wide pager, 432 to 48
     * goes in 76.8-pixel steps.
     */
    private static void swipe(ViewPager pager, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
        // The page changes only once the settle scroll has been drawn, so the assertions after a
        // swipe depend on these frames.
        frames(pager);
    }

    @Test
    public void opensAtTheTappedPosterAndSwipesWithItsDots() {
        ArrayList<String> posters = new ArrayList<>(Arrays.asList("http://localhost:18080/files/a.png",
                "http://localhost:18080/files/b.png", "http://localhost:18080/files/c.png"));
        BigImageActivity big = Robolectric.buildActivity(BigImageActivity.class,
                new Intent().putExtra("pos", 1).putExtra("posters", posters)).setup().get();
        // The first layout and draw give the pager its width, which the swipes below are measured
        // against.
        frames(big.findViewById(R.id.viewpager));
        ViewPager pager = big.findViewById(R.id.viewpager);
        CirclePageIndicator dots = big.findViewById(R.id.circlePageIndicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The indicator keeps its page in a private field, so reflection is the only way to read
        // it.
        assertEquals(1, (int) ReflectionHelpers.getField(dots, "mCurrentPage"));

        // A right-to-left swipe over 80% of the width moves forward one page, from 1 to 2; the
        // opposite swipe moves back to 1.
        swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, (int) ReflectionHelpers.getField(dots, "mCurrentPage"));
        swipe(pager, pager.getWidth() * 0.1f, pager.getWidth() * 0.9f);
        assertEquals(1, pager.getCurrentItem());

        big.findViewById(R.id.rl_left).performClick();
        assertTrue(big.isFinishing());
    }
}

