/*
 * Drives the merchant-info screen against the test backend: a merchant is signed in, the service
 * phone is set through admin calls, then the screen is built and the looper idled so its requests
 * land before any row is read. The status row changes twice in these tests, once when the
 * backend's verdict is reloaded after an app-wide event and once when it is tapped. A denied
 * status opens a reason dialog with a dial button and an apply-again button. The last test feeds
 * the screen empty models so that every row falls back to opening its editor.
 */
package com.gartelio.merchant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.logo.UpdateLogoActivity;
import com.gartelio.merchant.model.AuthenticationModel;
import com.gartelio.merchant.model.Event;
import com.gartelio.merchant.model.UserInfoModel;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;
import com.gartelio.merchant.view.TextEditArrorLine;
import com.gartelio.merchant.view.TextEditLine;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Merchant info: the profile, the certification status (coloured) and the service phone, reloaded on events. */
public class AuthenticationActivityTest extends Screens {

    /**
     * Set by each test and torn down in tearDown, so every test must build the screen into this
     * field before it ends.
     */
    private ActivityController<AuthenticationActivity> info;

    @After
    public void tearDown() {
        // Takes the screen through pause, stop and destroy so that it does not outlive its test.
        info.pause().stop().destroy();
    }

    @Test
    public void showsProfileAndStatusAndReloadsWhenTheAppPostsAnEvent() throws IOException {
        String phone = Merchants.signedIn();
        // The service phone must be stored before the screen is built, because the dial intent in
        // the denial test reads the number the screen loaded.
        MerchantBackend.admin("platformSetup", "servicePhone", "4008001234");
        info = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        idle();
        assertEquals(phone, row(R.id.teal_store_name));
        assertEquals(phone, row(R.id.teal_phone));
        assertEquals("Not certified", row(R.id.teal_authen));
        // An uncertified merchant's status text takes the gray colour; the denied case below takes
        // the deny colour instead.
        assertEquals(color(R.color.c_gray), statusColor());

        submitCertification("Li Lei", "Blue Lantern Ltd");
        MerchantBackend.admin("certify", "phone", phone, "approve", "false", "message", "The ID photo is blurred");
        // The verdict changes on the backend while the screen stays open; the screen shows it only
        // after this event makes it reload, so the screen never polls.
        EventBus.getDefault().post(new Event(1));
        idle();
        assertEquals("Denied", row(R.id.teal_authen));
        assertEquals(color(R.color.authencation_deny), statusColor());
    }

    @Test
    public void deniedCertificationShowsTheReasonWithContactAndAgain() throws IOException {
        String phone = Merchants.signedIn();
        MerchantBackend.admin("platformSetup", "servicePhone", "4008001234");
        submitCertification("Li Lei", "Blue Lantern Ltd");
        MerchantBackend.admin("certify", "phone", phone, "approve", "false", "message", "The ID photo is blurred");
        info = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        idle();

        // Tapping a denied status shows the rejection message from the certify call; cancel closes
        // the dialog and starts a dialer for the configured service phone.
        tap(info.get(), R.id.teal_authen);
        Dialog reason = ShadowDialog.getLatestDialog();
        assertEquals("The ID photo is blurred", ((TextView) reason.findViewById(R.id.tv_content)).getText().toString());
        reason.findViewById(R.id.bt_cancle).performClick();
        assertFalse(reason.isShowing());
        Intent dial = shadowOf(info.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        tap(info.get(), R.id.teal_authen);
        // The confirm button restarts certification, and the first step opens with the name and
        // company filled in from the earlier submission.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_comfirm).performClick();
        AuthenticationStepActivity first = Robolectric.buildActivity(AuthenticationStepActivity.class,
                shadowOf(info.get()).getNextStartedActivity()).setup().get();
        assertEquals("Li Lei", ((TextEditLine) first.findViewById(R.id.tel_name)).getEtContent());
        assertEquals("Blue Lantern Ltd", ((TextEditLine) first.findViewById(R.id.tel_corporation_name)).getEtContent());
    }

    @Test
    public void rowsOpenTheirEditorsAfterAnswersWithoutInfo() {
        Merchants.signedIn();
        info = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        idle();
        // Empty models clear the logo, place and status that were loaded, so each row below takes
        // its no-data branch.
        info.get().showUserInfo(new UserInfoModel());
        info.get().showAuthentication(new AuthenticationModel());

        tap(info.get(), R.id.rl_logo);
        assertEquals(UpdateLogoActivity.class.getName(),
                shadowOf(info.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        tap(info.get(), R.id.teal_place);
        ShadowActivity.IntentForResult toPlace = shadowOf(info.get()).getNextStartedActivityForResult();
        // With no stored coordinates the place picker gets no longitude extra; the result's
        // address then becomes the row text without a reload.
        assertFalse(toPlace.intent.hasExtra("longitude"));
        shadowOf(info.get()).receiveResult(toPlace.intent, Activity.RESULT_OK,
                new Intent().putExtra("address", "1 Century Avenue").putExtra("longitude", 121.5).putExtra("latitude", 31.24));
        assertEquals("1 Century Avenue", row(R.id.teal_place));
        tap(info.get(), R.id.teal_authen);
        // An unknown status opens the first certification step directly, with no dialog.
        assertEquals(AuthenticationStepActivity.class.getName(), shadowOf(info.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the right-hand text of one of the screen's arrow rows.
     */
    private String row(int id) {
        return ((TextEditArrorLine) info.get().findViewById(id)).getTvContent();
    }

    /**
     * The status colour sits on the row's first child view, which is a TextView.
     */
    private int statusColor() {
        return ((TextView) ((TextEditArrorLine) info.get().findViewById(R.id.teal_authen)).getChildAt(0)).getCurrentTextColor();
    }

    private int color(int id) {
        return ContextCompat.getColor(info.get(), id);
    }
}
