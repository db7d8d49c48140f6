/*
 * Declares a ranking view and a presenter that loads one page of ranking data for an activity by
 * int page, size and id.
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.model.RankingListData;

public interface RankingListContract {
    interface RankingListView extends RequestContract.RequestView {
        void showRanking(RankingListData data);
    }

    interface RankingListPresenter<T> extends RequestContract.RequestPresenter<T> {
        /**
         * page, size and adItemGameId are all ints.
         */
        void loadRanking(int page, int size, int adItemGameId);
    }
}
