package com.gartelio.merchant.activity.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;

/** Income of today, this week and this month; the credit-card icon opens the wallet. */
@RunWith(RobolectricTestRunner.class)
public class IncomeActivityTest {

    @BeforeClass
    public static void startBackend() {
        MerchantBackend.ensureRunning();
    }

    @AfterClass
    public static void stopBackend() {
        MerchantBackend.stopShared();
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    private static String text(IncomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSumsOfTodayWeekAndMonthAndOpensTheWallet() {
        String phone = Merchants.signedIn();
        MerchantBackend.admin("pay", "phone", phone, "amount", "2");
        MerchantBackend.admin("pay", "phone", phone, "amount", "3.5");
        IncomeActivity activity = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        assertEquals("5.50 5.50 5.50", text(activity, R.id.today_total_income) + " "
                + text(activity, R.id.week_total_income) + " " + text(activity, R.id.month_total_income));
        activity.findViewById(R.id.rl_right).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(WalletActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadShowsTheMessageAndCloses() {
        Merchants.signedIn();
        MerchantBackend.stopShared();
        try {
            IncomeActivity activity = Robolectric.buildActivity(IncomeActivity.class).setup().get();
            shadowOf(getMainLooper()).idle();

            assertNotNull(ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        } finally {
            MerchantBackend.ensureRunning();
        }
    }
}
