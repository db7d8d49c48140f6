package com.gartelio.merchant.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.server.MerchantBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import rx.plugins.RxJavaHooks;

/**
 * Base of the screen tests: the stand-in backend for the class (requests answer on the main looper, see Merchants),
 * taps, and the photo routes: pictures in the device's gallery, a back and a front camera.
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

    @After
    public void resetSchedulers() {
        RxJavaHooks.reset();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void installCameras() {
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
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
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        try (Cursor row = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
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
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(ChoosePhotoActivity.class.getName(), request.intent.getComponent().getClassName());
        ChoosePhotoActivity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class, request.intent).setup().get();
        GridView grid = chooser.findViewById(R.id.gridView_take_pic);
        grid.getChildAt(0).findViewById(R.id.thumb_show_item_icon).performClick();
        idle();
        chooser.findViewById(R.id.tv_bottom).performClick();
        shadowOf(caller).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** Answers the caller's last request to CameraActivity: taps the shutter. */
    public static void shoot(Activity caller) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        tap(camera, R.id.iv_camera);
        shadowOf(caller).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }
}
