/*
 * Stand-in for Android-PickerView 3.x's TimePickerView (com.bigkoo:pickerview, which no registry serves): a panel
 * at the bottom of the screen with a wheel (Android's NumberPicker) for each field the type switches on. The wheels
 * keep within the range set; Confirm hands the chosen time to the listener only when it lies in that range, so an
 * empty range (start after end) gives no choice. Cancel or a tap outside closes the panel.
 */
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
            Calendar.MINUTE, Calendar.SECOND};

    private final Builder builder;
    private final FrameLayout overlay;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private TimePickerView(final Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;

        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(Color.argb(0x60, 0, 0, 0));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        // The buttons show the platform's own Cancel and OK strings, where the library shows its
        // own Cancel and Confirm texts from its resources.
        TextView cancel = button(context, android.R.string.cancel, density);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView confirm = button(context, android.R.string.ok, density);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar chosen = shownTime();
                if (inRange(chosen) && builder.listener != null) {
                    builder.listener.onTimeSelect(chosen.getTime(), null);
                }
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        panel.addView(bar);

        View divider = new View(context);
        divider.setBackgroundColor(builder.dividerColor);
        panel.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        // the wheels and labels take a light theme's dark text, readable on the white panel
        Context light = new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light);
        NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar time = shownTime();
                if (builder.start != null && builder.end != null && key(builder.start) <= key(builder.end)) {
                    if (key(time) < key(builder.start)) {
                        time = builder.start;
                    } else if (key(time) > key(builder.end)) {
                        time = builder.end;
                    }
                }
                showTime(time);
            }
        };
        int[] limits = {0, 11, 31, 23, 59, 59};
        for (int i = 0; i < FIELDS.length; i++) {
            // NumberPicker wraps around by default once its range is longer than three values, so
            // these wheels run on from the last value to the first (minute 59 back to 0). The
            // library's wheels are not cyclic unless that is asked for.
            NumberPicker wheel = new NumberPicker(light);
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            if (i == 0) {
                // With no range set, the year wheel spans ten years either side of the set date's
                // year. The library's default year range runs from 1900 to 2100.
                int startYear = builder.start != null ? builder.start.get(Calendar.YEAR) : builder.date.get(Calendar.YEAR) - 10;
                int endYear = builder.end != null ? builder.end.get(Calendar.YEAR) : builder.date.get(Calendar.YEAR) + 10;
                wheel.setMinValue(Math.min(startYear, endYear));
                wheel.setMaxValue(Math.max(startYear, endYear));
            } else {
                wheel.setMinValue(i == 2 ? 1 : 0);
                wheel.setMaxValue(limits[i]);
            }
            final String label = builder.labels[i];
            final boolean month = i == 1;
            NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    String text = String.format(Locale.getDefault(), "%02d", month ? value + 1 : value);
                    return builder.centerLabel ? text : text + label;
                }
            };
            wheel.setFormatter(formatter);
            if (month) {
                // the wheel's input filter blanks a shown number above its last value ("12" for 11): months go as fixed texts
                String[] months = new String[12];
                for (int m = 0; m < 12; m++) {
                    months[m] = formatter.format(m);
                }
                wheel.setDisplayedValues(months);
            }
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentSize,
                        context.getResources().getDisplayMetrics()));
            }
            wheel.setOnValueChangedListener(changed);
            wheels[i] = wheel;
            if (builder.type[i]) {
                row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                if (builder.centerLabel && label.length() > 0) {
                    TextView labelView = new TextView(light);
                    labelView.setText(label);
                    row.addView(labelView);
                }
            }
        }
        panel.addView(row);
        overlay.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        showTime(builder.date);
    }

    private static TextView button(Context context, int text, float density) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.rgb(0x05, 0x7D, 0xFF));
        int padding = (int) (16 * density);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        return button;
    }

    /** The time the wheels show; a field whose wheel is off keeps the value of the time set. */
    private Calendar shownTime() {
        Calendar time = (Calendar) builder.date.clone();
        time.set(Calendar.MILLISECOND, 0);
        time.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type[i] && i != 2) {
                time.set(FIELDS[i], wheels[i].getValue());
            }
        }
        int day = builder.type[2] ? wheels[2].getValue() : builder.date.get(Calendar.DAY_OF_MONTH);
        time.set(Calendar.DAY_OF_MONTH, Math.min(day, time.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return time;
    }

    private void showTime(Calendar time) {
        wheels[2].setMaxValue(time.getActualMaximum(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < FIELDS.length; i++) {
            int value = time.get(FIELDS[i]);
            if (i == 0) {
                wheels[0].setMinValue(Math.min(wheels[0].getMinValue(), value));
                wheels[0].setMaxValue(Math.max(wheels[0].getMaxValue(), value));
            }
            wheels[i].setValue(value);
        }
    }

    private boolean inRange(Calendar time) {
        return (builder.start == null || key(time) >= key(builder.start)) && (builder.end == null || key(time) <= key(builder.end));
    }

    /** Orders times by the fields that have a wheel only, so that the range is kept to what can be chosen. */
    private long key(Calendar time) {
        long key = 0;
        for (int i = 0; i < FIELDS.length; i++) {
            key = key * 100 + (builder.type[i] ? time.get(FIELDS[i]) : 0);
        }
        return key;
    }

    public void show() {
        if (overlay.getParent() != null) {
            return;
        }
        ViewGroup decor = builder.decorView;
        if (decor == null) {
            decor = (ViewGroup) ((Activity) builder.context).getWindow().getDecorView().findViewById(android.R.id.content);
        }
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void dismiss() {
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"", "", "", "", "", ""};
        private boolean centerLabel = true;
        private int dividerColor = Color.LTGRAY;
        private int contentSize = 18;
        private Calendar date = Calendar.getInstance();
        private Calendar start;
        private Calendar end;
        private ViewGroup decorView;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** True shows each label once beside its wheel, false after every value on the wheel. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /** The wheels' text size in sp (Android 10 and later; earlier ones keep their own). */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /** The view the panel is shown in; null means the activity's content view. */
        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
