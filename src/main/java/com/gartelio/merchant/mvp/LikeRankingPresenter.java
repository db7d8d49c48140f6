/*
 * Requests one page of the like ranking for an ad item game and passes the result to the attached
 * RankingListView. The request posts adItemGameId, page and size to
 * adItemGameParticipant/likeRankingList; the reply goes to showRanking on success and to onFailure
 * otherwise. Cancellation is ignored.
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.model.RankingListData;
import com.gartelio.merchant.util.ApiClient;

import java.util.HashMap;

public class LikeRankingPresenter extends BaseRequestPresenter<RankingListContract.RankingListView> implements RankingListContract.RankingListPresenter<RankingListContract.RankingListView> {

    @Override
    public void loadRanking(int page, int size, int adItemGameId) {
        // The values are boxed into the map as given; page and size get no range checks here.
        HashMap<String, Object> params = new HashMap<>();
        params.put("adItemGameId", adItemGameId);
        params.put("page", page);
        params.put("size", size);
        // The response is read as RankingListData. Code 0 shows it; any other code reaches
        // onFailure with the code as text.
        ApiClient.getInstance().postWithResult("adItemGameParticipant/likeRankingList", params, new ResponseResultCallBack<RankingListData>() {
            @Override
            public void onNext(Object key, int code, String msg, RankingListData response) {
                handleResult(key, code, msg, response);
            }
            public void handleResult(Object key, int code, String msg, RankingListData response) {
                if (code == 0) {
                    view.showRanking(response);
                } else {
                    view.onFailure(String.valueOf(code), msg);
                }
            }

            @Override
            public void onError(Object key, com.tamic.novate.Throwable throwable) {
                // Errors report the throwable's message through the same onFailure that a non-zero
                // code uses.
                view.onFailure(String.valueOf(code), throwable.getMessage());
            }

            @Override
            public void onCancel(Object key, com.tamic.novate.Throwable throwable) {

            }
        });
    }
}
