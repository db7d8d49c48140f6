/*
 * Gives every screen test the same Robolectric base: one backend per test class, started before
 * its tests and stopped after them, and resets before each test of ButterKnife's click switch and
 * of RxJava's scheduler hooks. The helpers run the main looper after they act, so callbacks posted
 * by taps, requests and location updates have run before a test reads the screen. Requests made
 * through ApiClient answer on that looper, so post and submitCertification idle after sending and
 * then read what the callback stored. The photo helpers answer a request started for a result by
 * building the requested activity from the same intent, acting on it, and handing its result back
 * to the caller.
 */
package com.gartelio.merchant.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.base.ResponseHttpCallback;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.util.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Base of the screen tests: the stand-in backend for the class (requests answer on the main looper, see Merchants),
 * taps, posts as the signed-in merchant, the device's location, and the photo routes: pictures in the device's
 * gallery, a back and a front camera.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    @BeforeClass
    public static void startBackend() {
        MerchantBackend.ensureRunning();
    }

    @AfterClass
    public static void stopBackend() {
        MerchantBackend.stopShared();
    }

    /**
     * ButterKnife's click debounce turns itself on again from the main looper; a test that ended before its looper ran
     * leaves it off for the tests after it.
     */
    @Before
    public void clicksEnabled() {
        // Sets the private static flag by reflection, so every test starts with clicks accepted.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * The delayed closes of MainActivity and ReceivablesActivity wait on a clock that stands still unless a test turns
     * it; on the real computation scheduler they would fire during a later test and finish its screens.
     */
    @Before
    public void stillComputationClock() {
        // A TestScheduler never advances by itself, so delayed work on the computation scheduler
        // waits until a test moves its clock.
        TestScheduler still = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> still);
    }

    @After
    public void resetSchedulers() {
        // Removes every hook, including the immediate IO scheduler that RegisterActivityTest
        // installs, so no test inherits another test's scheduling.
        RxJavaHooks.reset();
    }

    public static void idle() {
        // Runs everything due on the main looper now without moving the clock; delayed posts stay
        // pending.
        shadowOf(getMainLooper()).idle();
    }

    /** A tap, then the main looper runs: ButterKnife's click listeners take no tap until their re-enabling ran. */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Posts through the app's ApiClient as the signed-in merchant and gives the answer's data (JSON). */
    public static String post(String url, Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        // Reads the arguments as key, value, key, value; a trailing key with no value is skipped
        // by the i + 1 bound, and a key that is not a String fails the cast.
        for (int i = 0; i + 1 < keyValues.length; i += 2) params.put((String) keyValues[i], keyValues[i + 1]);
        // A one-element array, because the anonymous callback cannot assign a local variable.
        final String[] data = new String[1];
        ApiClient.getInstance().postJson(url, params, new ResponseHttpCallback() {
            @Override
            public void onNext(String msg, String body) {
                data[0] = body;
            }

            @Override
            public void onError(int code, String msg) {
                // A refusal fails the calling test with the url and the server's message.
                throw new AssertionError(url + " refused: " + msg);
            }
        });
        idle();
        // Null if neither callback ran during idle.
        return data[0];
    }

    /** Sends a certification as the second step does, with three photos. */
    public static void submitCertification(String legalPerson, String company) throws IOException {
        Map<String, File> files = new HashMap<>();
        for (String key : new String[]{"photo", "front", "reverse"}) {
            // Each file is named after its form key and holds that key's bytes, so the three
            // uploaded files differ.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), key + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(key.getBytes());
            }
            files.put(key, file);
        }
        ApiClient.getInstance().uploadIdentityImages("certRecords/certifyMerchant", "110101199001011234", legalPerson,
                company, "91310000MA1FL0001", files, new com.tamic.novate.callback.RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String body) {
                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        // Any failure ends the test with the library's message; success and cancel
                        // are ignored.
                        throw new AssertionError(e.getMessage());
                    }

                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                    }
                });
        idle();
    }

    /** The device's GPS on, with the location permission granted. */
    public static void gpsOn() {
        // Granted at the application level, so the screens' runtime permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Android's location gives a fix. */
    public static void locate(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The location carries the current time; simulateLocation hands it to registered
        // listeners, and idle runs what they posted.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations()).simulateLocation(fix);
        idle();
    }

    public static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    public static void installCameras() {
        // Cleared first, so calling this again does not add cameras on top of the earlier ones.
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The ids match Camera.CameraInfo's facing constants: 0 is CAMERA_FACING_BACK with
            // orientation 90, and 1 is CAMERA_FACING_FRONT with orientation 270.
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** A JPEG of one colour put into the device's gallery (MediaStore), as a camera app would; gives its file. */
    public static File inGallery(String name, int color) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The insert creates a gallery row whose DATA column holds a file path, and the image is
        // then written at that path, so gallery readers find both the row and the picture.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        try (Cursor row = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
        // Creates the parent folders so the FileOutputStream below can open the path.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the caller's last request to ChoosePhotoActivity: taps the first picture, then confirm. */
    public static void pickFirst(Activity caller) {
        // This consumes the recorded request, so a second call needs a new request from the
        // caller.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(ChoosePhotoActivity.class.getName(), request.intent.getComponent().getClassName());
        // The chooser is built from the intent the caller sent, so it sees the same extras.
        ChoosePhotoActivity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class, request.intent).setup().get();
        GridView grid = chooser.findViewById(R.id.gridView_take_pic);
        grid.getChildAt(0).findViewById(R.id.thumb_show_item_icon).performClick();
        // Lets the selection take effect before confirm is tapped.
        idle();
        chooser.findViewById(R.id.tv_bottom).performClick();
        // Hands the chooser's result code and data to the caller's onActivityResult for the
        // original request.
        shadowOf(caller).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** Answers the caller's last request to CameraActivity: taps the shutter. */
    public static void shoot(Activity caller) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        // tap idles the looper, so the camera's result is set before it is read back.
        tap(camera, R.id.iv_camera);
        shadowOf(caller).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }
}
