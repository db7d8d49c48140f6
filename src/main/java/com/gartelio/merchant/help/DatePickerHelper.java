/*
 * Builds three NumberPicker wheels in code and lays them side by side with equal weight in a row
 * centred in the container. One change listener is shared by all three. On every change it first
 * fits the day range to the chosen month through fitDays, then reports the current values, so the
 * day it reports is always valid for the month.
 */
package com.gartelio.merchant.help;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.codbking.widget.OnDateChangedListener;

import java.util.Calendar;
import java.util.Date;

/**
 * A year / month / day wheel filling the given container. Each turn of a wheel tells the listener the date shown,
 * with the month 1-12; the day wheel follows the length of the month. Years run from ten years back to this one.
 */
public class DatePickerHelper {
    private final OnDateChangedListener listener;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    public DatePickerHelper(Activity activity, RelativeLayout container, OnDateChangedListener listener) {
        this.listener = listener;
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        yearPicker = wheel(activity, thisYear - 10, thisYear);
        monthPicker = wheel(activity, 1, 12);
        // Starts with 31 days; fitDays narrows the maximum to the real month length.
        dayPicker = wheel(activity, 1, 31);

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.addView(yearPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.addView(monthPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.addView(dayPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(row, params);

        NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Runs before reporting, so the day read next is already clamped; for example, day
                // 31 with the month turned to April becomes 30.
                fitDays();
                DatePickerHelper.this.listener.onChanged(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
            }
        };
        yearPicker.setOnValueChangedListener(changed);
        monthPicker.setOnValueChangedListener(changed);
        dayPicker.setOnValueChangedListener(changed);
        // Starts on today, which also fixes the day range for the current month.
        setDate(new Date());
    }

    private static NumberPicker wheel(Activity activity, int min, int max) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Blocks focus on the inner edit field, so the wheel cannot be typed into and no keyboard
        // appears.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    /** Turns the wheels to the date, without telling the listener. */
    public void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Widens the year range when the date falls outside the default ten years, so the wheel
        // can hold that year.
        yearPicker.setMinValue(Math.min(yearPicker.getMinValue(), year));
        yearPicker.setMaxValue(Math.max(yearPicker.getMaxValue(), year));
        yearPicker.setValue(year);
        // Calendar months run 0-11 and are shifted to the wheel's 1-12.
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        // The day range is fitted to the new month before the day is set. For example, with the
        // wheels on a February (maximum 28), setting 31 January raises the maximum to 31 first, so
        // day 31 fits.
        fitDays();
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void fitDays() {
        Calendar month = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, the month and day 1 set next
        // count.
        month.clear();
        month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // getActualMaximum gives the length of the month in that year, for example 29 for February
        // in a leap year and 28 otherwise.
        dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
