/*
 * Drives the app by hand on the main looper. Each step advances the clock, then takes the next
 * service the app asked for, or else the next activity, and builds it with Robolectric. launch and
 * follow are static so that other tests can reuse them. Before each activity is built, start sets
 * the ActivityManager's task list so the new screen appears as the top activity. Screenshots are
 * taken only for activities that have been laid out.
 */
package com.gartelio.merchant;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, with Robolectric as its host: the app is created from the manifest
 * (MerchantApplication), its MAIN/LAUNCHER activity is started, the main looper runs the splash delay, and each
 * activity and service the app starts is followed in turn. A PNG of each screen reached is written to
 * target/screens/. Run with the stand-in backend and the broker up (README): mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** How long the app is left to run between two screens, enough for the splash delay. */
    private static final long STEP_SECONDS = 4;

    @Test
    public void start() throws IOException {
        // Reaches at most 10 components, counting the launcher screen, and prints each one whether
        // it is an activity or a service.
        for (Object reached : follow(launch(), 10)) {
            System.out.println("reached " + reached.getClass().getName());
            if (reached instanceof Activity) {
                screenshot((Activity) reached, new File("target/screens"));
            }
        }
    }

    /** Starts the launcher activity that the manifest names. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Asks the package manager for the intent that the manifest's MAIN/LAUNCHER entry defines,
        // which is the same intent the home screen would send.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /**
     * Lets the app run from the given screen and starts what it asks for, until it asks for nothing more or
     * {@code maxSteps} screens and services were started; gives them in the order they started.
     */
    public static List<Object> follow(Activity first, int maxSteps) {
        List<Object> reached = new ArrayList<>();
        reached.add(first);
        Application app = RuntimeEnvironment.getApplication();
        // maxSteps counts the starting activity too, so follow(x, 2) returns the launcher screen
        // plus at most one more.
        while (reached.size() < maxSteps) {
            // Advancing the clock runs any delayed messages due within STEP_SECONDS, such as a
            // splash screen's postDelayed start.
            shadowOf(getMainLooper()).idleFor(STEP_SECONDS, TimeUnit.SECONDS);
            // Services are drained before activities. When a screen starts both a service and the
            // next screen, the service appears earlier in the returned list.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                reached.add(startService(service));
                continue;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // An intent without a component names no class in this app. It is taken off the queue
            // and logged but is not added, so it does not count toward maxSteps.
            if (next.getComponent() == null) {
                // another app's screen (the permission prompt, settings, browser, dialer)
                System.out.println("another app's screen: " + next);
                continue;
            }
            reached.add(start(next));
        }
        return reached;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // the system's list of running tasks names the screen on top (UpdateChecker asks for it)
            ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
            top.topActivity = intent.getComponent();
            Application app = RuntimeEnvironment.getApplication();
            // The task list is set before the activity is built, so code that runs during its
            // create or resume already sees this screen as the top activity.
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
            // setup() takes the activity through create, start, postCreate, resume and visible, so
            // its views exist and are attached when it is returned.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Service startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // The service is created and then given one start command, with flags 0 and startId 1,
            // as a single startService call would do.
            return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void screenshot(Activity activity, File dir) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A decor view that was never measured has no size, and Bitmap.createBitmap rejects a
        // width or height of 0, so such screens are skipped.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        // Files are named after the activity's simple class name, so reaching the same activity
        // twice overwrites its earlier PNG.
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
