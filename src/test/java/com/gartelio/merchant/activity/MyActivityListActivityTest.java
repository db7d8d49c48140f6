/*
 * Drives MyActivityListActivity under Robolectric with promotions published by the signed-in
 * merchant through Promotions.publish. row scrolls the list to a position and reads one TextView
 * of that row, because a RecyclerView binds holders only for positions it has laid out. The tests
 * cover ten-row pages loaded by pulling up, a retry after a refused page, a pull-down refresh back
 * to page one, and a row decoded straight from JSON without a status. They also check that a
 * result from the add or detail screen reloads the list on RESULT_OK but not on RESULT_CANCELED.
 */
package com.gartelio.merchant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.model.ActivityListModel;
import com.gartelio.merchant.server.Merchants;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * My promotions: pages of 10 from adItemGame/list, pull to refresh and pull up for more; "+" and a row open the add
 * and detail screens, and a result from either reloads the list.
 */
public class MyActivityListActivityTest extends Screens {

    /**
     * Phone of the signed-in merchant, passed to signedOutDuring.
     */
    private String phone;

    @Before
    public void signIn() {
        phone = Merchants.signedIn();
    }

    /** Publishes a promotion with two posters at the signed-in merchant's store; gives its id. */
    static int publish(String title, long startOffsetMinutes, long endOffsetMinutes) throws Exception {
        // End type 1, like target 3, 2 prizes and two posters are fixed; only the title, the gift
        // and the start and end offsets vary between callers.
        return Promotions.publish(title, "gift of " + title, 1, 3, 2, startOffsetMinutes, endOffsetMinutes, 2);
    }

    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.recyclerView_activity_list);
    }

    private static String row(Activity activity, int position, int id) {
        RecyclerView list = rows(activity);
        // Scrolling and idling first makes the holder exist; without it
        // findViewHolderForAdapterPosition gives null for rows never laid out.
        list.scrollToPosition(position);
        idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesOfTenRefreshAndMore() throws Exception {
        // Twelve promotions in all, eleven running since an hour ago and one starting in an hour,
        // so two pages are needed.
        for (int i = 1; i <= 11; i++) publish("Promo " + i, -60, 24 * 60);
        publish("Promo 12", 60, 48 * 60);

        MyActivityListActivity activity = Robolectric.buildActivity(MyActivityListActivity.class).setup().get();
        idle();
        RecyclerView list = rows(activity);
        assertEquals(10, list.getAdapter().getItemCount());
        // Promo 12 was published last and heads the list.
        assertEquals("Promo 12", row(activity, 0, R.id.tv_title));
        assertEquals("gift of Promo 12", row(activity, 0, R.id.tv_gift));
        assertEquals("Not started", row(activity, 0, R.id.tv_status));
        // The end time is shown to the minute with seconds fixed at 00, matching the format
        // Promotions.publish sends.
        assertTrue(row(activity, 0, R.id.tv_end_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        assertEquals("In progress", row(activity, 1, R.id.tv_status));

        list.scrollToPosition(9);
        idle();
        // Pulling up from row 9 loads page two, which holds the remaining two promotions.
        Promotions.drag(activity.findViewById(R.id.refreshLayout), -600);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("Promo 1", row(activity, 11, R.id.tv_title));

        // A third page is empty, so the no_more toast shows and the count stays at 12.
        Promotions.drag(activity.findViewById(R.id.refreshLayout), -600);
        assertEquals(activity.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        idle();
        publish("Promo 13", -60, 24 * 60);
        // Pulling down from the top refreshes to page one only, so the count drops back to 10 with
        // the new Promo 13 on top.
        Promotions.drag(activity.findViewById(R.id.refreshLayout), 600);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Promo 13", row(activity, 0, R.id.tv_title));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        for (int i = 1; i <= 11; i++) publish("Promo " + i, -60, 24 * 60);
        MyActivityListActivity activity = Robolectric.buildActivity(MyActivityListActivity.class).setup().get();
        idle();
        rows(activity).scrollToPosition(9);
        idle();
        // The pull-up happens while the sign-in is ended, so page two is refused and the list
        // keeps its ten rows.
        Promotions.signedOutDuring(phone, () -> Promotions.drag(activity.findViewById(R.id.refreshLayout), -600));
        assertEquals("Your sign-in is no longer valid, please sign in again", ShadowToast.getTextOfLatestToast());
        assertEquals(10, rows(activity).getAdapter().getItemCount());

        // Retrying brings Promo 1 as the eleventh row, so the failed attempt did not advance the
        // page.
        Promotions.drag(activity.findViewById(R.id.refreshLayout), -600);
        assertEquals(11, rows(activity).getAdapter().getItemCount());
        assertEquals("Promo 1", row(activity, 10, R.id.tv_title));
    }

    @Test
    public void aRowWithoutStatusKeepsNoneFromTheRowBefore() throws Exception {
        publish("First", -60, 24 * 60);
        MyActivityListActivity activity = Robolectric.buildActivity(MyActivityListActivity.class).setup().get();
        idle();
        assertEquals("In progress", row(activity, 0, R.id.tv_status));
        // A list entry with only a title is fed straight to showActivities; its status must come
        // out empty, not In progress carried over from the earlier binding.
        activity.showActivities(new Gson().fromJson("{\"list\":[{\"title\":\"Second\"}]}", ActivityListModel.class));
        idle();
        assertEquals("Second", row(activity, 0, R.id.tv_title));
        assertEquals("", row(activity, 0, R.id.tv_status));
    }

    @Test
    public void addAndRowOpenScreensWhoseResultReloadsTheList() throws Exception {
        int first = publish("First", 60, 24 * 60);
        MyActivityListActivity activity = Robolectric.buildActivity(MyActivityListActivity.class).setup().get();
        idle();
        assertEquals(1, rows(activity).getAdapter().getItemCount());

        // The + button starts AddActivityActivity for a result.
        activity.findViewById(R.id.rl_right).performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddActivityActivity.class.getName(), add.intent.getComponent().getClassName());
        // Second is published while the add screen is open, so only the RESULT_OK reload can show
        // it; the cancelled result leaves the count at 1.
        publish("Second", 60, 24 * 60);
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, rows(activity).getAdapter().getItemCount());
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(2, rows(activity).getAdapter().getItemCount());
        assertEquals("Second", row(activity, 0, R.id.tv_title));

        // Row 1 is First, since Second was published later and sits on top.
        rows(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(first, detail.intent.getIntExtra("adItemGameId", 0));
        // The detail screen is built from the started intent, its delete is tapped, and its own
        // result code is passed back, so the reload shows First gone.
        DetailActivity detailActivity = Robolectric.buildActivity(DetailActivity.class, detail.intent).setup().get();
        idle();
        tap(detailActivity.findViewById(R.id.tv_delete));
        shadowOf(activity).receiveResult(detail.intent, shadowOf(detailActivity).getResultCode(), null);
        idle();
        assertEquals(1, rows(activity).getAdapter().getItemCount());
        assertEquals("Second", row(activity, 0, R.id.tv_title));
    }
}
