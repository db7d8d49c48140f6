/*
 * Runs the DownloadManager of DownLoadService against a local HttpServer on a free port. /app.apk
 * answers with 100000 zero bytes, and /cut.apk sends only half of them for as many answers as cuts
 * allows. The service is created first so that getManager has a manager. Tasks report through the
 * recorder listener, which adds a line to seen on error or finish, and waitForAnEnd sleeps and
 * idles the main looper until that line arrives. The tests cover a full download followed by a
 * repeat add, an answer cut short on every try, and a resume answered with the whole file.
 */
package com.gartelio.merchant.download;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The update download as UpdateProgressDialog starts it through DownLoadService's manager.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private HttpServer server;
    private final List<String> seen = new ArrayList<>();
    /**
     * Counts how many more /cut.apk answers stop halfway; each answer takes one off.
     */
    private final AtomicInteger cuts = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/app.apk", exchange -> {
            byte[] apk = new byte[100000];
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        // Answers 200 with the whole length, Range or not; the first `cuts` answers end halfway.
        server.createContext("/cut.apk", exchange -> {
            byte[] apk = new byte[100000];
            exchange.sendResponseHeaders(200, apk.length);
            // With cuts at 3, the first three answers send 50000 of the 100000 bytes they
            // announce, and later answers send all of them.
            exchange.getResponseBody().write(apk, 0, cuts.getAndDecrement() > 0 ? apk.length / 2 : apk.length);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadsTheApkOnceAndThenReportsItPresent() throws Exception {
        Robolectric.buildService(DownLoadService.class).create();
        String url = "http://localhost:" + server.getAddress().getPort() + "/app.apk";
        // The assertion below expects addTask to return 1 for a new task.
        int added = DownLoadService.getManager().addTask("", url, "app.apk", false, recorder());
        waitForAnEnd();

        assertEquals(1, added);
        // The downloaded and total sizes are both 100000, and the file on disk holds 100000 bytes.
        assertEquals("[100000/100000 100000]", seen.toString());
        // Adding the same file again, this time without a listener, returns -1 because the file is
        // already there.
        assertEquals(-1, DownLoadService.getManager().addTask("", url, "app.apk", false, null));
    }

    @Test
    public void anAnswerCutShortEveryTryIsAnErrorAndTheTaskCanStartAgain() throws Exception {
        Robolectric.buildService(DownLoadService.class).create();
        DownloadManager manager = DownLoadService.getManager();
        // Three cut answers are enough to fail every try of one start, which ends in onError; once
        // cuts is used up, the next start gets a whole answer.
        cuts.set(3);
        manager.addTask("cut", "http://localhost:" + server.getAddress().getPort() + "/cut.apk", "cut.apk", false, recorder());
        waitForAnEnd();
        assertEquals("[error]", seen.toString());
        assertFalse(manager.isTaskRunning("cut"));

        seen.clear();
        // startTask restarts the same key, and with cuts used up the whole file arrives.
        assertTrue(manager.startTask("cut"));
        waitForAnEnd();
        assertEquals("[100000/100000 100000]", seen.toString());
    }

    @Test
    public void aResumeAnsweredWithTheWholeFileWritesItFromTheStart() throws Exception {
        Robolectric.buildService(DownLoadService.class).create();
        // With one cut answer, the retry asks to resume, but the server sends 200 with the whole
        // file. The file must be written from the start, giving 100000 bytes on disk rather than
        // 50000 + 100000 = 150000.
        cuts.set(1);
        DownLoadService.getManager().addTask("cut", "http://localhost:" + server.getAddress().getPort() + "/cut.apk", "cut.apk", false, recorder());
        waitForAnEnd();

        assertEquals("[100000/100000 100000]", seen.toString());
    }

    private void waitForAnEnd() throws InterruptedException {
        // Runs at most 500 rounds of 20 ms, about 10 seconds, and stops as soon as seen gets a
        // line; it does not fail on timeout, so the assertions that follow report it.
        for (int i = 0; i < 500 && seen.isEmpty(); i++) {
            Thread.sleep(20);
            // Idling runs whatever the download posted to the main looper, such as the listener
            // calls.
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Records onError and onFinish (downloaded/total and the size on disk). */
    private DownloadListener recorder() {
        return new DownloadListener() {
            public void onStart(DownloadInfo info) {
            }

            public void onProgress(DownloadInfo info, boolean resumed) {
            }

            public void onStop(DownloadInfo info, boolean resumed) {
            }

            public void onPause(DownloadInfo info, boolean resumed) {
            }

            public void onError(DownloadInfo info) {
                seen.add("error");
            }

            public void onFinish(DownloadInfo info) {
                // The size of the file actually written, set beside the reported sizes.
                long onDisk = new File(info.getFilePath()).length();
                seen.add(info.getDownloadedSize() + "/" + info.getTotalSize() + " " + onDisk);
            }
        };
    }
}
