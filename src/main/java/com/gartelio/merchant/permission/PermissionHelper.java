/*
 * Runs MainActivity's runtime request for four permissions as a single group and reports the
 * outcome through the activity's callbacks. requestPermissionsWithCheck goes straight to
 * requestPhonePermissions when all are held, shows a rationale when the system asks for one, and
 * otherwise asks the system using REQUEST_CODE. The activity must pass its permission result to
 * onRequestPermissionsResult, which turns it into requestPhonePermissions, onPermissionDenied or
 * onPermissionNeverAskAgain.
 */
package com.gartelio.merchant.permission;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.gartelio.merchant.activity.main.MainActivity;

import java.lang.ref.WeakReference;

public final class PermissionHelper {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * onRequestPermissionsResult handles only results that carry this code and ignores any other.
     */
    private static final int REQUEST_CODE = 2;

    private PermissionHelper() {

    }

    public static void requestPermissionsWithCheck(final MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.requestPhonePermissions();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
            activity.showPermissionRationale(new PermissionRequestCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    public static void onRequestPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE: {
                // For apps targeting below 23 the current permission state is checked first, and
                // any still-missing permission counts as denied before grantResults are looked at.
                if (PermissionUtils.getTargetSdkVersion(activity) < 23 &&
                        !PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
                    activity.onPermissionDenied();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.requestPhonePermissions();
                } else {
                    // Reached when grantResults fail verifyPermissions. The rationale check then picks between
                    // never-ask-again and plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                        activity.onPermissionNeverAskAgain();
                    } else {
                        activity.onPermissionDenied();
                    }
                }
                break;
            }
        }
    }

    /**
     * Handed to the rationale UI: proceed sends the system request again and cancel reports
     * denial. It holds the activity weakly so a pending rationale does not keep a finished
     * activity alive, and both methods do nothing once it is gone.
     */
    private final static class PermissionRequestCallback implements PermissionRequest {

        private final WeakReference<MainActivity> activityRef;

        private PermissionRequestCallback(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            final MainActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
            }
        }

        @Override
        public void cancel() {
            final MainActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPermissionDenied();
            }
        }
    }

}
