/*
 * Checks the trade-record list. Payments are made through the backend's admin call, then the
 * screen is built and idled. rowsAndFooter reads every row but the last, which is the footer,
 * checks that their masked serials are distinct, and returns their count with the footer text.
 * Seventeen payments give a first page of 15 with Load more, and 17 with No more after tapping the
 * footer. Posting an Event(2) on the default EventBus must reload the list from its first page.
 */
package com.gartelio.merchant.activity.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.Screens;
import com.gartelio.merchant.model.Event;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** All trade records, 15 a page; the footer loads the next page, a payment push reloads the first. */
public class RecordActivityTest extends Screens {

    private ActivityController<RecordActivity> records;

    @After
    public void tearDown() {
        if (records != null) records.pause().stop().destroy();
    }

    private static void pay(String phone, int times) {
        for (int i = 0; i < times; i++) MerchantBackend.admin("pay", "phone", phone, "amount", "1");
    }

    /** The rows' masked serials, checked to be distinct, then the footer's text. */
    private static String rowsAndFooter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        Set<String> serials = new HashSet<>();
        // The adapter's last position is the footer, so the rows stop one short of getCount.
        for (int i = 0; i < adapter.getCount() - 1; i++) {
            serials.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.record_id)).getText().toString());
        }
        // A repeated serial would shrink the set, so this catches rows duplicated by a reload or
        // by a second page.
        assertEquals(adapter.getCount() - 1, serials.size());
        return serials.size() + " " + ((TextView) footer(list)).getText();
    }

    private static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void showsPagesOf15AndTheFooterLoadsMoreUntilThereIsNoMore() {
        String phone = Merchants.signedIn();
        pay(phone, 17);
        records = Robolectric.buildActivity(RecordActivity.class).setup();
        idle();
        ListView list = records.get().findViewById(R.id.list_view);

        assertEquals("15 Load more", rowsAndFooter(list));
        tap(footer(list));
        assertEquals("17 No more", rowsAndFooter(list));
    }

    @Test
    public void aPaymentPushReloadsFromTheFirstPageWithoutRepeatingRows() {
        String phone = Merchants.signedIn();
        pay(phone, 3);
        records = Robolectric.buildActivity(RecordActivity.class).setup();
        idle();
        ListView list = records.get().findViewById(R.id.list_view);
        assertEquals("3 No more", rowsAndFooter(list));

        // 3 + 13 = 16 orders, so a reload from the first page must give 15 rows and Load more.
        pay(phone, 13);
        EventBus.getDefault().post(new Event(2));
        idle();
        assertEquals("15 Load more", rowsAndFooter(list));
    }
}
