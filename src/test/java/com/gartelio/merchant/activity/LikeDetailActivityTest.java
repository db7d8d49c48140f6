/*
 * Drives LikeDetailActivity under Robolectric against promotions, entries and likes set up through
 * Promotions. It checks the header counts, the liker list and its paging, video play and pause
 * with the progress bar, a retry after a refused load-more, and refusal of an entry from another
 * promotion. setUp signs in and hooks ShadowMediaPlayer so every player reports a 20-second clip
 * and is collected in players. open must run before any assertion on screen or list, because it
 * builds the activity from the extras a ranking row sends. The video test swaps the RxJava IO
 * scheduler for a TestScheduler, so the progress ticker advances only when the test moves that
 * clock.
 */
package com.gartelio.merchant.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.adapter.LikeDetailAdapter.LikeDetailViewHolder;
import com.gartelio.merchant.server.Merchants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * One entry's video and its likers, opened from a ranking row with the extras the row sends; the progress ticker
 * runs on a test scheduler.
 */
public class LikeDetailActivityTest extends Screens {

    /**
     * Shadows of every media player the screen creates, in creation order; players.get(0) is the
     * entry's video player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private LikeDetailActivity screen;
    private RecyclerView list;
    /**
     * Phone of the signed-in merchant, needed by signedOutDuring to act on the same merchant.
     */
    private String phone;

    @Before
    public void setUp() {
        phone = Merchants.signedIn();
        // Every data source reports 20000 ms with no preparation delay, which is why the duration
        // label reads 00:20 and the progress bar's max is 20000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        // Registered before any activity is built, so the first player the screen makes is caught.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private void open(int game, int entry) {
        // adItemGameId and id carry the promotion and the entry; the pair must belong together, as
        // anEntryOfAnotherPromotionIsRefused shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LikeDetailActivity.class)
                .putExtra("adItemGameId", game).putExtra("id", entry).putExtra("avatar", "");
        // setup() runs create, start and resume, and the idle afterwards lets the queued replies
        // reach the views before the list is looked up.
        screen = Robolectric.buildActivity(LikeDetailActivity.class, intent).setup().get();
        idle();
        list = screen.findViewById(R.id.recyclerView);
    }

    /** Opens an entry that sixteen fans like, one more than a page holds. */
    private void openWithSixteenLikers() throws Exception {
        int game = Promotions.inProgress(50, 1);
        int anna = Promotions.join(game, "Anna", 20);
        // Sixteen likers with a page of fifteen leave exactly one for the second page.
        for (int i = 1; i <= 16; i++) Promotions.like(anna, "Fan " + i);
        open(game, anna);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theEntrysVideoPlaysAndPausesWithProgressAboveItsLikers() throws Exception {
        int game = Promotions.inProgress(5, 1);
        int anna = Promotions.join(game, "Anna", 20);
        // Five views give the watch count of 5 asserted below, and the returned path is the URL
        // the player must be given.
        String video = Promotions.view(anna, 5);
        // Carl likes last, so he heads the list, which shows the newest liker first.
        Promotions.like(anna, "Ben", "Carl");
        open(game, anna);

        assertEquals("5", text(screen.getWindow().getDecorView(), R.id.watch_no));
        assertEquals("2", text(screen.getWindow().getDecorView(), R.id.like_no));
        assertEquals("00:20", text(screen.getWindow().getDecorView(), R.id.tv_video_duration));
        assertEquals(2, list.getAdapter().getItemCount());
        LikeDetailViewHolder latest = (LikeDetailViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Carl", latest.mTvName.getText().toString());
        // Only the HH:mm shape of the liker's time is checked, as its value depends on when the
        // test runs.
        assertTrue(latest.mTvTime.getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals("Ben", ((LikeDetailViewHolder) list.findViewHolderForAdapterPosition(1)).mTvName.getText().toString());
        // Two likers fit in one page, so the load-more footer stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.load_more).getVisibility());
        assertEquals(DataSource.toDataSource(video), players.get(0).getDataSource());

        TestScheduler ticker = new TestScheduler();
        // Installed before the tap, so the progress subscription started by playing runs on
        // ticker.
        RxJavaHooks.setOnIOScheduler(s -> ticker);
        tap(screen.findViewById(R.id.layout_videoview));
        assertTrue(screen.mIjkVideoView.isPlaying());
        assertEquals(View.GONE, screen.findViewById(R.id.file_cover).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_detail_pause).getVisibility());
        // Four seconds of main-looper time move the shadow player's position to at least 4000 ms;
        // the 500 ms on ticker then fires the periodic update that copies that position into the
        // progress bar.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        ticker.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        ProgressBar progress = screen.findViewById(R.id.progressbar_looked);
        assertEquals(20000, progress.getMax());
        assertEquals(screen.mIjkVideoView.getCurrentPosition(), progress.getProgress());
        assertTrue(progress.getProgress() >= 4000);

        // A second tap on the same area toggles back to paused and shows the pause icon.
        tap(screen.findViewById(R.id.layout_videoview));
        assertFalse(screen.mIjkVideoView.isPlaying());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_detail_pause).getVisibility());

        tap(screen.findViewById(R.id.rl_right));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void likersComeInPagesOfFifteen() throws Exception {
        // Page one holds fifteen of the sixteen likers, so the footer shows.
        openWithSixteenLikers();
        View more = screen.findViewById(R.id.load_more);
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, more.getVisibility());

        // Scrolled to the last row so that the upward drag reaches the end and triggers load-more.
        list.scrollToPosition(14);
        idle();
        // A negative dy pulls up, loading page two with the one remaining liker.
        Promotions.drag(screen.findViewById(R.id.refreshLayout), -600);
        assertEquals(16, list.getAdapter().getItemCount());
        list.scrollToPosition(15);
        idle();
        // Fan 1 liked first, so in newest-first order it is the last row.
        assertEquals("Fan 1", ((TextView) list.findViewHolderForAdapterPosition(15).itemView.findViewById(R.id.tv_name)).getText().toString());

        // A further load-more finds nothing, so the toast shows, the footer hides and the count
        // stays at 16.
        tap(more);
        assertEquals(screen.getString(R.string.s_no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(16, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        openWithSixteenLikers();
        // The load-more request is made while the sign-in is ended, so it is refused and the list
        // keeps 15.
        Promotions.signedOutDuring(phone, () -> tap(screen.findViewById(R.id.load_more)));
        assertEquals("Your sign-in is no longer valid, please sign in again", ShadowToast.getTextOfLatestToast());
        assertEquals(15, list.getAdapter().getItemCount());

        // The same tap after signing in again brings the sixteenth liker, which shows the page did
        // not advance on the failure.
        tap(screen.findViewById(R.id.load_more));
        assertEquals(16, list.getAdapter().getItemCount());
    }

    @Test
    public void anEntryOfAnotherPromotionIsRefused() throws Exception {
        int game = Promotions.inProgress(5, 1);
        // anna joins a second, separate promotion, so the pair given to open does not match.
        int anna = Promotions.join(Promotions.inProgress(5, 1), "Anna", 20);
        open(game, anna);
        assertEquals("No such entry in this promotion", ShadowToast.getTextOfLatestToast());
    }
}
