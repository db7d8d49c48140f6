/*
 * Wraps a single EditText inside a frame and passes hint, input type and text through to it.
 */
package com.gartelio.merchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A one-line text input whose hint and input type the screen sets.
 */
public class EditLine extends FrameLayout {
    private final EditText etContent;

    public EditLine(Context context) {
        this(context, null);
    }

    public EditLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        etContent = new EditText(context);
        // Keeps the content on one line.
        etContent.setSingleLine(true);
        // Fills the width and sits centred vertically when the frame is taller than the field.
        addView(etContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void setHintContent(int resId) {
        etContent.setHint(resId);
    }

    public void setInputType(int inputType) {
        etContent.setInputType(inputType);
    }

    public void setContent(String content) {
        etContent.setText(content);
    }

    public String getContent() {
        // Returns the text as typed, without trimming; empty when nothing is entered.
        return etContent.getText().toString();
    }
}
