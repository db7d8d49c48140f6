package com.gartelio.merchant.activity.withdrawals;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.gartelio.merchant.base.ResponseHttpCallback;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.util.ApiClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Set-up for the bank card and withdrawal screens: what the merchant did before, posted through the app's ApiClient
 * (signed in with {@link com.gartelio.merchant.server.Merchants}), and the outside parties through admin paths.
 */
final class Fixtures {

    static final String ICBC_CARD = "6222021234567890123";
    static final String CCB_CARD = "6227001234567890";

    private Fixtures() {
    }

    /** Posts as the signed-in merchant and gives the answer's data. */
    static JsonObject post(String url, Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) params.put((String) keyValues[i], keyValues[i + 1]);
        final JsonObject[] data = new JsonObject[1];
        ApiClient.getInstance().postJson(url, params, new ResponseHttpCallback() {
            @Override
            public void onNext(String msg, String body) {
                data[0] = JsonParser.parseString(body).getAsJsonObject();
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(url + " refused: " + msg);
            }
        });
        shadowOf(getMainLooper()).idle();
        return data[0];
    }

    /** A tap, then the main looper runs (ButterKnife takes the next tap only after that). */
    static void tap(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Waits on the main looper for the card lookup's answer (posted there from BankCardQuery's worker). */
    static void awaitLookup() {
        ((ShadowPausedLooper) Shadow.extract(getMainLooper())).poll(5000);
        shadowOf(getMainLooper()).idle();
    }

    /** Waits on the main looper until what other threads post there (an image loaded, ...) has come. */
    static void await(BooleanSupplier done) {
        for (long end = System.nanoTime() + 10_000_000_000L; !done.getAsBoolean(); ) {
            if (System.nanoTime() > end) throw new AssertionError("not done in 10 s");
            ((ShadowPausedLooper) Shadow.extract(getMainLooper())).poll(200);
            shadowOf(getMainLooper()).idle();
        }
    }

    static int addCard(String bankName, String no) {
        return post("bankAccount/add", "bankName", bankName, "bankDeposit", "Xidan branch", "bankCity", "Beijing",
                "no", no).get("bankId").getAsInt();
    }

    /** Sends the certification photos as the certification screen does; approve null leaves it under review. */
    static void certify(String phone, Boolean approve) throws IOException {
        Map<String, File> files = new HashMap<>();
        for (String k : new String[]{"photo", "front", "reverse"}) {
            File f = File.createTempFile(k, ".jpg");
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            files.put(k, f);
        }
        ApiClient.getInstance().uploadIdentityImages("certRecords/certifyMerchant", "110101199001011234", "Li Store",
                "Li Lei", "110101199001011234", files, new com.tamic.novate.b.h() {
                    @Override
                    public void a(Object tag, String body) {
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
        if (approve != null) MerchantBackend.admin("certify", "phone", phone, "approve", approve.toString());
    }
}
