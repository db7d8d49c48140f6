/*
 * Exercises the camera screen on Robolectric's shadow cameras, installed before each test. The
 * screen's private camera field is read by reflection, and it is null whenever opening failed. A
 * nested shadow replaces Camera.open so that chosen camera ids throw the error a busy camera
 * service gives; two tests enable it through @Config and add ids to its static set. With it they
 * check that a missing camera neither crashes the controls nor closes the screen, and that the
 * preview comes back once the camera opens again.
 */
package com.gartelio.merchant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.gartelio.merchant.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The camera screen's flash modes, front/back switch and cancel (the shot itself runs in the photo routes). */
public class CameraActivityTest extends Screens {

    @Before
    public void setUp() {
        installCameras();
        // The set is static and outlives a test, so it is emptied before each one.
        CameraService.heldElsewhere.clear();
    }

    @Test
    public void flashCyclesOffTorchAutoOnTheBackCameraOnly() {
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertTrue(shadowOf(camera(screen)).isPreviewing());
        // From the initial off mode, each tap moves to the next mode: torch, then auto, then back
        // to off.
        String[] modes = {Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_OFF};
        for (String mode : modes) {
            tap(screen, R.id.iv_light);
            assertEquals(mode, camera(screen).getParameters().getFlashMode());
        }

        tap(screen, R.id.camera_frontback);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera(screen)).isPreviewing());
        // On the front camera (id 1) the flash button only shows a toast and leaves the flash mode
        // as it was.
        String frontMode = camera(screen).getParameters().getFlashMode();
        tap(screen, R.id.iv_light);
        assertEquals("请切换为后置摄像头开启闪光灯", ShadowToast.getTextOfLatestToast());
        assertEquals(frontMode, camera(screen).getParameters().getFlashMode());
        tap(screen, R.id.camera_frontback);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void cancelClosesWithoutAPictureAndReleasesTheCamera() {
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Camera camera = camera(screen);
        tap(screen, R.id.tv_cancel);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // Pause is called by hand after the cancel tap; the camera is released only once the
        // screen has paused.
        screen.onPause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    @Config(shadows = CameraService.class)
    public void aBackCameraHeldByAnotherAppGivesNoPreviewUntilItIsFreeAgain() {
        CameraService.heldElsewhere.add(0);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity screen = controller.get();
        assertNull(camera(screen));
        // Feeds a surface change with no camera open, then taps the flash and the shutter; none of
        // them may throw or finish the screen.
        screen.surfaceChanged(((SurfaceView) screen.findViewById(R.id.surfaceView)).getHolder(), PixelFormat.RGBA_8888, 480, 800);
        tap(screen, R.id.iv_light);
        tap(screen, R.id.iv_camera);
        assertFalse(screen.isFinishing());

        CameraService.heldElsewhere.clear();
        // Pause and resume open the camera again, so the preview starts once the id is no longer
        // held.
        controller.pause().resume();
        assertTrue(shadowOf(camera(screen)).isPreviewing());
    }

    @Test
    @Config(shadows = CameraService.class)
    public void switchingToAFrontCameraHeldByAnotherAppTakesNoShot() {
        CameraService.heldElsewhere.add(1);
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class).setup().get();
        tap(screen, R.id.camera_frontback);
        assertNull(camera(screen));
        tap(screen, R.id.iv_camera);
        assertFalse(screen.isFinishing());
        tap(screen, R.id.camera_frontback);
        assertTrue(shadowOf(camera(screen)).isPreviewing());
    }

    @Test
    public void pictureSizeIsOneTheCameraTakesWhenNoPreviewSizeIs() {
        Camera device = Camera.open(0);
        Camera.Parameters parameters = device.getParameters();
        // Declares two supported picture sizes on camera 0 and releases it before the screen
        // opens; the screen's choice must then be one of them.
        parameters.set("picture-size-values", "1280x960,2560x1920");
        device.setParameters(parameters);
        device.release();
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Camera.Parameters used = camera(screen).getParameters();
        assertTrue(used.getSupportedPictureSizes().contains(used.getPictureSize()));
    }

    /** The device's camera service: a camera that another app holds does not open. */
    @Implements(Camera.class)
    public static class CameraService extends ShadowCamera {
        /**
         * Camera ids whose open throws; tests add to it and setUp empties it.
         */
        static final Set<Integer> heldElsewhere = new HashSet<>();

        @Implementation
        protected static Camera open(int cameraId) {
            // The exception stands in for a camera another app holds; any id not in the set opens
            // through the normal shadow.
            if (heldElsewhere.contains(cameraId)) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open(cameraId);
        }
    }

    /**
     * Reads the screen's private camera field; null means no camera is open.
     */
    private static Camera camera(CameraActivity screen) {
        return ReflectionHelpers.getField(screen, "camera");
    }
}
