/*
 * Exercises the first step of sign-up and of password recovery in RegisterActivity, reading the
 * codes the backend sent through MerchantBackend.admin's smsInbox. open, type, smsCode and stepOne
 * are static so other screen tests can pass this step the same way. open must be used to build the
 * screen, because it first routes RxJava IO work to the immediate scheduler and turns GPS on. The
 * extra which chooses the flow: when it is absent it is 0 (sign-up), 1 means recovery, and Next
 * passes the value on to PasswordSetActivity unchanged.
 */
package com.gartelio.merchant.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.setup.AgreementAndPolicyActivity;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** Sign-up and recovery, step 1: country, SMS code with its countdown, agreement, location fix and the checks of Next. */
public class RegisterActivityTest extends Screens {

    static RegisterActivity open(Intent intent) {
        // Requests then run on the calling thread; Screens.resetSchedulers removes this hook after
        // each test.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // Permission and the GPS provider are set before the activity is created, so its location
        // request during start can go through.
        gpsOn();
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    static void type(RegisterActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String smsCode(String phone) {
        // Reads the last code the backend recorded for this phone, taken as a string from
        // data.code.
        return MerchantBackend.admin("smsInbox", "phone", phone).getAsJsonObject("data").get("code").getAsString();
    }

    /** Step 1 as a user runs it: phone, "get code", the code the SMS brought, Next; gives what Next opens. */
    static Intent stepOne(RegisterActivity screen, String phone) {
        type(screen, R.id.et_phone, phone);
        tap(screen, R.id.bt_dentify);
        type(screen, R.id.et_number, smsCode(phone));
        // The title bar's right text works as Next; the return value is whatever it started, or
        // null when a check refused.
        tap(screen, R.id.app_common_bar_right_tv);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void signUpStepOneValidatesTheCodeAndOpensPasswordSetWithTheLocationFix() {
        RegisterActivity screen = open(new Intent());
        // The location arrives after creation, and its coordinates must be the ones Next forwards.
        locate(22.54, 114.06);

        String phone = Merchants.newPhone();
        Intent next = stepOne(screen, phone);
        assertEquals(PasswordSetActivity.class.getName(), next.getComponent().getClassName());
        // With no country picked, the zone is 86 and is sent without a plus sign.
        assertEquals("86", next.getStringExtra("phoneZone"));
        assertEquals(MerchantBackend.admin("smsInbox", "phone", phone).getAsJsonObject("data").get("smsId").getAsString(),
                next.getStringExtra("smsId"));
        assertEquals(smsCode(phone), next.getStringExtra("smsCode"));
        assertEquals(phone, next.getStringExtra("phone"));
        assertEquals(22.54, next.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(114.06, next.getDoubleExtra("longitude", 0), 1e-9);
        // An opening intent without which gives 0 on the next screen.
        assertEquals(0, next.getIntExtra("which", -1));
    }

    @Test
    public void countryChoiceSetsCodeAndFlagAndTheCodeIsAskedForThatZone() {
        RegisterActivity screen = open(new Intent());
        tap(screen, R.id.layout_choose_country);
        // The country list sends back +44 and the GB flag, and the SMS request that follows
        // carries zone 44.
        CountryCodeActivityTest.pick(screen, "United Kingdom");
        assertEquals("+44", ((TextView) screen.findViewById(R.id.tv_register_areacode)).getText().toString());
        ImageView flag = screen.findViewById(R.id.iv_register_flag);
        assertEquals(R.mipmap.icon_country_gb, shadowOf(flag.getDrawable()).getCreatedFromResId());

        String phone = Merchants.newPhone();
        type(screen, R.id.et_phone, phone);
        tap(screen, R.id.bt_dentify);
        assertEquals("44", MerchantBackend.admin("smsInbox", "phone", phone).getAsJsonObject("data").get("phoneZone").getAsString());
    }

    @Test
    public void recoveryAsksItsCodeAndTheCountdownRefusesASecondAsk() {
        String phone = Merchants.signUp("secret1");
        // Recovery starts with the phone field filled from the intent.
        RegisterActivity screen = open(new Intent().putExtra("which", 1).putExtra("phone", phone));
        assertEquals(phone, ((EditText) screen.findViewById(R.id.et_phone)).getText().toString());
        TextView button = screen.findViewById(R.id.bt_dentify);

        tap(screen, R.id.bt_dentify);
        String first = smsCode(phone);
        // The button counts down from 60, followed by the string m; one second of looper time
        // later it reads 59.
        assertEquals("60" + screen.getString(R.string.m), button.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59" + screen.getString(R.string.m), button.getText().toString());
        // A tap during the countdown sends nothing: the inbox still holds the first code and the
        // count is unchanged.
        tap(screen, R.id.bt_dentify);
        assertEquals(first, smsCode(phone));
        assertEquals("59" + screen.getString(R.string.m), button.getText().toString());

        // Sixty more seconds end the countdown and bring back the get-code label, so a code can be
        // asked for again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(screen.getString(R.string.get_dentify), button.getText().toString());
        // stepOne taps get-code again, which restarts the countdown; which=1 is passed on to the
        // next screen.
        Intent next = stepOne(screen, phone);
        assertEquals(1, next.getIntExtra("which", 0));

        // a number nobody registered gets no recovery code
        type(screen, R.id.et_phone, Merchants.newPhone());
        // Waiting 61 s lets the countdown started by stepOne finish; otherwise the tap would be
        // ignored and no toast would show.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        tap(screen, R.id.bt_dentify);
        // Recovery checks the number with the backend, which refuses a phone no merchant
        // registered.
        assertEquals("No merchant is registered with this phone number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "en-w320dp")
    public void agreementBoxTurnsNextOnAndOffAndItsLinksStayOnScreenAndOpenThePages() {
        // Native graphics on a 320dp English screen give measured sizes, so each link's right edge
        // can be checked against the display width.
        RegisterActivity screen = open(new Intent());
        idle();
        for (int id : new int[]{R.id.tv_fw, R.id.tv_ys}) {
            View link = screen.findViewById(id);
            int[] at = new int[2];
            link.getLocationOnScreen(at);
            assertTrue(link.getWidth() > 0 && at[0] + link.getWidth() <= screen.getResources().getDisplayMetrics().widthPixels);
        }
        TextView next = screen.findViewById(R.id.app_common_bar_right_tv);
        type(screen, R.id.et_phone, "13800001111");
        type(screen, R.id.et_number, "123456");
        // With phone and code filled, the agreement box is checked from the start, so Next is on;
        // each tap on the row toggles it.
        assertTrue(next.isEnabled());
        tap(screen, R.id.ll_xy);
        assertFalse(next.isEnabled());
        assertEquals(R.drawable.check_box_false, shadowOf(screen.findViewById(R.id.iv_select).getBackground()).getCreatedFromResId());
        tap(screen, R.id.ll_xy);
        assertTrue(next.isEnabled());

        tap(screen, R.id.tv_fw);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(AgreementAndPolicyActivity.class.getName(), page.getComponent().getClassName());
        // tv_fw opens the agreement page with isPolicy false, and tv_ys opens the policy with
        // isPolicy true.
        assertFalse(page.getBooleanExtra("isPolicy", true));
        tap(screen, R.id.tv_ys);
        assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("isPolicy", false));
    }

    @Test
    public void nextChecksPhoneDigitsCodeAndThatACodeWasAskedThenTheStandInsAnswer() {
        RegisterActivity screen = open(new Intent());
        String phone = Merchants.newPhone();
        // The checks run in this order, and each case fails at one of them: empty phone, a phone
        // that is not all digits, empty code, and a valid pair with no code asked for yet.
        String[][] cases = {{"", "123456", screen.getString(R.string.s_input_phone)},
                {"138 0000", "123456", screen.getString(R.string.phone_num_error)},
                {phone, "", screen.getString(R.string.s_input_verifycode)},
                {phone, "123456", screen.getString(R.string.s_get_verifycode)}};
        for (String[] c : cases) {
            type(screen, R.id.et_phone, c[0]);
            type(screen, R.id.et_number, c[1]);
            tap(screen, R.id.app_common_bar_right_tv);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        tap(screen, R.id.bt_dentify);
        // Chooses a six-digit code that differs from the one sent, so the backend has to reject
        // it.
        String wrong = smsCode(phone).equals("000000") ? "111111" : "000000";
        type(screen, R.id.et_number, wrong);
        tap(screen, R.id.app_common_bar_right_tv);
        assertEquals("Wrong SMS code", ShadowToast.getTextOfLatestToast());
        // Neither the refused checks nor the wrong code opened a screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
