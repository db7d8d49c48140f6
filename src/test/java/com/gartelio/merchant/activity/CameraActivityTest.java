package com.gartelio.merchant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.gartelio.merchant.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The camera screen's flash modes, front/back switch and cancel (the shot itself runs in the photo routes). */
public class CameraActivityTest extends Screens {

    @Before
    public void setUp() {
        installCameras();
    }

    @Test
    public void flashCyclesOffTorchAutoOnTheBackCameraOnly() {
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertTrue(shadowOf(camera(screen)).isPreviewing());
        String[] modes = {Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_OFF};
        for (String mode : modes) {
            tap(screen, R.id.iv_light);
            assertEquals(mode, camera(screen).getParameters().getFlashMode());
        }

        tap(screen, R.id.camera_frontback);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera(screen)).isPreviewing());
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
        screen.onPause();
        assertTrue(shadowOf(camera).isReleased());
    }

    private static Camera camera(CameraActivity screen) {
        return ReflectionHelpers.getField(screen, "camera");
    }
}
