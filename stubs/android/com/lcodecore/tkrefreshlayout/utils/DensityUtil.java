/*
 * Stand-in for TwinklingRefreshLayout's utils.DensityUtil (com.lcodecore:twinklingrefreshlayout, which no
 * registry serves): dp to pixels with the display density.
 */
package com.lcodecore.tkrefreshlayout.utils;

import android.content.Context;

public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
