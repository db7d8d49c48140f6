/*
 * Builds test data for the promotion screens in two ways. Promotions go through the app's own
 * ApiClient.publishAdItemGame as the signed-in merchant, while joining, viewing, liking and ending
 * a sign-in go straight to MerchantBackend. UserInfoManager must hold a signed-in merchant before
 * publish, because the store id is read from it. publish waits for its callback by idling the main
 * looper, and drag idles it after the gesture, so replies reach views before callers assert. The
 * helpers are static and keep no state between calls.
 */
package com.gartelio.merchant.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;
import com.gartelio.merchant.util.ApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test set-up of the promotion screens: a promotion in progress published through the app's ApiClient by the
 * signed-in merchant, and consumers joining (a small video file), watching and liking it on the stand-in.
 */
final class Promotions {

    private Promotions() {
    }

    static int inProgress(int likeTarget, int prizes) throws IOException {
        // End type 1 is the default the screen tests use.
        return inProgress(likeTarget, prizes, 1);
    }

    /** Publishes a promotion running from a minute ago to tomorrow, its place the merchant; gives its id. */
    static int inProgress(int likeTarget, int prizes, int endType) throws IOException {
        // Starts one minute ago, ends a day later, with a single poster.
        return publish("Spring promotion", "A coffee", endType, likeTarget, prizes, -1, 24 * 60, 1);
    }

    /**
     * Publishes a promotion at the signed-in merchant's store through the app's ApiClient, from and to the given
     * minutes from now, with the given number of posters; gives its id. End type 1 (the add screen's) ends it when
     * the prizes are gone, another only at its end time.
     */
    static int publish(String title, String gift, int endType, int likeTarget, int prizes, long startMinutes,
            long endMinutes, int posterCount) throws IOException {
        // Seconds are always written as 00, which the list test's end-time pattern expects.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        long now = System.currentTimeMillis();
        List<File> posters = new ArrayList<>();
        // Each poster is a fresh temp file holding a few bytes with a .png suffix.
        for (int i = 0; i < posterCount; i++) {
            posters.add(File.createTempFile("poster", ".png"));
            Files.write(posters.get(i).toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // A one-element array lets the anonymous callback hand the data back, since a local
        // captured by it must be effectively final.
        final JsonObject[] answer = new JsonObject[1];
        // Offsets are minutes turned into milliseconds from one shared now; for example, -1 and
        // 1440 give a minute ago and a day ahead.
        ApiClient.getInstance().publishAdItemGame(title, UserInfoManager.getUserInfo().getId(), endType,
                String.valueOf(likeTarget), gift, String.valueOf(prizes), format.format(new Date(now + startMinutes * 60000)),
                format.format(new Date(now + endMinutes * 60000)), posters,
                new ResponseResultCallBack<JsonObject>() {
                    @Override
                    public void onNext(Object tag, int code, String msg, JsonObject data) {
                        // A non-zero code fails the test with the server's message instead of
                        // letting a missing id surface later.
                        if (code != 0) throw new AssertionError("promotion refused: " + msg);
                        answer[0] = data;
                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        throw new AssertionError("promotion failed: " + e.getMessage());
                    }

                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                    }
                });
        // Idling the main looper lets the queued callback run before answer[0] is read; if it
        // never ran, the next line throws NullPointerException.
        shadowOf(getMainLooper()).idle();
        return answer[0].get("adItemGameId").getAsInt();
    }

    /**
     * A consumer joins with a video of the given length; gives the entry (participant) id. The file name is new each
     * run, as the app's video cache keeps files by URL for the whole test run.
     */
    static int join(int gameId, String name, int seconds) throws IOException {
        // The join bypasses the app and posts multipart form data straight to the admin endpoint.
        MediaType binary = MediaType.parse("application/octet-stream");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("adItemGameId", String.valueOf(gameId))
                .addFormDataPart("name", name)
                .addFormDataPart("fileDuration", String.valueOf(seconds))
                .addFormDataPart("video", name + System.nanoTime() + ".mp4", RequestBody.create(binary, ("video of " + name).getBytes()))
                .addFormDataPart("cover", name + ".jpg", RequestBody.create(binary, new byte[]{1, 2, 3}))
                .build();
        // A blocking OkHttp call whose response is closed by try-with-resources.
        Request request = new Request.Builder().url("http://localhost:" + MerchantBackend.PORT + "/admin/join").post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject answer = new Gson().fromJson(response.body().string(), JsonObject.class);
            // Code 0 is success; anything else fails with the whole reply.
            if (answer.get("code").getAsInt() != 0) throw new AssertionError(answer.toString());
            return answer.getAsJsonObject("data").get("participantId").getAsInt();
        }
    }

    static void like(int participantId, String... names) {
        for (String name : names) {
            // One admin like per name, in the order given, so the last name becomes the newest
            // liker.
            MerchantBackend.admin("like", "participantId", String.valueOf(participantId), "name", name);
        }
    }

    /** A consumer watches the entry the given times; gives the entry's video URL. */
    static String view(int participantId, int times) {
        // Only the last view's reply is kept for the video path; times must be at least 1, else
        // entry stays null and the lookup below throws NullPointerException.
        JsonObject entry = null;
        for (int i = 0; i < times; i++) {
            entry = MerchantBackend.admin("view", "participantId", String.valueOf(participantId)).getAsJsonObject("data");
        }
        return entry.getAsJsonObject("video").get("path").getAsString();
    }

    /**
     * Runs step while the merchant's sign-in has ended (a sign-in on another device ends it), so its requests are
     * refused; then signs in again as Merchants.signedIn did.
     */
    static void signedOutDuring(String phone, Runnable step) {
        // Ends the merchant's sign-in on the server, so the requests step makes are refused.
        MerchantBackend.admin("signInElsewhere", "phone", phone);
        step.run();
        // Signing in again after step lets the caller retry with a valid sign-in.
        Merchants.signIn(phone, "secret1");
    }

    static void drag(View view, float dy) {
        drag(view, dy, null);
    }

    /**
     * A finger put down in the middle of the view and moved by dy pixels in ten steps over a second; held runs
     * before it is lifted.
     */
    static void drag(View view, float dy, Runnable held) {
        // All events share the down time, and coordinates are relative to the view's centre.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Move i sits i*100 ms after the down at y + dy*i/10; for dy -600 that is -60, -120
            // ... -600 over one second, so negative dy pulls up and positive pulls down.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        if (held != null) held.run();
        // The lift comes 2000 ms after the down at the full offset, after held has run.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Idling here lets any load started by the release finish before callers assert.
        shadowOf(getMainLooper()).idle();
    }
}
