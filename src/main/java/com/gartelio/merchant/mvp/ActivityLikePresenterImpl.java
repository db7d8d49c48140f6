/*
 * Loads one page of like records for a participant in an activity and reports the result to the
 * attached view. The request body carries the four arguments unchanged. A zero code shows the
 * data, and any other code or a transport error goes to onFailure.
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.model.LikeDetailEntity;
import com.gartelio.merchant.util.ApiClient;

import java.util.HashMap;

public class ActivityLikePresenterImpl extends BaseRequestPresenter<ActivityLikeContract.ActivityLikeView>
        implements ActivityLikeContract.ActivityLikePresenter<ActivityLikeContract.ActivityLikeView> {

    @Override
    public void loadLikeUsers(int participantId, int adItemGameId, int page, int size) {
        // The keys match the argument names one to one, and page and size are sent as ints.
        HashMap<String, Object> params = new HashMap<>();
        params.put("participantId", participantId);
        params.put("adItemGameId", adItemGameId);
        params.put("page", page);
        params.put("size", size);

        ApiClient.getInstance().postWithResult("adItemGameParticipantLikeRecord/likeUsers", params,
                new ResponseResultCallBack<LikeDetailEntity>() {
                    @Override
                    public void onNext(Object tag, int code, String msg, LikeDetailEntity data) {
                        // handleResult is a plain method of this callback, not an override, so
                        // onNext is its only caller here.
                        handleResult(tag, code, msg, data);
                    }

                    public void handleResult(Object tag, int code, String msg, LikeDetailEntity data) {
                        if (code == 0) {
                            view.showLikeUsers(data);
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
