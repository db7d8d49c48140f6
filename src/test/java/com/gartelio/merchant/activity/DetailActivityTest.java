package com.gartelio.merchant.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.base.ResponseHttpCallback;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;
import com.gartelio.merchant.util.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;

/**
 * A promotion's detail from adItemGame/detail: its texts and poster grid, "end" or "delete" as allowed, the comment
 * videos.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @BeforeClass
    public static void startBackend() {
        MerchantBackend.ensureRunning();
    }

    @AfterClass
    public static void stopBackend() {
        MerchantBackend.stopShared();
    }

    @Before
    public void signIn() {
        MyActivityListActivityTest.clicksEnabled();
        Merchants.signedIn();
    }

    @After
    public void reset() {
        shadowOf(getMainLooper()).idle();
        RxJavaHooks.reset();
    }

    private static DetailActivity open(int id) {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("adItemGameId", id)).setup().get();
        shadowOf(getMainLooper()).idle();
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePromotionOpensPostersAndCommentsAndEndsIt() throws Exception {
        int id = MyActivityListActivityTest.publish("Tea week", -60, 24 * 60);
        DetailActivity detail = open(id);

        assertEquals("Tea week", text(detail, R.id.tv_title));
        assertEquals("gift of Tea week", text(detail, R.id.tv_gift));
        assertEquals("3", text(detail, R.id.tv_gift_like_count));
        assertEquals("2", text(detail, R.id.tv_gift_count));
        assertEquals("2", text(detail, R.id.tv_gift_remain_count));
        assertTrue(text(detail, R.id.tv_start_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_delete).getVisibility());

        RecyclerView posters = detail.findViewById(R.id.recyclerView_detail_head);
        assertEquals(2, posters.getAdapter().getItemCount());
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

        detail.findViewById(R.id.tv_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(detail.getString(R.string.s_cancel_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        assertTrue(AddActivityActivityTest.data("adItemGame/detail", "adItemGameId", id).contains("\"statusDesc\":\"Ended\""));
    }

    @Test
    public void aPromotionNotInProgressIsDeleted() throws Exception {
        int id = MyActivityListActivityTest.publish("Later", 60, 24 * 60);
        DetailActivity detail = open(id);
        assertEquals(View.GONE, detail.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_delete).getVisibility());

        detail.findViewById(R.id.tv_delete).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(detail.getString(R.string.s_delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        assertTrue(AddActivityActivityTest.data("adItemGame/list", "status", "-1", "page", "0", "size", "10").contains("\"list\":[]"));
    }

    @Test
    public void refusalsAreShownAndTheScreenStays() throws Exception {
        DetailActivity unknown = open(999999);
        assertEquals("No such promotion", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(unknown, R.id.tv_title));

        int id = MyActivityListActivityTest.publish("Ended elsewhere", -60, 24 * 60);
        DetailActivity detail = open(id);
        Map<String, Object> params = new HashMap<>();
        params.put("adItemGameId", id);
        ApiClient.getInstance().postJson("adItemGame/endWithAdItemGameId", params, new ResponseHttpCallback() {
            @Override
            public void onNext(String msg, String data) {
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        shadowOf(getMainLooper()).idle();
        detail.findViewById(R.id.tv_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Only a promotion in progress can be ended", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
    }
}
