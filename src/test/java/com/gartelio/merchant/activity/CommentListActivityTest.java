/*
 * Opens the participant-video list for a promotion made on the test backend and inspects its rows
 * through their view holders. Looping, playback and volume are read from the shadow media player
 * behind each row's video view, and the shadow reports a 15-second clip that prepares at once.
 * Paging is driven by dragging the refresh layout: upward to load more, downward to refresh.
 * Player behaviour is checked across a drag, across pause and resume of the screen, and on a load
 * that fails because the session ended.
 */
package com.gartelio.merchant.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.adapter.CommentListAdapter.CommentListViewHolder;
import com.gartelio.merchant.server.Merchants;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The participants' videos of a promotion, opened from its detail screen with the promotion's id; the players'
 * set-up thread runs in place.
 */
public class CommentListActivityTest extends Screens {

    private ActivityController<CommentListActivity> controller;
    private CommentListActivity screen;
    private RecyclerView list;
    private String phone;

    @Before
    public void setUp() {
        phone = Merchants.signedIn();
        // Work scheduled on Rx's new-thread scheduler runs at once on the calling thread, so a
        // player is set up by the time open returns.
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
        // Every data source reports a 15000 ms duration with no preparation delay, so players
        // start without the looper being advanced.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
    }

    /**
     * The promotion id goes in under adItemGameId; the looper is idled so the first page has
     * loaded before the list is read.
     */
    private void open(int game) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("adItemGameId", game);
        controller = Robolectric.buildActivity(CommentListActivity.class, intent).setup();
        screen = controller.get();
        idle();
        list = screen.findViewById(R.id.recyclerView);
    }

    /**
     * Null when the row at that position is not laid out.
     */
    private CommentListViewHolder row(int position) {
        return (CommentListViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void videosPlayMutedAndLoopingAndOpenThePlayerAndTheRanking() throws Exception {
        int game = Promotions.inProgress(3, 1);
        int anna = Promotions.join(game, "Anna", 75);
        String video = Promotions.view(anna, 4);
        Promotions.like(anna, "Ben", "Carl");
        open(game);

        CommentListViewHolder row = row(0);
        // A 75-second entry is shown as minutes and seconds: 75 = 1 × 60 + 15, so "01:15".
        assertEquals("01:15", ((TextView) row.itemView.findViewById(R.id.tv_video_duration)).getText().toString());
        assertEquals("2", row.mLikeNo.getText().toString());
        assertEquals("4", row.mWatchNo.getText().toString());
        tap(row.itemView.findViewById(R.id.portable));
        Intent played = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoDetailPriceTagActivity.class.getName(), played.getComponent().getClassName());
        assertEquals(video, played.getStringExtra("url"));

        // The row plays the entry's own video URL muted, with left volume 0, and looping, and
        // hides its loading view once playing.
        MediaPlayer player = row.mVideoView.getMediaPlayer();
        assertEquals(DataSource.toDataSource(video), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(View.GONE, row.mLoadingView.getVisibility());

        tap(screen.findViewById(R.id.rl_right));
        Intent ranking = shadowOf(screen).getNextStartedActivity();
        assertEquals(RankingListActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals(game, ranking.getIntExtra("adItemGameId", 0));
    }

    /**
     * Eleven entries in pages of ten: the first load shows 10, a load-more adds the 11th, a second
     * load-more finds nothing and shows the no-more-data toast, and a refresh after a 12th entry
     * joins returns to a single page of 10.
     */
    @Test
    public void pagesOfTenRefreshAndMore() throws Exception {
        int game = Promotions.inProgress(3, 1);
        for (int i = 1; i <= 11; i++) Promotions.join(game, "Guest " + i, 10);
        open(game);
        View refresh = screen.findViewById(R.id.refreshLayout);
        assertEquals(10, list.getAdapter().getItemCount());

        // Load-more works only with the list scrolled to its last row, so each drag is preceded by
        // a scroll and an idle.
        list.scrollToPosition(9);
        idle();
        Promotions.drag(refresh, -600);
        assertEquals(11, list.getAdapter().getItemCount());

        list.scrollToPosition(10);
        idle();
        Promotions.drag(refresh, -600);
        assertEquals(screen.getString(R.string.s_no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(11, list.getAdapter().getItemCount());

        Promotions.join(game, "Guest 12", 10);
        list.scrollToPosition(0);
        idle();
        Promotions.drag(refresh, 600);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        int game = Promotions.inProgress(3, 1);
        for (int i = 1; i <= 11; i++) Promotions.join(game, "Guest " + i, 10);
        open(game);
        list.scrollToPosition(9);
        idle();
        // A load that fails because the session is gone shows the server's message and keeps the
        // 10 rows; the next drag asks for the same page again and gets the 11th.
        Promotions.signedOutDuring(phone, () -> Promotions.drag(screen.findViewById(R.id.refreshLayout), -600));
        assertEquals("Your sign-in is no longer valid, please sign in again", ShadowToast.getTextOfLatestToast());
        assertEquals(10, list.getAdapter().getItemCount());

        Promotions.drag(screen.findViewById(R.id.refreshLayout), -600);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void draggingPausesTheVideosAndTheyGoOnWhereTheyWereWhenTheListRests() throws Exception {
        int game = Promotions.inProgress(3, 1);
        for (int i = 1; i <= 3; i++) Promotions.join(game, "Guest " + i, 15);
        open(game);
        // Three seconds of playback are run first, so the later position check can show that
        // playback resumes near 3000 ms and does not start again from 0.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        final MediaPlayer player = row(0).mVideoView.getMediaPlayer();
        assertTrue(player.isPlaying());

        // The callback runs mid-drag and requires the player to be paused while the finger is
        // down; after release the same row plays again.
        Promotions.drag(screen.findViewById(R.id.refreshLayout), -40, () -> assertFalse(player.isPlaying()));
        assertTrue(row(0).mVideoView.isPlaying());
        assertTrue(row(0).mVideoView.getCurrentPosition() >= 3000);
    }

    @Test
    public void anotherScreenOnTopPausesTheVideosUntilTheListIsBack() throws Exception {
        int game = Promotions.inProgress(3, 1);
        Promotions.join(game, "Anna", 15);
        open(game);
        MediaPlayer player = row(0).mVideoView.getMediaPlayer();
        // Stopping the screen pauses its players, and restarting it starts them again.
        controller.pause().stop();
        assertFalse(player.isPlaying());
        controller.restart().start().resume();
        assertTrue(player.isPlaying());
    }

    @Test
    public void aPromotionWithoutEntriesSaysSo() throws Exception {
        // An empty first page gives no rows and the no-data toast.
        open(Promotions.inProgress(3, 1));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.s_no_data), ShadowToast.getTextOfLatestToast());
    }
}
