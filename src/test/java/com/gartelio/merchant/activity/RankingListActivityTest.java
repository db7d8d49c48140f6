/*
 * Drives RankingListActivity against the backend: each test builds a promotion with Promotions,
 * opens the screen with that promotion's id, and reads the rows of its RecyclerView. open must run
 * before row, text or the list field are used, because it is what assigns screen and list. setUp
 * signs a merchant in first and keeps its phone, so one test can end that session during a single
 * tap. The tests cover ranking by likes with the crown and badges, pages of fifteen, a retried
 * page and a refused promotion.
 */
package com.gartelio.merchant.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.adapter.RankingListAdapter.RankingListViewHolder;
import com.gartelio.merchant.server.Merchants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The like ranking of a promotion, opened from its comment videos with the promotion's id. */
public class RankingListActivityTest extends Screens {

    private RankingListActivity screen;
    private RecyclerView list;
    private String phone;

    @Before
    public void setUp() {
        phone = Merchants.signedIn();
    }

    private void open(int game) {
        // The id travels as an int extra named adItemGameId, and the like-detail screen opened
        // from a row gets the same key back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingListActivity.class).putExtra("adItemGameId", game);
        screen = Robolectric.buildActivity(RankingListActivity.class, intent).setup().get();
        // setup() only runs the lifecycle, and the ranking request answers on the main looper, so
        // the rows exist only after idle.
        idle();
        list = screen.findViewById(R.id.recyclerView);
    }

    private RankingListViewHolder row(int position) {
        // Returns null for a position that has no bound view, so only rows laid out on screen can
        // be read.
        return (RankingListViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static int icon(ImageView view) {
        // Compares the resource id the drawable was created from, not its pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void entriesRankByLikesWithCrownAndBadgesAndOpenTheirLikes() throws Exception {
        int game = Promotions.inProgress(1, 1, 2);
        int anna = Promotions.join(game, "Anna", 10);
        int ben = Promotions.join(game, "Ben", 10);
        Promotions.join(game, "Carl", 10);
        Promotions.like(ben, "Dora");
        // The likes come to 2, 1 and 0 in join order, so the expected ranks 1, 2 and 3 follow the
        // like counts.
        Promotions.like(anna, "Eve", "Finn");
        open(game);

        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            RankingListViewHolder row = row(i);
            assertEquals(String.valueOf(i + 1), row.mRank.getText().toString());
            // Only rank 1 shows the crown; the other rows keep its space as INVISIBLE rather than
            // collapsing it with GONE.
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, row.mRankIcon.getVisibility());
            assertEquals(0xFFFFFFFF, row.mName.getCurrentTextColor());
        }
        // text joins one field from every laid-out row, so three rows read like [a, b, c]; names
        // and like counts come out in rank order.
        assertEquals("[Anna, Ben, Carl] [2, 1, 0]", text(R.id.name) + " " + text(R.id.tv_like));
        assertEquals(R.mipmap.icon_fullfilled, icon(row(0).itemView.findViewById(R.id.iv_status)));
        assertEquals(R.mipmap.icon_collected, icon(row(1).itemView.findViewById(R.id.iv_status)));
        assertEquals(View.GONE, row(2).itemView.findViewById(R.id.iv_status).getVisibility());
        // Three entries fit in one page of fifteen, so the load-more button stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.load_more).getVisibility());

        // Tapping the top row opens the like detail with the promotion id and the entry id that
        // join returned for it.
        tap(row(0).mLlRoot);
        Intent likers = shadowOf(screen).getNextStartedActivity();
        assertEquals(LikeDetailActivity.class.getName(), likers.getComponent().getClassName());
        assertEquals(game, likers.getIntExtra("adItemGameId", 0));
        assertEquals(anna, likers.getIntExtra("id", 0));
        assertEquals("", likers.getStringExtra("avatar"));
    }

    private String text(int id) {
        StringBuilder s = new StringBuilder();
        // Walks the RecyclerView's attached children, so the string reflects what is on screen
        // rather than the adapter's data.
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append(s.length() == 0 ? "[" : ", ").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
        }
        return s.append("]").toString();
    }

    @Test
    public void pagesOfFifteenByPullOrButtonAndRefresh() throws Exception {
        int game = Promotions.inProgress(3, 1);
        // Sixteen entries are one more than the first page of fifteen, so exactly one more page is
        // needed.
        for (int i = 1; i <= 16; i++) Promotions.join(game, "Guest " + i, 10);
        open(game);
        View refresh = screen.findViewById(R.id.refreshLayout);
        View more = screen.findViewById(R.id.load_more);
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, more.getVisibility());

        // The pull-up loads more only once the list sits at its end; the 600 px upward drag then
        // appends the sixteenth entry.
        list.scrollToPosition(14);
        idle();
        Promotions.drag(refresh, -600);
        assertEquals(16, list.getAdapter().getItemCount());

        // The second page already brought everything, so a further ask gets the no-more-data
        // toast, hides the button and adds nothing.
        tap(more);
        assertEquals(screen.getString(R.string.s_no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(16, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        idle();
        // Pulling down from the top reloads from the first page, so the list shrinks back to
        // fifteen.
        Promotions.drag(refresh, 600);
        assertEquals(15, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        int game = Promotions.inProgress(3, 1);
        for (int i = 1; i <= 16; i++) Promotions.join(game, "Guest " + i, 10);
        open(game);
        // The session is ended only for this tap, so the load-more request fails with the sign-in
        // toast.
        Promotions.signedOutDuring(phone, () -> tap(screen.findViewById(R.id.load_more)));
        assertEquals("Your sign-in is no longer valid, please sign in again", ShadowToast.getTextOfLatestToast());
        assertEquals(15, list.getAdapter().getItemCount());

        // The retry still brings the sixteenth entry, which shows that the failed request did not
        // move the page counter.
        tap(screen.findViewById(R.id.load_more));
        assertEquals(16, list.getAdapter().getItemCount());
    }

    @Test
    public void anotherMerchantsPromotionIsRefused() throws Exception {
        int game = Promotions.inProgress(3, 1);
        // A second sign-in switches the session to another merchant, who does not own the
        // promotion.
        Merchants.signedIn();
        open(game);
        assertEquals("This promotion belongs to another merchant", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
