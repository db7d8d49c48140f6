/*
 * Pairs a view that shows one page of participant videos with a presenter that loads them by page,
 * size and activity id.
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.model.CommentVideoListData;

/**
 * 评论视频列表契约
 */
public interface CommentVideoListContract {

    interface CommentVideoListView extends RequestContract.RequestView {
        void showVideos(CommentVideoListData data);
    }

    interface CommentVideoListPresenter<T> extends RequestContract.RequestPresenter<T> {
        void loadVideos(int page, int size, String adItemGameId);
    }
}
