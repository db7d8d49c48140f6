/*
 * Stand-in for the date wheel's change listener (com.codbking.widget, which no registry serves): told the year, the
 * month (1-12) and the day each time the wheel moves. The wheel itself is the app's
 * help/DatePickerHelper, on Android's NumberPicker.
 */
package com.codbking.widget;

public interface OnDateChangedListener {

    void onChanged(int year, int month, int day);
}
