/*
 * Checks the home screen after sign-in against the shared backend. After four payments it must
 * list only the newest three, show the newest serial masked with its time formatted, and start one
 * screen per tapped control. openHome builds the screen after swapping RxJava's computation
 * scheduler for the test's own clock. That lets the delayed closing of an open sign-in screen be
 * checked on demand. tearDown walks the kept controller through pause, stop and destroy between
 * tests.
 */
package com.gartelio.merchant.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.AuthenticationActivity;
import com.gartelio.merchant.activity.MyActivityListActivity;
import com.gartelio.merchant.activity.QRCodeActivity;
import com.gartelio.merchant.activity.Screens;
import com.gartelio.merchant.activity.SetupActivity;
import com.gartelio.merchant.activity.login.LoginActivity;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The home screen after sign-in: the merchant, the newest three payments and the screens it opens. */
public class ReceivablesActivityTest extends Screens {

    /**
     * Kept so tearDown can close the screen; it stays null if a test fails before openHome.
     */
    private ActivityController<ReceivablesActivity> home;
    private final TestScheduler clock = new TestScheduler();

    @After
    public void tearDown() {
        if (home != null) home.pause().stop().destroy();
    }

    /** Opens home with its two-second delay on a clock of the test's own. */
    private ReceivablesActivity openHome() {
        // Set before the build so the screen's two-second timer is created on the test clock.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        home = Robolectric.buildActivity(ReceivablesActivity.class).setup();
        idle();
        return home.get();
    }

    @Test
    public void showsTheMerchantAndNewestThreeOrdersOpensItsScreensAndClosesSignIn() {
        String phone = Merchants.signedIn();
        String newest = null;
        for (String amount : new String[]{"1", "2", "3", "4.5"}) {
            // Each pay returns the new order's serialNumber. The last one kept is the newest, the
            // payment of 4.5.
            newest = MerchantBackend.admin("pay", "phone", phone, "amount", amount, "customer", "Ann")
                    .getAsJsonObject("data").get("serialNumber").getAsString();
        }
        Activity signIn = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ReceivablesActivity activity = openHome();

        assertEquals(phone, text(activity, R.id.merchant_name));
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The masked form is characters 8 to 11, four stars, then the last four characters of the
        // serial.
        String masked = newest.substring(8, 12) + "****" + newest.substring(newest.length() - 4);
        assertEquals(masked, ((TextView) row.findViewById(R.id.record_id)).getText().toString());
        // The amount 4.5 is shown with two decimals after a plus sign and the currency sign.
        assertEquals("+¥ 4.50", ((TextView) row.findViewById(R.id.income)).getText().toString());
        // The serial is expected to start with fourteen digits in the form yyyyMMddHHmmss. The row
        // shows them as yyyy-MM-dd HH:mm:ss, and the regex drops whatever follows them.
        String time = newest.replaceAll("^(\\d{4})(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d).*", "$1-$2-$3 $4:$5:$6");
        assertEquals(time, ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.no_data).getVisibility());

        // taps and opened are parallel arrays: each tap must start the class at the same index.
        int[] taps = {R.id.logo, R.id.setting, R.id.layout_my_activity, R.id.manage_money, R.id.see_all, R.id.rl_qrcode};
        Class<?>[] opened = {AuthenticationActivity.class, SetupActivity.class, MyActivityListActivity.class,
                IncomeActivity.class, RecordActivity.class, QRCodeActivity.class};
        for (int i = 0; i < taps.length; i++) {
            tap(activity, taps[i]);
            assertEquals(opened[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        assertFalse(signIn.isFinishing());
        // The sign-in screen finishes only once two seconds have passed on the test clock.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void withoutOrdersShowsNoData() {
        Merchants.signedIn();
        ReceivablesActivity activity = openHome();

        assertEquals(0, ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());
    }
}
