/*
 * Plays a video in the full-screen detail screen with ShadowMediaPlayer standing in for the
 * player. The screen's own polling is switched off, so each test first advances the main looper's
 * clock and then posts MESSAGE_DURATION or MESSAGE_PROGRESS to the screen's handler itself. The
 * tests then check the progress bar, the pause icon, the requested orientation, finishing, and how
 * pausing and resuming interact with the activity lifecycle.
 */
package com.gartelio.merchant.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ProgressBar;

import com.gartelio.merchant.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The full-screen player a comment video opens. Its polling thread would race Robolectric's clock (its sleeps
 * advance it), so it is stopped before the screen starts and the test posts the thread's messages itself.
 */
public class VideoDetailPriceTagActivityTest extends Screens {

    /**
     * nanoTime makes the name differ on each run. The test only compares it with the data source
     * the player receives.
     */
    private static final String VIDEO = "http://localhost:18080/files/" + System.nanoTime() + "-Anna.mp4";
    /**
     * The create listener appends each player's shadow in creation order, so index 0 is the first
     * player the screen built.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<VideoDetailPriceTagActivity> controller;
    private VideoDetailPriceTagActivity screen;

    @Before
    public void setUp() {
        // Every source reports a 60000 ms duration and no preparation delay, so playback starts as
        // soon as it is asked for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailPriceTagActivity.class).putExtra("url", VIDEO);
        controller = Robolectric.buildActivity(VideoDetailPriceTagActivity.class, intent);
        screen = controller.get();
        // This must happen after get() and before setup(), because setup runs the creation
        // callbacks that would otherwise start the polling thread.
        screen.running = false;
        controller.setup();
        idle();
    }

    private void poll(int what) {
        // Stands in for one message from the polling thread. The idle call makes the handler act
        // on it before the next assertion.
        screen.handler.sendEmptyMessage(what);
        idle();
    }

    @Test
    public void playsFullScreenWithProgressPausesResumesTurnsAndCloses() {
        ProgressBar progress = screen.findViewById(R.id.progressbar_looked);
        View pauseIcon = screen.findViewById(R.id.iv_detail_pause);
        assertEquals(DataSource.toDataSource(VIDEO), players.get(0).getDataSource());
        assertTrue(screen.mIjkVideoView.isPlaying());

        // The duration message sets the bar's maximum to 60000. After 12 s of looper time the
        // progress message should read between 12000 and 12499, which allows a little clock slack.
        poll(VideoDetailPriceTagActivity.MESSAGE_DURATION);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(12));
        poll(VideoDetailPriceTagActivity.MESSAGE_PROGRESS);
        assertEquals(60000, progress.getMax());
        int at = progress.getProgress();
        assertTrue(at >= 12000 && at < 12500);

        tap(screen.findViewById(R.id.layout_videoview));
        assertFalse(screen.mIjkVideoView.isPlaying());
        assertEquals(View.VISIBLE, pauseIcon.getVisibility());
        // Five more seconds pass while paused, and the position read afterwards must equal the one
        // before the pause.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        poll(VideoDetailPriceTagActivity.MESSAGE_PROGRESS);
        assertEquals(at, progress.getProgress());

        tap(pauseIcon);
        assertTrue(screen.mIjkVideoView.isPlaying());
        assertEquals(View.GONE, pauseIcon.getVisibility());

        // The orientation button switches the screen to landscape.
        tap(screen.findViewById(R.id.iv_video_oritation));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());

        tap(screen.findViewById(R.id.iv_down));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nearTheEndTheBarFillsAndThePauseIconShows() {
        poll(VideoDetailPriceTagActivity.MESSAGE_DURATION);
        // 59000 ms lies within the last second of the 60000 ms video, and at that point the screen
        // fills the bar to its maximum and shows the pause icon.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(59000));
        poll(VideoDetailPriceTagActivity.MESSAGE_PROGRESS);
        assertEquals(60000, ((ProgressBar) screen.findViewById(R.id.progressbar_looked)).getProgress());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_detail_pause).getVisibility());
    }

    @Test
    public void aPauseByLeavingResumesOnReturnButAPauseByTapDoesNot() {
        // A pause that comes from leaving the screen is undone on return.
        controller.pause();
        assertFalse(screen.mIjkVideoView.isPlaying());
        controller.resume();
        assertTrue(screen.mIjkVideoView.isPlaying());

        // A pause from a tap is kept, so a later pause and resume must leave the video stopped.
        tap(screen.findViewById(R.id.layout_videoview));
        controller.pause().resume();
        assertFalse(screen.mIjkVideoView.isPlaying());
    }
}
