/*
 * A plain FrameLayout that adds no behaviour; both constructors pass straight to the base class,
 * so it inflates from XML like any FrameLayout.
 */
package com.gartelio.merchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of a video row: the player, its cover and its loading line stacked; the row's size and tap are set by
 * the adapter.
 */
public class PortableFrameLayout extends FrameLayout {

    public PortableFrameLayout(Context context) {
        super(context);
    }

    public PortableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
