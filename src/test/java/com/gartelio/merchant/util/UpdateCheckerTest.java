/*
 * Runs the update flow end to end. publish posts a version to the backend's admin endpoint, and
 * openHome signs in and starts ReceivablesActivity, whose check shows UpdateInfoDialog for a newer
 * version. UpdateChecker also starts DownLoadService, which the test creates by hand, and update
 * taps the dialog and polls until the download ends in the installer or a toast. The computation
 * scheduler is a TestScheduler that is never advanced, so the home screen's delayed work stays
 * pending. idle comes from Screens.
 */
package com.gartelio.merchant.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.Screens;
import com.gartelio.merchant.activity.main.ReceivablesActivity;
import com.gartelio.merchant.dialog.UpdateInfoDialog;
import com.gartelio.merchant.dialog.UpdateProgressDialog;
import com.gartelio.merchant.download.DownLoadService;
import com.gartelio.merchant.model.AppVersionDataModel;
import com.gartelio.merchant.server.Merchants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The app update (installed versionCode 1): a newer version published on the stand-in shows on the home
 * screen; "update" downloads it through DownLoadService, checks its md5 and opens the installer.
 */
public class UpdateCheckerTest extends Screens {

    private ActivityController<ReceivablesActivity> home;

    @After
    public void tearDown() {
        // Takes the activity through pause, stop and destroy so it doesn't outlive the test.
        if (home != null) home.pause().stop().destroy();
    }

    /** The operator publishes a version with a 50 000-byte package; gives the version as the app reads it. */
    private static JsonObject publish(int version, int internalVersion, String versionText) throws Exception {
        // A multipart form with the version fields and 50 000 zero bytes as the package file.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("version", "" + version).addFormDataPart("internalVersion", "" + internalVersion)
                .addFormDataPart("versionText", versionText).addFormDataPart("updateContent", "Faster sign-in")
                .addFormDataPart("file", "app.apk", RequestBody.create(MediaType.parse("application/octet-stream"), new byte[50000]))
                .build();
        // Sent with a bare OkHttpClient, so none of ApiClient's added fields go with it.
        String answer = new OkHttpClient().newCall(new Request.Builder().url(AppConstants.API_BASE_URL + "admin/publishVersion")
                .post(body).build()).execute().body().string();
        // Returns data.version from the answer. aBadMd5OrAFailedDownload edits this object and
        // feeds it back to UpdateChecker.
        return new Gson().fromJson(answer, JsonObject.class).getAsJsonObject("data").getAsJsonObject("version");
    }

    /** Signs in and opens the home screen (its two-second delay held), the top activity as the system reports it. */
    private Application openHome() {
        Merchants.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, ReceivablesActivity.class);
        // ActivityManager now reports ReceivablesActivity as the top task to any code that asks.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        TestScheduler clock = new TestScheduler();
        // A TestScheduler that is never advanced, so anything timed on the computation scheduler
        // stays pending.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        // setup() takes the activity through create, start and resume. The following idle delivers
        // the update check's answer.
        home = Robolectric.buildActivity(ReceivablesActivity.class).setup();
        idle();
        return app;
    }

    /** The system creates the download service UpdateChecker started. */
    private static void createStartedService(Application app) {
        // Robolectric only records startService. When nothing was started, this returns null and
        // the test fails here.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());
        // Creates the service with the recorded intent, which the system would otherwise do.
        Robolectric.buildService(DownLoadService.class, started).create();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps "update" and waits until the download has ended in the installer or a toast. */
    private static Dialog update(Dialog info) throws InterruptedException {
        // Tapping update replaces the info dialog with UpdateProgressDialog, which becomes the
        // latest dialog.
        info.findViewById(R.id.btn_update).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof UpdateProgressDialog);
        Application app = RuntimeEnvironment.getApplication();
        // Polls at most 300 times with 20 ms sleeps, about six seconds, and stops once an activity
        // starts or a toast shows. On timeout the loop ends without failing, which leaves the
        // caller's assertions to fail.
        for (int i = 0; i < 300 && shadowOf(app).peekNextStartedActivity() == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            // Each round lets the work posted to the main looper run.
            idle();
        }
        return progress;
    }

    @Test
    public void aNewerVersionShowsDownloadsWithProgressAndOpensTheInstaller() throws Exception {
        // Version 2 is newer than the installed versionCode 1.
        JsonObject version = publish(2, 0, "1.1");
        Application app = openHome();
        createStartedService(app);

        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof UpdateInfoDialog && info.isShowing());
        assertEquals("New version: 1.1", text(info, R.id.tv_version_name));
        // The size text is whatever the backend reports for the 50 000-byte file, with the
        // dialog's prefix.
        assertEquals("Package size: " + version.get("apkSize").getAsString(), text(info, R.id.tv_version_size));
        assertEquals("Faster sign-in", text(info, R.id.tv_new_version_description));
        Dialog progress = update(info);

        // The progress text reached 100% before the installer was opened.
        assertEquals("100%", text(progress, R.id.tv_update_progress));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives a content URI from the app's file provider, whose file name is
        // made from the package name and versionText. Read permission on that URI is granted to
        // the installer.
        assertEquals("content://com.gartelio.merchant.fileprovider/external_files/com.gartelio.merchant_release_1.1.apk",
                install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aBadMd5OrAFailedDownloadShowsItsToastAndInstallsNothing() throws Exception {
        // Version 1 equals the installed version, so opening home shows nothing. Each round then
        // feeds UpdateChecker this answer with the version raised to 2.
        JsonObject version = publish(1, 0, "1.0");
        Application app = openHome();
        // In the md5 round the checksum is replaced, so the download finishes but its check fails.
        // In the filePath round ".gone" is appended to the path, so the download itself fails.
        for (String fault : new String[]{"md5", "filePath"}) {
            version.addProperty("version", 2);
            version.addProperty("versionText", "1.1-" + fault);
            version.addProperty(fault, fault.equals("md5") ? "0123456789abcdef0123456789abcdef" : version.get("filePath").getAsString() + ".gone");
            // Cleared each round so the previous round's toast doesn't end the wait early.
            ShadowToast.reset();
            // Wraps the edited version as {"version": ...}, the shape AppVersionDataModel is read
            // from.
            new UpdateChecker().checkUpdate(new Gson().fromJson("{\"version\":" + version + "}", AppVersionDataModel.class));
            createStartedService(app);
            update(ShadowDialog.getLatestDialog());

            // The fault name is the assertion message, so a failure shows which round it was.
            assertEquals(fault, "Download failed", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void refusingAForcedUpdateEndsTheApp() throws Exception {
        publish(3, 2, "1.2");
        Application app = openHome();
        createStartedService(app);
        Dialog info = ShadowDialog.getLatestDialog();
        // Publishing version 3 with internalVersion 2 puts the dialog on screen at home.
        assertTrue(info.isShowing());

        // A known pid is set, so wasKilled can be asked about the pid Process.myPid returns.
        ShadowProcess.setPid(4321);
        info.findViewById(R.id.iv_dialog_close).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        // Version 1 equals the installed version, so no update dialog may be shown.
        publish(1, 1, "1.0");
        openHome();

        // Asserts that the latest dialog isn't showing, not that no dialog was ever created.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
