/*
 * Stand-in for TwinklingRefreshLayout's header.progresslayout.ProgressLayout (com.lcodecore:twinklingrefreshlayout,
 * which no registry serves): a header holding a spinning progress circle.
 */
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lcodecore.tkrefreshlayout.utils.DensityUtil;

public class ProgressLayout extends FrameLayout {

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = DensityUtil.dp2px(context, 32);
        addView(new ProgressBar(context), new LayoutParams(size, size, Gravity.CENTER));
    }
}
