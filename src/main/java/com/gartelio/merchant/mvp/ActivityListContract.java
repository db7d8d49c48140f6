package com.gartelio.merchant.mvp;

import com.gartelio.merchant.model.ActivityListModel;

public interface ActivityListContract {
    interface ActivityListView extends RequestContract.RequestView {
        void showActivities(ActivityListModel model);
    }

    interface ActivityListPresenter<T> extends RequestContract.RequestPresenter<T> {
        /**
         * All values are strings. type is sent under the status key.
         */
        void loadActivities(String type, String page, String size);
    }
}
