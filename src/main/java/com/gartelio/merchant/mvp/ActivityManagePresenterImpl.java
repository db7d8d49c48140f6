/*
 * Drives the activity management screen with four independent POST requests keyed by the activity
 * id. Detail and video loads use ResponseResultCallBack, which hands over an already parsed code,
 * message and model. End and delete use RxStringCallback and parse the raw JSON body here. Each
 * action reports through its own view methods, and all four ignore cancellation. The view must be
 * attached through attachView before any response arrives.
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.model.ActivityDetailModel;
import com.gartelio.merchant.model.CommentVideoListData;
import com.gartelio.merchant.util.ApiClient;
import com.tamic.novate.callback.RxStringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityManagePresenterImpl extends BaseRequestPresenter<ActivityManageContract.ActivityManageView>
        implements ActivityManageContract.ActivityManagePresenter<ActivityManageContract.ActivityManageView> {

    @Override
    public void loadDetail(int adItemGameId) {
        // The detail request body holds only the activity id, sent as an int.
        Map<String, Object> map = new HashMap<>();
        map.put("adItemGameId", adItemGameId);
        ApiClient.getInstance().postWithResult("adItemGame/detail", map, new ResponseResultCallBack<ActivityDetailModel>() {
            @Override
            public void onNext(Object tag, int code, String msg, ActivityDetailModel model) {
                handleResult(tag, code, msg, model);
            }

            public void handleResult(Object tag, int code, String msg, ActivityDetailModel model) {
                if (code == 0) {
                    view.showDetail(model);
                } else {
                    // Detail errors go to showDetailError rather than onFailure, which keeps them
                    // apart from video failures.
                    view.showDetailError(String.valueOf(code), msg);
                }
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                // A transport failure has no server code, so "-1" is passed along with the
                // exception message.
                view.showDetailError("-1", e.getMessage());
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }

    @Override
    public void loadVideos(int page, int size, String adItemGameId) {
        // The body matches the comment video presenters: page and size as ints, and the activity
        // id as a string.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);
        params.put("adItemGameId", adItemGameId);

        ApiClient.getInstance().postWithResult("adItemGameParticipant/allVideosWithAdItemGameId", params,
                new ResponseResultCallBack<CommentVideoListData>() {
                    @Override
                    public void onNext(Object tag, int code, String msg, CommentVideoListData data) {
                        handleResult(tag, code, msg, data);
                    }

                    public void handleResult(Object tag, int code, String msg, CommentVideoListData data) {
                        if (code == 0) {
                            view.showVideos(data);
                        } else {
                            // Video failures go to the shared onFailure, unlike the other three
                            // actions.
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

    @Override
    public void endActivity(int adItemGameId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("adItemGameId", adItemGameId);
        // post returns the raw body, and its code field decides the outcome. For example,
        // {"code":0} calls showEnded without reading msg.
        ApiClient.getInstance().post("adItemGame/endWithAdItemGameId", params, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException when code is absent or not numeric, and that
                    // lands in the catch below.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        view.showEnded();
                    } else {
                        // msg is read only on failure. A success body without msg still ends
                        // cleanly, but a failure body without msg goes to the catch and is
                        // reported with the parse message.
                        String msg = jsonObject.getString("msg");
                        view.showEndError(String.valueOf(code), msg);
                    }
                } catch (JSONException e) {
                    // A malformed body is logged and shown as an end error.
                    e.printStackTrace();
                    view.showEndError("-1", e.getMessage());
                }
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                // Transport errors also use code "-1", the same as a malformed body.
                view.showEndError("-1", e.getMessage());
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }

    @Override
    public void deleteActivity(int adItemGameId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("adItemGameId", adItemGameId);
        // Same flow as endActivity, but against the delete endpoint and reporting through
        // showDeleted and showDeleteError.
        ApiClient.getInstance().post("adItemGame/deleteWithAdItemGameId", params, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        view.showDeleted();
                    } else {
                        // As in endActivity, a failure body without msg turns into a parse error
                        // with code "-1".
                        String msg = jsonObject.getString("msg");
                        view.showDeleteError(String.valueOf(code), msg);
                    }
                } catch (JSONException e) {
                    // A malformed body is logged and shown as a delete error.
                    e.printStackTrace();
                    view.showDeleteError("-1", e.getMessage());
                }
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                // Transport errors reach showDeleteError with "-1" and the exception message.
                view.showDeleteError("-1", e.getMessage());
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }
}
