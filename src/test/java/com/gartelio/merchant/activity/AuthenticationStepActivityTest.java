package com.gartelio.merchant.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;
import com.gartelio.merchant.view.TextEditArrorLine;
import com.gartelio.merchant.view.TextEditLine;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;

/** Certification: the two step screens, the "submitted" notice, the auditor's answer and the summary. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationStepActivityTest {

    private ActivityController<AuthenticationActivity> info;

    @BeforeClass
    public static void startBackend() {
        MerchantBackend.ensureRunning();
    }

    @AfterClass
    public static void stopBackend() {
        MerchantBackend.stopShared();
    }

    @Before
    public void setUp() {
        Photos.installCameras();
    }

    @After
    public void tearDown() {
        info.pause().stop().destroy();
        RxJavaHooks.reset();
    }

    @Test
    public void submittedCertificationIsReviewedThenShownAsCertified() throws Exception {
        String phone = Merchants.signedIn();
        info = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        idle();
        info.get().findViewById(R.id.teal_authen).performClick();
        AuthenticationStepActivity first = Robolectric.buildActivity(AuthenticationStepActivity.class,
                shadowOf(info.get()).getNextStartedActivity()).setup().get();
        fill(first, R.id.tel_name, "Li Lei");
        fill(first, R.id.tel_account, "110101199001011234");
        fill(first, R.id.tel_corporation_name, "Blue Lantern Ltd");
        fill(first, R.id.tel_corporation_id, "91310000MA1FL0001");
        first.findViewById(R.id.app_common_bar_right_tv).performClick();
        idle();
        AuthenticationStepSecondActivity second = Robolectric.buildActivity(AuthenticationStepSecondActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();

        Photos.inGallery("shop.jpg", Color.BLUE);
        tap(second, R.id.tv_upload);
        Photos.pickFirst(second);
        tap(second, R.id.rl_catch_camera);
        Photos.shoot(second);
        tap(second, R.id.tv_next);
        assertEquals(second.getString(R.string.authentication_toast), ShadowToast.getTextOfLatestToast());
        tap(second, R.id.tv_reverse_upload);
        Photos.pickFirst(second);
        tap(second, R.id.tv_next);

        Intent notice = shadowOf(second).getNextStartedActivity();
        assertTrue(notice.getBooleanExtra("isAuthening", false));
        AuthenticationStepCompletActivity done = Robolectric.buildActivity(AuthenticationStepCompletActivity.class, notice).setup().get();
        assertEquals(View.VISIBLE, done.findViewById(R.id.rl_complet_toast).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.rl_complet).getVisibility());
        tap(done, R.id.tv_toast);
        assertTrue(first.isFinishing() && second.isFinishing() && done.isFinishing());
        assertEquals("Under review", row(R.id.teal_authen));
        tap(info.get(), R.id.teal_authen);
        assertEquals(info.get().getString(R.string.authentication_pending_toast), ShadowToast.getTextOfLatestToast());

        MerchantBackend.admin("certify", "phone", phone, "approve", "true");
        info.pause().stop().destroy();
        info = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        idle();
        assertEquals("Certified", row(R.id.teal_authen));
        tap(info.get(), R.id.teal_authen);
        AuthenticationStepCompletActivity summary = Robolectric.buildActivity(AuthenticationStepCompletActivity.class,
                shadowOf(info.get()).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, summary.findViewById(R.id.rl_complet).getVisibility());
        assertEquals("Blue Lantern Ltd", ((TextView) summary.findViewById(R.id.tv_corporatiion)).getText().toString());
    }

    @Test
    public void firstStepRequiresEveryFieldInTurn() {
        Merchants.signedIn();
        info = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        AuthenticationStepActivity first = Robolectric.buildActivity(AuthenticationStepActivity.class).setup().get();
        int[] fields = {R.id.tel_name, R.id.tel_account, R.id.tel_corporation_name, R.id.tel_corporation_id};
        int[] hints = {R.string.name_hint, R.string.authentication_toast_account, R.string.company_name_hint, R.string.corporation_id_hint};
        for (int i = 0; i < fields.length; i++) {
            tap(first, R.id.app_common_bar_right_tv);
            assertEquals(first.getString(hints[i]), ShadowToast.getTextOfLatestToast());
            fill(first, fields[i], " x" + i + " ");
        }
        assertEquals(null, shadowOf(first).getNextStartedActivity());
        tap(first, R.id.app_common_bar_right_tv);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals("x0", next.getStringExtra("name"));
        assertEquals("x3", next.getStringExtra("corporationId"));
        assertFalse(first.isFinishing());
    }

    static void fill(android.app.Activity screen, int id, String text) {
        ((TextEditLine) screen.findViewById(id)).setEtContent(text);
    }

    static void tap(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private String row(int id) {
        return ((TextEditArrorLine) info.get().findViewById(id)).getTvContent();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
