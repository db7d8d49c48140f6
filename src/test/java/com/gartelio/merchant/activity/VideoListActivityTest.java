/*
 * Covers the list of participants' videos for one promotion. The Promotions helpers seed a game
 * with participants, views and likes, and the list is then started with the game's id. Each row
 * holds a JiaoZi player, and the tests drive the shared JZMediaManager and its media thread
 * directly. The signed-in phone is kept so a load can be made to fail by ending the session.
 * tearDown releases all videos because the JiaoZi manager is process-wide and would otherwise
 * carry playback into the next test.
 */
package com.gartelio.merchant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.server.Merchants;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The participants' videos in JiaoZi players, started with the promotion's id as the comment videos are. */
public class VideoListActivityTest extends Screens {

    /**
     * Kept for signedOutDuring, which needs the signed-in number to end and restore the session.
     */
    private String phone;

    @Before
    public void setUp() {
        phone = Merchants.signedIn();
        // Every source reports 42000 ms, which the row shows as "00:42".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(42000, 0));
    }

    @After
    public void tearDown() {
        JZVideoPlayer.releaseAllVideos();
    }

    @Test
    public void videosSitInJiaoZiPlayersWithTheRankingIcon() throws Exception {
        int game = Promotions.inProgress(3, 1);
        int anna = Promotions.join(game, "Anna", 42);
        String video = Promotions.view(anna, 3);
        Promotions.like(anna, "Ben");
        Promotions.join(game, "Carl", 10);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra("adItemGameId", game);
        VideoListActivity screen = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        idle();

        ListView list = screen.findViewById(R.id.listView_video);
        // Two participants joined, so there are two rows. The row at position 1 is the participant
        // given three views and one like.
        assertEquals(2, list.getCount());
        View row = list.getChildAt(1);
        assertEquals("00:42", ((TextView) row.findViewById(R.id.tv_video_duration)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.like_no)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.watch_no)).getText().toString());
        JZVideoPlayerStandard player = row.findViewById(R.id.videoplayer);
        assertEquals(video, player.getCurrentUrl());
        // The player records its own row position.
        assertEquals(1, player.positionInList);

        tap(player.startButton);
        // Starting opens a confirmation dialog. Only after its positive button does the player
        // move to preparing with this row's video as the manager's source.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        assertEquals(video, JZMediaManager.getCurrentDataSource());
        // The player prepares once its picture's surface is there, which the renderer gives on a device.
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 200);
        // The media thread runs on its own looper. It is idled twice so work queued during the
        // first pass also runs before isPlaying is checked.
        shadowOf(JZMediaManager.instance().mMediaHandlerThread.getLooper()).idle();
        shadowOf(JZMediaManager.instance().mMediaHandlerThread.getLooper()).idle();
        assertTrue(JZMediaManager.isPlaying());

        // The right-hand header button opens the ranking for the same game id.
        tap(screen.findViewById(R.id.rl_right));
        Intent ranking = shadowOf(screen).getNextStartedActivity();
        assertEquals(RankingListActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals(game, ranking.getIntExtra("adItemGameId", 0));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        int game = Promotions.inProgress(3, 1);
        // Eleven participants make one more than the first page shows, which is ten rows, as
        // asserted below.
        for (int i = 1; i <= 11; i++) Promotions.join(game, "Guest " + i, 10);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra("adItemGameId", game);
        VideoListActivity screen = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        idle();
        ListView list = screen.findViewById(R.id.listView_video);
        // Selecting row 9, the last of the ten, puts the list at its end so an upward drag asks
        // for the next page.
        list.setSelection(9);
        idle();
        // The load made while signed out fails with the sign-in toast and adds nothing. The retry
        // then fetches the same page and reaches 11 rows, so the failed page was not skipped.
        Promotions.signedOutDuring(phone, () -> Promotions.drag(screen.findViewById(R.id.refreshLayout), -600));
        assertEquals("Your sign-in is no longer valid, please sign in again", ShadowToast.getTextOfLatestToast());
        assertEquals(10, list.getCount());

        Promotions.drag(screen.findViewById(R.id.refreshLayout), -600);
        assertEquals(11, list.getCount());
    }
}
