/*
 * Exercises the paged list of WithdrawalsRecordActivity and the date range it asks
 * FilterDateActivity for. withdrawals sets up a merchant with a card, pays in exactly enough and
 * submits that many withdrawals of 100 through the API. open builds the list screen and idles so
 * the first page has loaded. pullUp scrolls to the end and feeds a drag through the refresh layout
 * to load the next page. Each filter screen is built from the intent the list screen started, and
 * its result goes back through receiveResult, which is how the list gets its new range.
 */
package com.gartelio.merchant.activity.withdrawals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.Screens;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The withdrawal records, page by page, and the date range picked on FilterDateActivity. */
public class WithdrawalsRecordActivityTest extends Screens {

    /** A merchant with this many withdrawals of 100 made today. */
    private static void withdrawals(int count) {
        String phone = Merchants.signedIn();
        int card = Fixtures.addCard("ICBC", Fixtures.ICBC_CARD);
        // Paying 100 × count covers every withdrawal: for 11 that is 1100, and each submit takes
        // 100.
        MerchantBackend.admin("pay", "phone", phone, "amount", String.valueOf(100 * count), "customer", "Li");
        // Records are made straight through the API, so no screen is involved in creating them.
        for (int i = 0; i < count; i++) Fixtures.post("withdraw/submit", "bankId", card, "amount", "100");
    }

    private static WithdrawalsRecordActivity open() {
        WithdrawalsRecordActivity screen = Robolectric.buildActivity(WithdrawalsRecordActivity.class).setup().get();
        idle();
        return screen;
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.rv_record);
    }

    /** The finger drags the list's end up past the footer. */
    private static void pullUp(Activity screen) {
        // Brings the last row into view and lays it out before the drag starts.
        list(screen).scrollToPosition(list(screen).getAdapter().getItemCount() - 1);
        idle();
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 400, moves to 300 and then 0, and lifts at 0: a 400-pixel drag
        // upwards, all at x 100.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 0},
                {MotionEvent.ACTION_UP, 0}};
        for (int[] move : moves) {
            // Every event carries the same down time and event time t; only the action and the y
            // differ.
            MotionEvent e = MotionEvent.obtain(t, t, move[0], 100, move[1], 0);
            // The events go to the refresh layout rather than to the list itself.
            screen.findViewById(R.id.trl_refresh).dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    @Test
    public void recordsComeInPagesOfTenAndPullingUpLoadsTheRest() {
        withdrawals(11);
        WithdrawalsRecordActivity screen = open();
        // There are 11 records, but the first page holds only 10.
        assertEquals(10, list(screen).getAdapter().getItemCount());
        View row = list(screen).getChildAt(0);
        assertEquals("ICBC(" + Fixtures.ICBC_CARD + ")",
                ((TextView) row.findViewById(R.id.tv_account_name)).getText().toString());
        // The row shows 99.40, which is the 100 withdrawn less the 0.60% charge of 0.60.
        assertEquals("99.40", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("Processing", ((TextView) row.findViewById(R.id.tv_statue)).getText().toString());

        pullUp(screen);
        // The pull brings in the eleventh record, and a toast says that nothing more is left.
        assertEquals(11, list(screen).getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.withdrawals_no_more), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noRecordsShowTheHint() {
        Merchants.signedIn();
        WithdrawalsRecordActivity screen = open();
        // An empty first page both toasts and makes the no-record view visible.
        assertEquals(screen.getString(R.string.withdrawals_norecord), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_record).getVisibility());
    }

    @Test
    public void theCalendarsRangeReloadsTheListAndCancelReturnsNothing() {
        withdrawals(1);
        WithdrawalsRecordActivity screen = open();
        tap(screen.findViewById(R.id.rl_right));
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The calendar button starts the filter for a result; receiveResult below finds this
        // request again through the same intent.
        assertEquals(777, asked.requestCode);

        FilterDateActivity cancelled = Robolectric.buildActivity(FilterDateActivity.class, asked.intent).setup().get();
        // Cancel finishes with RESULT_CANCELED and no data intent.
        tap(cancelled.findViewById(R.id.layout_cancel));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertNull(shadowOf(cancelled).getResultIntent());

        FilterDateActivity filter = Robolectric.buildActivity(FilterDateActivity.class, asked.intent).setup().get();
        Calendar day = Calendar.getInstance();
        SimpleDateFormat shown = new SimpleDateFormat("dd/MM/yyyy");
        // The range defaults to today as the end and 90 days earlier as the start, both shown as
        // dd/MM/yyyy.
        assertEquals(shown.format(day.getTime()), ((TextView) filter.findViewById(R.id.tv_date_end)).getText().toString());
        day.add(Calendar.DAY_OF_MONTH, -90);
        assertEquals(shown.format(day.getTime()), ((TextView) filter.findViewById(R.id.tv_date_start)).getText().toString());
        tap(filter.findViewById(R.id.layout_confirm));
        Intent range = shadowOf(filter).getResultIntent();
        // The result carries its dates as yyyy-MM-dd, with timeStart 90 days before today.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), range.getStringExtra("timeStart"));
        shadowOf(screen).receiveResult(asked.intent, shadowOf(filter).getResultCode(), range);
        idle();
        // Today's withdrawal falls inside the range, so the reload finds the one record.
        assertEquals(1, list(screen).getAdapter().getItemCount());

        filter = Robolectric.buildActivity(FilterDateActivity.class, asked.intent).setup().get();
        tap(filter.findViewById(R.id.layout_time_end));
        // The first child of layout_wheelview holds the year, month and day pickers in that order.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) filter.findViewById(R.id.layout_wheelview)).getChildAt(0);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar months count from 0, so one is added to match the month wheel.
        int[] date = {yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH)};
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = (NumberPicker) wheels.getChildAt(i);
            int before = wheel.getValue();
            wheel.setValue(date[i]);
            // NumberPicker.setValue does not call the listener, so the listener is called by hand
            // with the old and new values to update the end date.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, before, date[i]);
        }
        assertEquals(shown.format(yesterday.getTime()), ((TextView) filter.findViewById(R.id.tv_date_end)).getText().toString());
        tap(filter.findViewById(R.id.layout_confirm));
        shadowOf(screen).receiveResult(asked.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        idle();
        // A range that ends yesterday leaves out today's withdrawal, so the reloaded list is empty
        // and the no-record toast appears.
        assertEquals(0, list(screen).getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.withdrawals_norecord), ShadowToast.getTextOfLatestToast());
    }
}
