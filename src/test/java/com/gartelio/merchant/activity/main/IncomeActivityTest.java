/*
 * Drives the income screen against the shared test backend: a signed-in merchant gets two payments
 * through the backend's admin call, then the screen is built and idled, and its three totals are
 * read back joined by spaces. The second test stops the shared backend to make the screen's load
 * fail. It restarts the backend in finally so later tests still find it running.
 */
package com.gartelio.merchant.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.Screens;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Income of today, this week and this month; the credit-card icon opens the wallet. */
public class IncomeActivityTest extends Screens {

    @Test
    public void showsTheSumsOfTodayWeekAndMonthAndOpensTheWallet() {
        String phone = Merchants.signedIn();
        // The two payments, 2 and 3.5, add up to 5.5, shown with two decimals as 5.50. All three
        // totals match because both payments are made now, inside the same day, week and month.
        MerchantBackend.admin("pay", "phone", phone, "amount", "2");
        MerchantBackend.admin("pay", "phone", phone, "amount", "3.5");
        IncomeActivity activity = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        idle();

        assertEquals("5.50 5.50 5.50", text(activity, R.id.today_total_income) + " "
                + text(activity, R.id.week_total_income) + " " + text(activity, R.id.month_total_income));
        tap(activity, R.id.rl_right);
        assertEquals(WalletActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadShowsTheMessageAndCloses() {
        Merchants.signedIn();
        MerchantBackend.stopShared();
        try {
            IncomeActivity activity = Robolectric.buildActivity(IncomeActivity.class).setup().get();
            idle();

            // Only the presence of some toast is checked, not its wording.
            assertNotNull(ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        } finally {
            MerchantBackend.ensureRunning();
        }
    }
}
