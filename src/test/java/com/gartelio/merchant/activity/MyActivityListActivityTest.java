package com.gartelio.merchant.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;
import com.gartelio.merchant.util.ApiClient;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;
import rx.plugins.RxJavaHooks;

/**
 * My promotions: pages of 10 from adItemGame/list, pull to refresh and pull up for more; "+" and a row open the add
 * and detail screens, and a result from either reloads the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyActivityListActivityTest {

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
        clicksEnabled();
        Merchants.signedIn();
    }

    @After
    public void reset() {
        shadowOf(getMainLooper()).idle();
        RxJavaHooks.reset();
    }

    /**
     * ButterKnife's click debounce turns itself on again from the main looper; a test that ended before its looper ran
     * leaves it off for the tests after it.
     */
    static void clicksEnabled() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Publishes a promotion with two posters at the signed-in merchant's store through the app's upload call; gives its id. */
    static int publish(String title, long startOffsetMinutes, long endOffsetMinutes) throws Exception {
        List<File> posters = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            posters.add(File.createTempFile("poster", ".png"));
            Files.write(posters.get(i).toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        long now = System.currentTimeMillis();
        final String[] body = new String[1];
        ApiClient.getInstance().publishAdItemGame(title, UserInfoManager.getUserInfo().getId(), 1, "3", "gift of " + title, "2",
                format.format(new Date(now + startOffsetMinutes * 60000)), format.format(new Date(now + endOffsetMinutes * 60000)),
                posters, new com.tamic.novate.b.h() {
                    @Override
                    public void a(Object tag, String response) {
                        body[0] = response;
                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        throw new AssertionError(e.getMessage());
                    }

                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                    }
                });
        shadowOf(getMainLooper()).idle();
        return Integer.parseInt(body[0].replaceAll(".*\"adItemGameId\":(\\d+).*", "$1"));
    }

    /** A finger pulling the list's refresh layout down (dy > 0) or up (dy < 0). */
    static void pull(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(getMainLooper()).idle();
    }

    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.recyclerView_activity_list);
    }

    private static String row(Activity activity, int position, int id) {
        RecyclerView list = rows(activity);
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesOfTenRefreshAndMore() throws Exception {
        for (int i = 1; i <= 11; i++) publish("Promo " + i, -60, 24 * 60);
        publish("Promo 12", 60, 48 * 60);

        MyActivityListActivity activity = Robolectric.buildActivity(MyActivityListActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = rows(activity);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Promo 12", row(activity, 0, R.id.tv_title));
        assertEquals("gift of Promo 12", row(activity, 0, R.id.tv_gift));
        assertEquals("Not started", row(activity, 0, R.id.tv_status));
        assertTrue(row(activity, 0, R.id.tv_end_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        assertEquals("In progress", row(activity, 1, R.id.tv_status));

        list.scrollToPosition(9);
        shadowOf(getMainLooper()).idle();
        pull(activity.findViewById(R.id.refreshLayout), -600);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("Promo 1", row(activity, 11, R.id.tv_title));

        pull(activity.findViewById(R.id.refreshLayout), -600);
        assertEquals(activity.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        publish("Promo 13", -60, 24 * 60);
        pull(activity.findViewById(R.id.refreshLayout), 600);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Promo 13", row(activity, 0, R.id.tv_title));
    }

    @Test
    public void addAndRowOpenScreensWhoseResultReloadsTheList() throws Exception {
        int first = publish("First", 60, 24 * 60);
        MyActivityListActivity activity = Robolectric.buildActivity(MyActivityListActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, rows(activity).getAdapter().getItemCount());

        activity.findViewById(R.id.rl_right).performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddActivityActivity.class.getName(), add.intent.getComponent().getClassName());
        publish("Second", 60, 24 * 60);
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, rows(activity).getAdapter().getItemCount());
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, rows(activity).getAdapter().getItemCount());
        assertEquals("Second", row(activity, 0, R.id.tv_title));

        rows(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(first, detail.intent.getIntExtra("adItemGameId", 0));
        DetailActivity detailActivity = Robolectric.buildActivity(DetailActivity.class, detail.intent).setup().get();
        shadowOf(getMainLooper()).idle();
        detailActivity.findViewById(R.id.tv_delete).performClick();
        shadowOf(getMainLooper()).idle();
        shadowOf(activity).receiveResult(detail.intent, shadowOf(detailActivity).getResultCode(), null);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, rows(activity).getAdapter().getItemCount());
        assertEquals("Second", row(activity, 0, R.id.tv_title));
    }
}
