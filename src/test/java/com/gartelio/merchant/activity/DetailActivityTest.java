/*
 * Opens a promotion's detail screen by id after building the promotion through another test's
 * publish helper, and reads its texts, poster grid and action buttons. Whether the promotion is in
 * progress decides whether end or delete is shown, and each action finishes the screen with
 * RESULT_OK, which is then checked on the backend with raw post calls. The last test shows that
 * the screen stays open, with no result, when the backend refuses an id or an action.
 */
package com.gartelio.merchant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartelio.merchant.R;
import com.gartelio.merchant.server.Merchants;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * A promotion's detail from adItemGame/detail: its texts and poster grid, "end" or "delete" as allowed, the comment
 * videos.
 */
public class DetailActivityTest extends Screens {

    @Before
    public void signIn() {
        Merchants.signedIn();
    }

    /**
     * The looper is idled so the detail request has been answered before the caller reads the
     * screen.
     */
    private static DetailActivity open(int id) {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("adItemGameId", id)).setup().get();
        idle();
        return detail;
    }

    @Test
    public void showsThePromotionOpensPostersAndCommentsAndEndsIt() throws Exception {
        // With -60 as its second argument the promotion counts as in progress, so end is offered
        // and delete is hidden; with 60 in the next test it is the other way round.
        int id = MyActivityListActivityTest.publish("Tea week", -60, 24 * 60);
        DetailActivity detail = open(id);

        assertEquals("Tea week", text(detail, R.id.tv_title));
        assertEquals("gift of Tea week", text(detail, R.id.tv_gift));
        assertEquals("3", text(detail, R.id.tv_gift_like_count));
        assertEquals("2", text(detail, R.id.tv_gift_count));
        assertEquals("2", text(detail, R.id.tv_gift_remain_count));
        // The start time is printed to the second, and the seconds are always 00.
        assertTrue(text(detail, R.id.tv_start_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_delete).getVisibility());

        RecyclerView posters = detail.findViewById(R.id.recyclerView_detail_head);
        assertEquals(2, posters.getAdapter().getItemCount());
        // Posters on the detail screen cannot be removed: the delete icon is invisible, not gone,
        // so the cells keep their layout.
        assertEquals(View.INVISIBLE, posters.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).getVisibility());
        // Tapping the second poster opens the full-screen pager at index 1 with both poster URLs,
        // in the order of the grid.
        posters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_photo).performClick();
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(1, big.getIntExtra("pos", 0));
        ArrayList<String> urls = big.getStringArrayListExtra("posters");
        assertEquals(2, urls.size());
        assertTrue(urls.get(1).startsWith("http://localhost:18080/files/"));

        detail.findViewById(R.id.rl_right).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(id, comments.getIntExtra("adItemGameId", 0));

        // Ending shows the success toast, returns RESULT_OK so the list that opened it can reload,
        // and the backend then reports the promotion as ended.
        tap(detail.findViewById(R.id.tv_cancel));
        assertEquals(detail.getString(R.string.s_cancel_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        assertTrue(post("adItemGame/detail", "adItemGameId", id).contains("\"statusDesc\":\"Ended\""));
    }

    @Test
    public void aPromotionNotInProgressIsDeleted() throws Exception {
        int id = MyActivityListActivityTest.publish("Later", 60, 24 * 60);
        DetailActivity detail = open(id);
        assertEquals(View.GONE, detail.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_delete).getVisibility());

        tap(detail.findViewById(R.id.tv_delete));
        assertEquals(detail.getString(R.string.s_delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        // After the delete, a list request with status -1 comes back empty.
        assertTrue(post("adItemGame/list", "status", "-1", "page", "0", "size", "10").contains("\"list\":[]"));
    }

    @Test
    public void refusalsAreShownAndTheScreenStays() throws Exception {
        // An unknown id shows the server's refusal and leaves the fields empty; the screen stays
        // open.
        DetailActivity unknown = open(999999);
        assertEquals("No such promotion", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(unknown, R.id.tv_title));

        int id = MyActivityListActivityTest.publish("Ended elsewhere", -60, 24 * 60);
        DetailActivity detail = open(id);
        // The promotion is ended on the backend behind the open screen, so the screen still offers
        // end; the refusal is shown and the result stays RESULT_CANCELED.
        post("adItemGame/endWithAdItemGameId", "adItemGameId", id);
        tap(detail.findViewById(R.id.tv_cancel));
        assertEquals("Only a promotion in progress can be ended", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
    }
}
