/*
 * Builds its two children in code: a value TextView that takes all spare width and right-aligns
 * its text, followed by a fixed arrow glyph. The row itself is clickable, so callers set a click
 * listener on the row. The setters and getters touch only the value text.
 */
package com.gartelio.merchant.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tappable row showing a value with an arrow after it; the row's label sits beside it in the layout.
 */
public class TextEditArrorLine extends LinearLayout {
    private final TextView tvContent;

    public TextEditArrorLine(Context context) {
        this(context, null);
    }

    public TextEditArrorLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        tvContent = new TextView(context);
        tvContent.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        tvContent.setSingleLine(true);
        // Zero width with weight 1 gives the value all the space the arrow leaves. The arrow
        // therefore stays at the right edge however long the value is.
        addView(tvContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView arrow = new TextView(context);
        arrow.setText("\u203A");
        arrow.setTextSize(20);
        // Converts 8 dp to pixels; at density 2, for example, this is 16 px on each side of the
        // arrow.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        arrow.setPadding(padding, 0, padding, 0);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTvContent(String content) {
        tvContent.setText(content);
    }

    public String getTvContent() {
        // Converting to String means callers get a copy of the text as it is now, not the view's
        // live CharSequence.
        return tvContent.getText().toString();
    }

    /** Takes a colour resource id. */
    public void setTvColor(int colorResId) {
        tvContent.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }
}
