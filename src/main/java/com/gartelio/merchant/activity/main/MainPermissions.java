/*
 * Drives the runtime request for four permissions on behalf of MainActivity and routes each
 * outcome back to one of its callbacks. requestPermissions proceeds at once when all are held,
 * asks the activity to show a rationale, or opens the system dialog. The system reports back
 * through onRequestPermissionsResult, which must be given the same request code. On the rationale
 * path the activity gets a callback that either re-issues the system request or reports denial.
 */
package com.gartelio.merchant.activity.main;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

// Runtime permission handling for MainActivity.
final class MainPermissions {
    /**
     * All four are checked and requested as one set, so a single missing permission sends the
     * whole set through the request flow.
     */
    private static final String[] PERMISSIONS = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_CODE = 0;

    private MainPermissions() {
    }

    /**
     * The caller must pass onRequestPermissionsResult the result of the dialog started here, or
     * the flow never reaches one of the target's callbacks.
     */
    static void requestPermissions(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.requestPhonePermissions();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
            target.showPermissionRationale(new MainPermissions.WeakPermissionCallback(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
        }

    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_CODE:
                // With a target SDK below 23 the permissions actually held are checked instead of
                // grantResults, and any missing one counts as a denial.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
                    target.onPermissionDenied();
                    break;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestPhonePermissions();
                    break;
                }
                // A denial with no rationale to show is reported as never-ask-again, while a
                // denial with a rationale falls through to onPermissionDenied.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                    target.onPermissionNeverAskAgain();
                    break;
                }
                target.onPermissionDenied();
                break;
            default:
                break;
        }
    }

    private static final class WeakPermissionCallback implements PermissionRequest {
        /**
         * Weak, so a rationale dialog left open does not keep the activity reachable; if the
         * activity has been collected, proceed and cancel do nothing.
         */
        private final WeakReference<MainActivity> activityRef;

        private WeakPermissionCallback(MainActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MainActivity target = activityRef.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, MainPermissions.PERMISSIONS, REQUEST_CODE);
            }

        }

        @Override
        public void cancel() {
            MainActivity target = activityRef.get();
            if (target != null) {
                target.onPermissionDenied();
            }

        }
    }
}
