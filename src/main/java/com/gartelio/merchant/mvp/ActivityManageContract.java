/*
 * Declares the activity management screen: loading one activity's detail and its participant
 * videos, ending it and deleting it. Detail, end and delete each have their own error callback,
 * and videos rely on the RequestView ones.
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.model.ActivityDetailModel;
import com.gartelio.merchant.model.CommentVideoListData;

/**
 * 活动管理契约
 */
public interface ActivityManageContract {

    interface ActivityManageView extends RequestContract.RequestView {
        void showDetail(ActivityDetailModel model);

        void showDetailError(String errorCode, String errorMsg);

        void showVideos(CommentVideoListData data);

        void showEnded();

        void showEndError(String errorCode, String errorMsg);

        void showDeleted();

        void showDeleteError(String errorCode, String errorMsg);
    }

    interface ActivityManagePresenter<T> extends RequestContract.RequestPresenter<T> {
        void loadDetail(int adItemGameId);

        /**
         * adItemGameId is a String here but an int in the other three methods.
         */
        void loadVideos(int page, int size, String adItemGameId);

        void endActivity(int adItemGameId);

        void deleteActivity(int adItemGameId);
    }


}
