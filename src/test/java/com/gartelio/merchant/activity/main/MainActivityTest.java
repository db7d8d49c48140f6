/*
 * Exercises the welcome screen under Robolectric, with RxJava's computation scheduler swapped for
 * a TestScheduler so delays pass only when the test advances that clock. The first test grants
 * every permission up front. It checks the intro pager, its dot tabs, the timed closing of a
 * settings screen opened earlier, and where the two buttons lead. The other tests feed denied
 * results straight into onRequestPermissionsResult and follow the dialogs or toast that come back.
 * The rationale flag on the shadow package manager decides which of those paths is taken.
 */
package com.gartelio.merchant.activity.main;

import static com.gartelio.merchant.activity.Screens.idle;
import static com.gartelio.merchant.activity.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.RegisterActivity;
import com.gartelio.merchant.activity.SetupActivity;
import com.gartelio.merchant.activity.login.LoginActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The welcome screen: intro pages with their dots, the sign-in and sign-up buttons, and the permission requests. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The four permissions the screen asks for on launch; they are compared as lists, so their
     * order must match the screen's request.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * One denial per entry of PERMISSIONS, in the same order, passed as the grant results.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
            PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    /**
     * A virtual clock that moves only on advanceTimeBy, so the two-second close can be checked
     * both before and after it happens.
     */
    private final TestScheduler clock = new TestScheduler();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Must run before any activity is built, so that timers the screens create land on the
        // virtual clock.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
    }

    @After
    public void tearDown() {
        // Resets the hooks so the virtual clock does not leak into other test classes.
        RxJavaHooks.reset();
    }

    @Test
    public void welcomePagesDotsSettingsClosedAndButtons() {
        // Granting all four before launch keeps permission dialogs out of this test; the null
        // dialog check further down relies on that.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The settings screen is opened first so the test can watch the welcome screen finish it
        // after the delay.
        SetupActivity settings = Robolectric.buildActivity(SetupActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        ViewPager pager = main.findViewById(R.id.viewPager);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        int[] texts = {R.string.message, R.string.message1, R.string.message2};
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            // Pager fragments are looked up by the tag FragmentPagerAdapter gives them:
            // android:switcher:, the pager id, then the position. The third page's tip, for
            // example, sits under the tag ending in :2.
            TextView tip = main.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView().findViewById(R.id.tip);
            assertEquals(main.getString(texts[i]), tip.getText().toString());
        }
        // The selected tab shows dot3 and the others dot2. So page 0 is selected at first, and
        // page 2 after the pager moves.
        assertEquals("[dot3, dot2, dot2]", dots(tabs));
        pager.setCurrentItem(2);
        idle();
        assertEquals("[dot2, dot2, dot3]", dots(tabs));

        assertFalse(settings.isFinishing());
        // Two seconds of virtual time is the delay after which the welcome screen finishes the
        // settings screen while it stays open itself.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        assertTrue(settings.isFinishing());
        assertFalse(main.isFinishing());
        // No dialog, because every permission was already granted.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tap(main, R.id.login);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.id.join);
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Names each tab's dot by the mipmap it was created from. Any other resource shows as its
     * number, so a mismatch still prints something readable. It assumes every tab's custom view is
     * an ImageView.
     */
    private static String dots(TabLayout tabs) {
        String[] names = new String[tabs.getTabCount()];
        for (int i = 0; i < names.length; i++) {
            ImageView dot = (ImageView) tabs.getTabAt(i).getCustomView();
            int res = shadowOf(dot.getDrawable()).getCreatedFromResId();
            names[i] = res == R.mipmap.dot3 ? "dot3" : res == R.mipmap.dot2 ? "dot2" : String.valueOf(res);
        }
        return Arrays.toString(names);
    }

    @Test
    public void deniedPermissionsAskAgainThroughRationaleOrExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The request made on launch, since nothing was granted in this test.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(asked.requestedPermissions));

        // Denied while Android would still explain: the dialog that can't be cancelled
        for (String p : PERMISSIONS) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        // The result is passed in directly rather than through a system dialog, using the request
        // code the screen itself sent.
        main.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, DENIED);
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.s_need_pession_sm), shadowOf(denied).getMessage().toString());
        assertFalse(shadowOf(denied).isCancelable());

        // "Ask again" goes through the rationale, whose OK asks Android again
        tap(denied.getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.s_need_version_pemission), shadowOf(rationale).getMessage().toString());
        tap(rationale.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        // assertNotSame shows that a fresh request was issued, not the first one read again.
        assertNotSame(asked, again);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(again.requestedPermissions));

        // denied once more: the rationale's Cancel brings the denial back, whose Exit closes the screen
        main.onRequestPermissionsResult(again.requestCode, PERMISSIONS, DENIED);
        // The denial's positive button opens the rationale again, and the rationale's negative
        // button then brings the denial back.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        AlertDialog deniedAgain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.s_need_pession_sm), shadowOf(deniedAgain).getMessage().toString());
        // Still open at this point: only the denial's own negative button closes the screen.
        assertFalse(main.isFinishing());
        tap(deniedAgain.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());
    }

    @Test
    public void neverAskAgainShowsItsToast() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rationale flag is left unset, so the shadow reports that Android would not explain.
        // The screen treats that as never ask again: it shows a toast and no dialog.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, PERMISSIONS, DENIED);
        assertEquals(main.getString(R.string.s_no_version), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
