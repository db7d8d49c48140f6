package com.gartelio.merchant.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.model.Event;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;
import com.gartelio.merchant.util.ApiClient;
import com.gartelio.merchant.view.TextEditArrorLine;
import com.gartelio.merchant.view.TextEditLine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import rx.plugins.RxJavaHooks;

/** Merchant info: the profile, the certification status and the platform's service phone, reloaded on events. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {

    private ActivityController<AuthenticationActivity> info;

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
        info.pause().stop().destroy();
        RxJavaHooks.reset();
    }

    @Test
    public void showsProfileAndStatusAndReloadsWhenTheAppPostsAnEvent() throws IOException {
        String phone = Merchants.signedIn();
        MerchantBackend.admin("platformSetup", "servicePhone", "4008001234");
        info = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        idle();
        assertEquals(phone, row(R.id.teal_store_name));
        assertEquals(phone, row(R.id.teal_phone));
        assertEquals("Not certified", row(R.id.teal_authen));
        assertEquals(color(R.color.c_gray), statusColor());

        submitCertification("Li Lei", "Blue Lantern Ltd");
        MerchantBackend.admin("certify", "phone", phone, "approve", "false", "message", "The ID photo is blurred");
        EventBus.getDefault().post(new Event(1));
        idle();
        assertEquals("Denied", row(R.id.teal_authen));
        assertEquals(color(R.color.authencation_deny), statusColor());

        info.get().findViewById(R.id.teal_authen).performClick();
        idle();
        Dialog reason = ShadowDialog.getLatestDialog();
        assertEquals("The ID photo is blurred", ((TextView) reason.findViewById(R.id.tv_content)).getText().toString());
        reason.findViewById(R.id.bt_cancle).performClick();
        Intent dial = shadowOf(info.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void againAfterADenialPrefillsTheFirstStep() throws IOException {
        String phone = Merchants.signedIn();
        submitCertification("Li Lei", "Blue Lantern Ltd");
        MerchantBackend.admin("certify", "phone", phone, "approve", "false");
        info = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        idle();
        info.get().findViewById(R.id.teal_authen).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_comfirm).performClick();
        AuthenticationStepActivity first = Robolectric.buildActivity(AuthenticationStepActivity.class,
                shadowOf(info.get()).getNextStartedActivity()).setup().get();
        assertEquals("Li Lei", ((TextEditLine) first.findViewById(R.id.tel_name)).getEtContent());
        assertEquals("Blue Lantern Ltd", ((TextEditLine) first.findViewById(R.id.tel_corporation_name)).getEtContent());
    }

    /** Sends a certification as the second step does, with three photos. */
    static void submitCertification(String legalPerson, String company) throws IOException {
        Map<String, File> files = new HashMap<>();
        for (String key : new String[]{"photo", "front", "reverse"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), key + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(key.getBytes());
            }
            files.put(key, file);
        }
        ApiClient.getInstance().uploadIdentityImages("certRecords/certifyMerchant", "110101199001011234", legalPerson,
                company, "91310000MA1FL0001", files, new com.tamic.novate.b.h() {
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
        idle();
    }

    private String row(int id) {
        return ((TextEditArrorLine) info.get().findViewById(id)).getTvContent();
    }

    private int statusColor() {
        return ((TextView) ((TextEditArrorLine) info.get().findViewById(R.id.teal_authen)).getChildAt(0)).getCurrentTextColor();
    }

    private int color(int id) {
        return ContextCompat.getColor(info.get(), id);
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
