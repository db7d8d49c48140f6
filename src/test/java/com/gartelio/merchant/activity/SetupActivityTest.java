/*
 * Checks SetupActivity's links and its sign-out. The first test expects version 1.0 and a footer
 * with the current year, then makes intents without a handler fail, so the rate link first shows a
 * toast; install then adds view handlers for the market and http schemes before the links are
 * followed. The second test signs in, reaches settings from the receivables screen, cancels and
 * then confirms sign-out, and finally puts the old token back to show that the backend no longer
 * accepts it.
 */
package com.gartelio.merchant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.main.MainActivity;
import com.gartelio.merchant.activity.main.ReceivablesActivity;
import com.gartelio.merchant.activity.setup.AgreementAndPolicyActivity;
import com.gartelio.merchant.base.ResponseHttpCallback;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.mqtt.CommunicationService;
import com.gartelio.merchant.server.Merchants;
import com.gartelio.merchant.util.ApiClient;
import com.gartelio.merchant.util.SharedPrefs;

import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: version, store and portal links, about, and sign-out with user/signOut. */
public class SetupActivityTest extends Screens {

    @Test
    public void settingsShowTheVersionAndOpenTheStoreThePortalAndAbout() {
        Application app = RuntimeEnvironment.getApplication();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertEquals(setup.getString(R.string.version_dec, "1.0"), text(setup, R.id.version_dec));
        assertTrue(text(setup, R.id.moonlink_destail).contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        // With checkActivities on, starting an intent that no installed activity resolves fails,
        // and the screen answers with the no-market toast and records no started activity.
        shadowOf(app).checkActivities(true);
        tap(setup, R.id.tv_recommend_point);
        assertEquals(setup.getString(R.string.s_no_found_market), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setup).getNextStartedActivity());
        install("market", "store.Market");
        install("http", "web.Browser");
        tap(setup, R.id.tv_recommend_point);
        // Once a market handler exists, the rate link opens the store page of the app's own
        // package.
        assertEquals("market://details?id=" + setup.getPackageName(), shadowOf(setup).getNextStartedActivity().getDataString());
        tap(setup, R.id.tv_load_moolink);
        assertEquals("market://details?id=com.gartelio.app", shadowOf(setup).getNextStartedActivity().getDataString());
        tap(setup, R.id.tv_zuce_moolink);
        assertEquals("http://www.merchant-portal.example/admoreLogin", shadowOf(setup).getNextStartedActivity().getDataString());

        tap(setup, R.id.tv_about_moolink);
        // About is built from the intent that the settings screen started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(setup).getNextStartedActivity()).setup().get();
        assertEquals(about.getString(R.string.current_version, "1.0"), text(about, R.id.current_version));
        tap(about, R.id.tv_agreement);
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(AgreementAndPolicyActivity.class.getName(), agreement.getComponent().getClassName());
        assertFalse(agreement.getBooleanExtra("isPolicy", true));
        tap(about, R.id.tv_private_moolink);
        assertTrue(shadowOf(about).getNextStartedActivity().getBooleanExtra("isPolicy", false));
    }

    @Test
    public void signOutEndsTheSessionDropsTheTopicsAndShowsTheWelcomeScreen() {
        Merchants.signedIn();
        String uid = UserInfoManager.getUserInfo().getId();
        String token = SharedPrefs.getInstance().getString("token");
        String userInfo = SharedPrefs.getInstance().getString("user_info");
        ActivityController<ReceivablesActivity> screen = Robolectric.buildActivity(ReceivablesActivity.class).setup();
        ReceivablesActivity home = screen.get();
        tap(home, R.id.setting);
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        tap(setup, R.id.tv_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and leaves the session alone: the token is unchanged.
        confirm.findViewById(R.id.bt_cancle).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(token, SharedPrefs.getInstance().getString("token"));
        // This click bypassed tap, so the looper must run ButterKnife's re-enabling before the
        // next tap is accepted.
        idle();
        tap(setup, R.id.tv_logout);
        // Confirm signs out, and idle lets the user/signOut answer arrive.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_comfirm).performClick();
        idle();

        // CommunicationService is told to drop the topics, with sign=logout and the uid read
        // before sign-out, because user_info is cleared afterwards.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CommunicationService.class.getName(), service.getComponent().getClassName());
        assertEquals("logout", service.getStringExtra("sign"));
        assertEquals(uid, service.getStringExtra("uid"));
        assertNull(SharedPrefs.getInstance().getString("token"));
        assertNull(SharedPrefs.getInstance().getString("user_info"));
        // The home screen underneath finishes, and MainActivity is started as the welcome screen.
        assertTrue(home.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());

        // Putting the saved token and user info back on the client shows that the server ended the
        // session: the same token is now answered with 401.
        SharedPrefs.getInstance().putString("token", token);
        SharedPrefs.getInstance().putString("user_info", userInfo);
        int[] refused = new int[1];
        ApiClient.getInstance().postJson("user/myDetailInfo", new HashMap<>(), new ResponseHttpCallback() {
            @Override
            public void onNext(String msg, String data) {
            }

            @Override
            public void onError(int code, String msg) {
                refused[0] = code;
            }
        });
        idle();
        assertEquals(401, refused[0]);
        // Ends the receivables screen's lifecycle so it does not outlive the test.
        screen.destroy();
    }

    /** An app on the device that opens links of the scheme. */
    private static void install(String scheme, String activity) {
        // The package is the text before the first dot, so store.Market gives package store.
        ComponentName component = new ComponentName(activity.substring(0, activity.indexOf('.')), activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // Intent resolution needs both the activity and a VIEW/DEFAULT filter for the scheme
        // before a link of that scheme resolves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
