/*
 * Pairs a view that receives one page of like details with a presenter that loads them by
 * participant, activity and page.
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.model.LikeDetailEntity;

/**
 * 点赞详情契约
 */
public interface ActivityLikeContract {
    interface ActivityLikeView extends RequestContract.RequestView {
        void showLikeUsers(LikeDetailEntity data);


    }

    interface ActivityLikePresenter<T> extends RequestContract.RequestPresenter<T> {
        void loadLikeUsers(int participantId, int adItemGameId, int page, int size);
    }
}
