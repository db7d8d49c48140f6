/*
 * Wraps a single-line EditText that fills the frame's width and is centred vertically. It exposes
 * only setting and reading the text as a String.
 */
package com.gartelio.merchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A one-line text input; the row's label sits beside it in the layout.
 */
public class TextEditLine extends FrameLayout {
    private final EditText etContent;

    public TextEditLine(Context context) {
        this(context, null);
    }

    public TextEditLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        etContent = new EditText(context);
        etContent.setSingleLine(true);
        // Removing the background drops the EditText's default underline and padding drawable.
        etContent.setBackground(null);
        addView(etContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void setEtContent(String content) {
        etContent.setText(content);
    }

    public String getEtContent() {
        return etContent.getText().toString();
    }
}
