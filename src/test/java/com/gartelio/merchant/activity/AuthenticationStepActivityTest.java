/*
 * Walks a merchant through certification: the info screen opens step one, step one's four fields
 * open step two, and step two needs an uploaded photo, a camera shot and a reverse-side photo
 * before it submits. Each screen is built from the intent its predecessor started, so the extras
 * carry the data forward. The completion screen runs in two modes, a notice after submitting and a
 * summary once an admin approval on the backend makes the status certified. The second test checks
 * step one's validation alone.
 */
package com.gartelio.merchant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.gartelio.merchant.R;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;
import com.gartelio.merchant.view.TextEditArrorLine;
import com.gartelio.merchant.view.TextEditLine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Certification: the two steps, certRecords/certifyMerchant, the "submitted" notice, the auditor and the summary. */
public class AuthenticationStepActivityTest extends Screens {

    @Test
    public void submittedCertificationIsReviewedThenShownAsCertified() throws Exception {
        String phone = Merchants.signedIn();
        installCameras();
        inGallery("shop.jpg", Color.BLUE);
        ActivityController<AuthenticationActivity> info = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        idle();
        tap(info.get(), R.id.teal_authen);
        AuthenticationStepActivity first = Robolectric.buildActivity(AuthenticationStepActivity.class,
                shadowOf(info.get()).getNextStartedActivity()).setup().get();
        fill(first, R.id.tel_name, "Li Lei");
        fill(first, R.id.tel_account, "110101199001011234");
        fill(first, R.id.tel_corporation_name, "Blue Lantern Ltd");
        fill(first, R.id.tel_corporation_id, "91310000MA1FL0001");
        // The title bar's right button checks the fields and starts step two with their values as
        // extras.
        tap(first, R.id.app_common_bar_right_tv);
        AuthenticationStepSecondActivity second = Robolectric.buildActivity(AuthenticationStepSecondActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();

        tap(second, R.id.tv_upload);
        pickFirst(second);
        tap(second, R.id.rl_catch_camera);
        shoot(second);
        // With only two of the three pictures supplied, Next shows a toast and starts nothing; the
        // reverse-side picture is still missing.
        tap(second, R.id.tv_next);
        assertEquals(second.getString(R.string.authentication_toast), ShadowToast.getTextOfLatestToast());
        tap(second, R.id.tv_reverse_upload);
        pickFirst(second);
        tap(second, R.id.tv_next);

        // After a full submission the completion screen is started with isAuthening true, which
        // selects the notice layout and hides the summary layout.
        Intent notice = shadowOf(second).getNextStartedActivity();
        assertTrue(notice.getBooleanExtra("isAuthening", false));
        AuthenticationStepCompletActivity done = Robolectric.buildActivity(AuthenticationStepCompletActivity.class, notice).setup().get();
        assertEquals(View.VISIBLE, done.findViewById(R.id.rl_complet_toast).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.rl_complet).getVisibility());
        // Dismissing the notice finishes both step screens as well as itself, and the info screen
        // already shows the pending status without being rebuilt.
        tap(done, R.id.tv_toast);
        assertTrue(first.isFinishing() && second.isFinishing() && done.isFinishing());
        assertEquals("Under review", ((TextEditArrorLine) info.get().findViewById(R.id.teal_authen)).getTvContent());
        tap(info.get(), R.id.teal_authen);
        // While the review is pending, tapping the status only shows a toast and opens no screen.
        assertEquals(info.get().getString(R.string.authentication_pending_toast), ShadowToast.getTextOfLatestToast());
        info.pause().stop().destroy();

        // Approval happens on the backend, so a freshly built info screen is needed to load the
        // certified status; tapping it then opens the summary mode.
        MerchantBackend.admin("certify", "phone", phone, "approve", "true");
        info = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        idle();
        assertEquals("Certified", ((TextEditArrorLine) info.get().findViewById(R.id.teal_authen)).getTvContent());
        tap(info.get(), R.id.teal_authen);
        AuthenticationStepCompletActivity summary = Robolectric.buildActivity(AuthenticationStepCompletActivity.class,
                shadowOf(info.get()).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, summary.findViewById(R.id.rl_complet).getVisibility());
        assertEquals("Blue Lantern Ltd", text(summary, R.id.tv_corporatiion));
        info.pause().stop().destroy();
    }

    @Test
    public void firstStepRequiresEveryFieldInTurn() {
        AuthenticationStepActivity first = Robolectric.buildActivity(AuthenticationStepActivity.class).setup().get();
        int[] fields = {R.id.tel_name, R.id.tel_account, R.id.tel_corporation_name, R.id.tel_corporation_id};
        int[] hints = {R.string.name_hint, R.string.authentication_toast_account, R.string.company_name_hint, R.string.corporation_id_hint};
        // Each pass taps Next with the first i fields filled and expects the hint of field i and
        // no started screen; after four passes all fields are set.
        for (int i = 0; i < fields.length; i++) {
            tap(first, R.id.app_common_bar_right_tv);
            assertEquals(first.getString(hints[i]), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(first).getNextStartedActivity());
            // Values are padded with spaces, so the extras below also prove trimming: " x0 "
            // arrives as "x0".
            fill(first, fields[i], " x" + i + " ");
        }
        tap(first, R.id.app_common_bar_right_tv);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals("x0", next.getStringExtra("name"));
        assertEquals("x3", next.getStringExtra("corporationId"));
    }

    private static void fill(Activity screen, int id, String text) {
        ((TextEditLine) screen.findViewById(id)).setEtContent(text);
    }
}
