/*
 * Builds the server-side state that the withdrawal screen tests start from, and drives
 * asynchronous work until it has finished. post and addCard send requests as the signed-in
 * merchant through Screens.post and parse the answer. certify submits the certification and can
 * have an admin path decide it. awaitLookup drains the BankCardQuery worker pool of
 * AddBankCardActivity by reflection and then runs the main looper. await polls the main looper
 * until a condition holds or ten seconds pass. Every post acts as the merchant signed in
 * beforehand, so a merchant must be signed in first.
 */
package com.gartelio.merchant.activity.withdrawals;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.gartelio.merchant.activity.Screens;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.util.BankCardQuery;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Set-up for the bank card and withdrawal screens: what the merchant did before, posted through the app's ApiClient
 * (signed in with {@link com.gartelio.merchant.server.Merchants}), and the outside parties through admin paths.
 */
final class Fixtures {

    /**
     * Card numbers used by the tests; screens show the last four digits, so ICBC_CARD appears as
     * 0123 in the brackets format.
     */
    static final String ICBC_CARD = "6222021234567890123";
    static final String CCB_CARD = "6227001234567890";

    private Fixtures() {
    }

    /** Posts as the signed-in merchant and gives the answer's data. */
    static JsonObject post(String url, Object... keyValues) {
        return JsonParser.parseString(Screens.post(url, keyValues)).getAsJsonObject();
    }

    /** Waits until the screen's card lookups are answered (BankCardQuery's workers post the answers to the main looper). */
    static void awaitLookup(AddBankCardActivity screen) {
        try {
            Field query = AddBankCardActivity.class.getDeclaredField("bankNameQuery");
            query.setAccessible(true);
            Field executor = BankCardQuery.class.getDeclaredField("executor");
            executor.setAccessible(true);
            // Reads the private executor of the screen's bankNameQuery; if either field is
            // renamed, the lookup throws, and the catch below turns that into an AssertionError.
            ThreadPoolExecutor workers = (ThreadPoolExecutor) executor.get(query.get(screen));
            // The queue is first in, first out: once every worker stands at the barrier, all earlier lookups are done.
            int threads = workers.getMaximumPoolSize();
            // One party per worker plus this thread: with 3 workers, the barrier trips only when
            // all 3 are blocked in these tasks and this thread arrives, so none is still running a
            // lookup.
            CyclicBarrier allFree = new CyclicBarrier(threads + 1);
            for (int i = 0; i < threads; i++) {
                workers.execute(() -> {
                    try {
                        allFree.await(10, TimeUnit.SECONDS);
                    } catch (Exception ignored) {
                    }
                });
            }
            // Throws after 10 seconds, which becomes an AssertionError; the workers swallow their
            // own timeouts, so they free themselves either way.
            allFree.await(10, TimeUnit.SECONDS);
            // The finished lookups have posted their answers to the main looper, and idling runs
            // them so the screen shows them.
            shadowOf(getMainLooper()).idle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits on the main looper until what other threads post there (an image loaded, ...) has come. */
    static void await(BooleanSupplier done) {
        // The condition is checked before each round, so one that is already true returns without
        // touching the looper.
        for (long end = System.nanoTime() + 10_000_000_000L; !done.getAsBoolean(); ) {
            if (System.nanoTime() > end) throw new AssertionError("not done in 10 s");
            ((ShadowPausedLooper) Shadow.extract(getMainLooper())).poll(200);
            shadowOf(getMainLooper()).idle();
        }
    }

    static int addCard(String bankName, String no) {
        // Returns the bankId carried by the answer, which withdraw/submit takes as the card to pay
        // to.
        return post("bankAccount/add", "bankName", bankName, "bankDeposit", "Xidan branch", "bankCity", "Beijing",
                "no", no).get("bankId").getAsInt();
    }

    /** Sends the certification photos as the certification screen does; approve null leaves it under review. */
    static void certify(String phone, Boolean approve) throws IOException {
        Screens.submitCertification("Li Store", "Li Lei");
        // With true or false the admin path decides the review at once; the Boolean is sent as its
        // text.
        if (approve != null) MerchantBackend.admin("certify", "phone", phone, "approve", approve.toString());
    }
}
