/*
 * Loads one page of participant videos for an activity and passes it to the attached view. The
 * body carries page and size as ints and the activity id as a string. A zero code calls
 * showVideos, while other codes and transport errors go to onFailure.
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.model.CommentVideoListData;
import com.gartelio.merchant.util.ApiClient;

import java.util.HashMap;

public class CommentVideoListPresenterImpl extends BaseRequestPresenter<CommentVideoListContract.CommentVideoListView>
        implements CommentVideoListContract.CommentVideoListPresenter<CommentVideoListContract.CommentVideoListView> {

    @Override
    public void loadVideos(int page, int size, String adItemGameId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);
        // adItemGameId stays a String here, unlike the int id in the like and ranking requests.
        params.put("adItemGameId", adItemGameId);

        ApiClient.getInstance().postWithResult("adItemGameParticipant/allVideosWithAdItemGameId", params,
                new ResponseResultCallBack<CommentVideoListData>() {
                    @Override
                    public void onNext(Object tag, int code, String msg, CommentVideoListData data) {
                        handleResult(tag, code, msg, data);
                    }

                    public void handleResult(Object tag, int code, String msg, CommentVideoListData data) {
                        if (code == 0) {
                            // Only code 0 counts as success, and the model goes to the view as
                            // received.
                            view.showVideos(data);
                        } else {
                            view.onFailure(String.valueOf(code), msg);
                        }
                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        view.onFailure(String.valueOf(code), e.getMessage());
                    }

                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                    }
                });
    }
}
