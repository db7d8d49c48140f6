/*
 * Exercises sign-in. Merchants.signUp registers a phone with a password, type fills both fields,
 * and the login button submits. A good sign-in must persist the user info, start
 * CommunicationService with the login sign and user id, open ReceivablesActivity, and finish both
 * the sign-in screen and an earlier MainActivity. A refused or invalid attempt must show a toast,
 * open nothing and store no token. Choosing a country goes through CountryCodeActivity, and
 * forgot-password opens RegisterActivity with the typed phone.
 */
package com.gartelio.merchant.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.CountryCodeActivity;
import com.gartelio.merchant.activity.CountryCodeActivityTest;
import com.gartelio.merchant.activity.RegisterActivity;
import com.gartelio.merchant.activity.Screens;
import com.gartelio.merchant.activity.main.MainActivity;
import com.gartelio.merchant.activity.main.ReceivablesActivity;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.mqtt.CommunicationService;
import com.gartelio.merchant.server.Merchants;
import com.gartelio.merchant.util.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign-in: the country row, the input rules, a good and a refused sign-in, and "forgot password". */
public class LoginActivityTest extends Screens {

    /**
     * Overwrites both fields each time, so every case in the input-rules loop starts from its own
     * values alone.
     */
    private static void type(Activity screen, String phone, String password) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
    }

    @Test
    public void signInKeepsTheMerchantStartsTheServiceAndOpensHome() {
        String phone = Merchants.signUp("secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // Built before the sign-in screen so the test can check that a successful sign-in finishes
        // it as well.
        MainActivity welcome = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        type(login, phone, "secret1");
        tap(login, R.id.iv_login);

        // The in-memory user must match the copy persisted under "user_info", so the sign-in was
        // saved and not only held in memory.
        String id = UserInfoManager.getUserInfo().getId();
        assertEquals(id, SharedPrefs.getInstance().getObject("user_info", UserInfoManager.UserInfo.class).getId());
        Intent service = shadowOf(login).getNextStartedService();
        assertEquals(CommunicationService.class.getName(), service.getComponent().getClassName());
        assertEquals("login", service.getStringExtra("sign"));
        assertEquals(id, service.getStringExtra("uid"));
        assertEquals(ReceivablesActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(welcome.isFinishing());

        // the stored token opens the merchant's own session on the stand-in
        String mine = post("user/myDetailInfo");
        // The response is passed as the failure message so the whole body shows. Finding the phone
        // as a JSON field shows the session belongs to the merchant just signed up.
        assertTrue(mine, mine.contains("\"phone\":\"" + phone + "\""));
    }

    @Test
    public void chosenCountryFillsZoneAndIsSentWithTheSignIn() {
        String phone = Merchants.signUp("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // peek, rather than get, leaves the request queued for the pick helper that follows.
        tap(login, R.id.rly_place);
        assertEquals(CountryCodeActivity.class.getName(),
                shadowOf(login).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        CountryCodeActivityTest.pick(login, "United Kingdom");
        // Picking a country fills both the dialling zone and the country name.
        assertEquals("+44", ((TextView) login.findViewById(R.id.phone_zone)).getText().toString());
        assertEquals("United Kingdom", ((TextView) login.findViewById(R.id.country_tv)).getText().toString());

        // the number is registered under +86, so under +44 the stand-in refuses it and its message shows
        type(login, phone, "secret1");
        // The refusal's message is shown as a toast, the screen stays open and no token is stored.
        tap(login, R.id.iv_login);
        assertEquals("No merchant is registered with this phone number", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(SharedPrefs.getInstance().getString("token"));
    }

    @Test
    public void inputRulesAndWrongPassword() {
        String phone = Merchants.signUp("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row holds a phone, a password and the expected toast. The first three expected
        // texts come from the app's string resources, for an empty phone, a malformed number and
        // an empty password. The last is literal text for a wrong password.
        String[][] cases = {{"", "secret1", login.getString(R.string.input_phone)},
                {"138-0000", "secret1", login.getString(R.string.phone_num_error)},
                {phone, "", login.getString(R.string.input_password)},
                {phone, "secret2", "Wrong password"}};
        for (String[] c : cases) {
            type(login, c[0], c[1]);
            tap(login, R.id.iv_login);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the four attempts opened a screen or stored a token.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(SharedPrefs.getInstance().getString("token"));
    }

    @Test
    public void forgotPasswordOpensRecoveryWithTheTypedPhone() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The password is left empty: forgot-password needs only the phone.
        type(login, "13800001111", "");
        tap(login, R.id.iv_password_forget);
        Intent recovery = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), recovery.getComponent().getClassName());
        // The recovery screen gets which = 1 along with the phone exactly as typed.
        assertEquals(1, recovery.getIntExtra("which", 0));
        assertEquals("13800001111", recovery.getStringExtra("phone"));
    }
}
