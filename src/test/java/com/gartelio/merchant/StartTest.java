/*
 * Each test begins at the launcher or splash screen and checks what the app starts after its delay
 * has passed on the main looper. The tests inspect the intents that Robolectric records rather
 * than building the next screens, except the first test, which uses AppLauncher.follow. The last
 * test installs the crash reporter between a handler set by the test and the default handler it
 * later restores, so that the test leaves the process's global handler as it found it.
 */
package com.gartelio.merchant;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.gartelio.merchant.activity.Screens;
import com.gartelio.merchant.activity.SplashActivity;
import com.gartelio.merchant.activity.main.MainActivity;
import com.gartelio.merchant.activity.main.ReceivablesActivity;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.mqtt.CommunicationService;
import com.gartelio.merchant.server.Merchants;
import com.gartelio.merchant.util.CrashReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app started from its launcher, as Android starts it. */
public class StartTest extends Screens {

    @Test
    public void firstStartReachesTheWelcomeScreenWithItsThreePages() {
        // Two steps means the launcher screen and the first screen it opens; with no stored user,
        // that second screen is the MainActivity welcome pager.
        List<Object> reached = AppLauncher.follow(AppLauncher.launch(), 2);
        MainActivity welcome = (MainActivity) reached.get(1);
        assertEquals(3, ((ViewPager) welcome.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void startWithAStoredUserReachesHomeAndSignsOnToTheBroker() {
        Merchants.signedIn();
        // The stored user's id is read and the in-memory user is then cleared. The final assertion
        // can therefore pass only if starting the app loads the user again.
        String id = UserInfoManager.getUserInfo().getId();
        UserInfoManager.setUserInfo(null);
        AppLauncher.launch();
        // Three seconds is enough for the splash delay to run before the recorded intents are
        // read.
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        // The broker sign-on is expected as a started CommunicationService carrying "sign"="login"
        // and the user's id under "uid".
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CommunicationService.class.getName(), service.getComponent().getClassName());
        assertEquals("login", service.getStringExtra("sign"));
        assertEquals(id, service.getStringExtra("uid"));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReceivablesActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(id, UserInfoManager.getUserInfo().getId());
    }

    @Test
    public void leavingTheSplashBeforeItsDelayStartsNothing() {
        Merchants.signedIn();
        // The splash is destroyed before the looper advances. Nothing should start after that,
        // which requires the splash's pending delayed start to be cancelled when it goes away.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aCrashIsHandedOnToTheHandlerSetBeforeTheReporter() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            new CrashReporter(RuntimeEnvironment.getApplication()).installCrashHandler();
            RuntimeException crash = new RuntimeException("crash");
            // The test calls the reporter's handler directly on the current thread instead of
            // throwing, and then expects the same exception object to reach the earlier handler
            // exactly once.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Collections.singletonList(crash), handedOn);
        } finally {
            // The original default handler is restored even if an assertion fails, so other tests
            // in the same JVM are not affected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
