/*
 * Holds a page of video entries tied to one activity id; each CommentItem reuses
 * LikeDetailEntity's Video and User and adds its counts as display text. Only position can change
 * after the values are set.
 */
package com.gartelio.merchant.model;

import java.util.List;

/**
 * A page of the participants' videos of one promotion.
 */
public class CommentVideoListData {
    /**
     * The activity id that the whole page belongs to.
     */
    private int adItemGameId;
    private List<CommentItem> list;

    public int getAdItemGameId() {
        return adItemGameId;
    }

    public List<CommentItem> getList() {
        return list;
    }

    /** position is the playback position in ms the list keeps while scrolling. */
    public static class CommentItem {
        private LikeDetailEntity.Video video;
        private LikeDetailEntity.User user;
        private String likeCountDesc;
        private String totalCountDesc;
        /**
         * Starts at 0, so playback begins at the start until setPosition stores another value.
         */
        private int position;

        public LikeDetailEntity.Video getVideo() {
            return video;
        }

        public LikeDetailEntity.User getUser() {
            return user;
        }

        public String getLikeCountDesc() {
            return likeCountDesc;
        }

        public String getTotalCountDesc() {
            return totalCountDesc;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
