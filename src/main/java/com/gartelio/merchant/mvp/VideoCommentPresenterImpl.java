/*
 * Loads one page of participant videos for an activity and sends it to the attached view, using
 * the same endpoint and body as CommentVideoListPresenterImpl. A zero code calls showVideos. Other
 * codes pass through with the server message, and transport errors reach onFailure as code "-1".
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.model.CommentVideoListData;
import com.gartelio.merchant.util.ApiClient;

import java.util.HashMap;

public class VideoCommentPresenterImpl extends BaseRequestPresenter<VideoCommentContract.VideoCommentView>
        implements VideoCommentContract.VideoCommentPresenter<VideoCommentContract.VideoCommentView> {

    @Override
    public void loadVideos(int page, int size, String adItemGameId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);
        // The id is sent as a String while page and size are ints, so the body mixes value types.
        params.put("adItemGameId", adItemGameId);

        ApiClient.getInstance().postWithResult("adItemGameParticipant/allVideosWithAdItemGameId", params,
                new ResponseResultCallBack<CommentVideoListData>() {
                    @Override
                    public void onNext(Object tag, int code, String msg, CommentVideoListData data) {
                        // The success check lives in handleResult, which only onNext calls.
                        handleResult(tag, code, msg, data);
                    }

                    public void handleResult(Object tag, int code, String msg, CommentVideoListData data) {
                        if (code == 0) {
                            view.showVideos(data);
                        } else {
                            view.onFailure(String.valueOf(code), msg);
                        }
                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        view.onFailure("-1", e.getMessage());
                    }

                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                    }
                });
    }
}
