/*
 * Requests one page of activities filtered by status and passes the parsed list to the attached
 * view. A zero response code calls showActivities. A nonzero code is passed on with the server
 * message, and a transport error is reported as code "-1".
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.model.ActivityListModel;
import com.gartelio.merchant.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class ActivityListPresenterImpl extends BaseRequestPresenter<ActivityListContract.ActivityListView>
        implements ActivityListContract.ActivityListPresenter<ActivityListContract.ActivityListView> {

    @Override
    public void loadActivities(String status, String page, String size) {
        // status, page and size go into the body as strings, exactly as given, with no parsing or
        // defaults.
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("page", page);
        map.put("size", size);
        ApiClient.getInstance().postWithResult("adItemGame/list", map,
                new ResponseResultCallBack<ActivityListModel>() {
                    @Override
                    public void onNext(Object tag, int code, String msg, ActivityListModel model) {
                        handleResult(tag, code, msg, model);
                    }

                    public void handleResult(Object tag, int code, String msg, ActivityListModel model) {
                        if (code == 0) {
                            view.showActivities(model);
                        } else {
                            view.onFailure(String.valueOf(code), msg);
                        }
                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        // "-1" stands for a failure that carried no server code.
                        view.onFailure("-1", e.getMessage());
                    }

                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                    }
                });

    }
}
