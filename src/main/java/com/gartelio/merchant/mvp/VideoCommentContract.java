/*
 * Declares the same video-list view and presenter pair as CommentVideoListContract, held in a
 * class instead of an interface.
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.model.CommentVideoListData;

/**
 * 评论视频列表契约
 */
public class VideoCommentContract {

    public interface VideoCommentView extends RequestContract.RequestView {
        void showVideos(CommentVideoListData data);
    }

    interface VideoCommentPresenter<T> extends RequestContract.RequestPresenter<T> {
        void loadVideos(int page, int size, String adItemGameId);
    }
}
