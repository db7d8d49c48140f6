/*
 * Maps a touch's vertical position to one of 27 equal-height letter cells and draws each letter in
 * its cell. onTouchEvent keeps the touched index, which onDraw reads to pick the highlight colour.
 * The listener fires only when the finger enters a different cell. Any action other than down or
 * move clears the highlight.
 */
package com.gartelio.merchant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical A–Z (then #) letter bar. Touching or sliding over it tells the listener each letter the finger
 * reaches; the touched letter is highlighted.
 */
public class SlideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TouchingLetterListener listener;
    private int touched = -1;

    public interface TouchingLetterListener {
        void onTouchingLetterChanged(String letter);
    }

    public SlideBar(Context context) {
        this(context, null);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(TouchingLetterListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // Each letter owns height/27 pixels. For example, with a height of 540 each cell
                // is 20 px, and y=45 gives 45/540*27 = 2.25, which truncates to 2, so "C".
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // A finger slid above the bar gives a negative index, and one slid below it gives
                // 27 or more. Clamping keeps both inside LETTERS, at "A" and "#".
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Moving within one cell repeats the same index; this check keeps the listener
                // from being called again for the same letter.
                if (index != touched) {
                    touched = index;
                    invalidate();
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                return true;
            }
            // Up, cancel and any other action end the touch, so no letter stays highlighted after
            // the finger lifts.
            default:
                touched = -1;
                invalidate();
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getHeight() / LETTERS.length;
        // Text fills 80% of a cell's height, unless the bar is narrow. In that case it is capped
        // at 60% of the width, so wide letters stay inside the bar.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.6f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touched ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
            // The y value is the text baseline, set at 80% down the cell so that letters sit
            // inside their own cell rather than above it.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
        }
    }
}
