/*
 * Drives PasswordSetActivity, the second step of both sign-up and password recovery, under
 * Robolectric. passwords fills both fields and taps the bar's right button. setAndSignIn chains
 * that to the LoginActivity the step opens, checks that phone and zone carry over, and signs in
 * with the new password. Sign-up starts from RegisterActivityTest's first step with a picked
 * country and a set location, and recovery starts from a merchant already signed up with secret1.
 * A third test walks the validation toasts and the two independent eye toggles.
 */
package com.gartelio.merchant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.login.LoginActivity;
import com.gartelio.merchant.activity.main.ReceivablesActivity;
import com.gartelio.merchant.server.Merchants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sign-up and recovery, step 2: the password rules, the eye icons, and the new password signing in. */
public class PasswordSetActivityTest extends Screens {

    /**
     * Both fields are set before the tap, because validation reads them at the tap.
     */
    private static void passwords(Activity screen, String password, String again) {
        ((EditText) screen.findViewById(R.id.et_set_pd)).setText(password);
        ((EditText) screen.findViewById(R.id.et_confirm_pd)).setText(again);
        tap(screen.findViewById(R.id.app_common_bar_right_tv));
    }

    /** Step 2 from what step 1 opened; signs in on the LoginActivity it opens and gives that screen. */
    private static LoginActivity setAndSignIn(Intent fromStepOne, String password, int done) {
        // fromStepOne must carry phone and phoneZone extras, which are compared with the login
        // screen's fields below.
        PasswordSetActivity screen = Robolectric.buildActivity(PasswordSetActivity.class, fromStepOne).setup().get();
        passwords(screen, password, password);
        assertEquals(screen.getString(done), ShadowToast.getTextOfLatestToast());
        // On success the screen finishes and starts LoginActivity instead of signing in itself.
        assertTrue(screen.isFinishing());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(fromStepOne.getStringExtra("phone"), ((EditText) signIn.findViewById(R.id.et_phone)).getText().toString());
        // The login screen shows the zone with a leading plus sign.
        assertEquals("+" + fromStepOne.getStringExtra("phoneZone"), ((TextView) signIn.findViewById(R.id.phone_zone)).getText().toString());
        ((EditText) signIn.findViewById(R.id.et_password)).setText(password);
        // Callers check where this tap leads, which is ReceivablesActivity in both flows.
        tap(signIn.findViewById(R.id.iv_login));
        return signIn;
    }

    @Test
    public void signUpSetsThePasswordAndTheNewMerchantSignsIn() {
        String phone = Merchants.newPhone();
        RegisterActivity stepOne = RegisterActivityTest.open(new Intent());
        // myDetailInfo later reports these coordinates, so the location set here travels with the
        // sign-up.
        locate(22.54, 114.06);
        tap(stepOne, R.id.layout_choose_country);
        // Picking United Kingdom makes the zone 44, which the profile check below expects.
        CountryCodeActivityTest.pick(stepOne, "United Kingdom");
        Intent stepTwo = RegisterActivityTest.stepOne(stepOne, phone);
        LoginActivity signIn = setAndSignIn(stepTwo, "newpass1", R.string.s_register_success);
        assertEquals(ReceivablesActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());

        // The profile, read with the new merchant's sign-in, must carry the phone, zone 44 and the
        // location set above.
        String me = post("user/myDetailInfo");
        assertTrue(me, me.contains("\"phone\":\"" + phone + "\"") && me.contains("\"phoneZone\":\"44\"") && me.contains("\"latitude\":22.54")
                && me.contains("\"longitude\":114.06"));
    }

    @Test
    public void recoveryResetsThePasswordAndTheOldOneNoLongerSignsIn() {
        // Merchants.signUp gives a merchant whose password is secret1, the one that must fail at
        // the end.
        String phone = Merchants.signUp("secret1");
        // which=1 opens step one in recovery mode with the phone prefilled, leading to the
        // retrieve-password success toast.
        Intent stepTwo = RegisterActivityTest.stepOne(
                RegisterActivityTest.open(new Intent().putExtra("which", 1).putExtra("phone", phone)), phone);
        LoginActivity signIn = setAndSignIn(stepTwo, "secret9", R.string.s_retrieve_pwd_success);
        assertEquals(ReceivablesActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());

        // A fresh login screen with the old password is refused, which proves the reset replaced
        // it.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) again.findViewById(R.id.et_password)).setText("secret1");
        tap(again.findViewById(R.id.iv_login));
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordRulesAndEyeIcons() {
        PasswordSetActivity screen = Robolectric.buildActivity(PasswordSetActivity.class,
                new Intent().putExtra("phone", "13800001111")).setup().get();
        // Each case gives the password, the confirmation and the expected toast: both empty, five
        // characters failing the length rule where six pass, an empty confirmation, and a
        // mismatch.
        String[][] cases = {{"", "", screen.getString(R.string.pwd_empty)},
                {"abc12", "abc12", screen.getString(R.string.pwd_limit)},
                {"abc123", "", screen.getString(R.string.comfirm_pwd_empty)},
                {"abc123", "abc124", screen.getString(R.string.pwd_different)}};
        for (String[] c : cases) {
            passwords(screen, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No failing case finishes the screen or opens another.
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        EditText first = screen.findViewById(R.id.et_set_pd);
        EditText second = screen.findViewById(R.id.et_confirm_pd);
        assertTrue(first.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each eye toggles only its own field between hidden and shown, and a second click hides
        // it again.
        screen.findViewById(R.id.iv_password_eye1).performClick();
        assertFalse(first.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(second.getTransformationMethod() instanceof PasswordTransformationMethod);
        screen.findViewById(R.id.iv_password_eye1).performClick();
        assertTrue(first.getTransformationMethod() instanceof PasswordTransformationMethod);
        screen.findViewById(R.id.iv_password_eye2).performClick();
        assertFalse(second.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
