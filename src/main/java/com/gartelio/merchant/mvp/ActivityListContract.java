/*
 * Declares the view that shows a page of activities and the presenter that requests it by status
 * and paging values, all passed as strings.
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.model.ActivityListModel;

public interface ActivityListContract {
    interface ActivityListView extends RequestContract.RequestView {
        void showActivities(ActivityListModel model);
    }

    interface ActivityListPresenter<T> extends RequestContract.RequestPresenter<T> {
        /**
         * All values are strings.
         */
        void loadActivities(String status, String page, String size);
    }
}
