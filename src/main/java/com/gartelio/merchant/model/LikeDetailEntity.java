/*
 * Combines one participant's video and counts with a list of likes, each pairing a User with a
 * time string. Video and User are nested here and also used by CommentVideoListData's items, so
 * changing them changes both models.
 */
package com.gartelio.merchant.model;

import java.util.List;

/**
 * A participant's video in a promotion and the users who liked it.
 */
public class LikeDetailEntity {
    private Participant participant;
    /**
     * Likes in the order received.
     */
    private List<LikeDetailItem> list;

    public Participant getParticipant() {
        return participant;
    }

    public List<LikeDetailItem> getList() {
        return list;
    }

    public static class Participant {
        private Video video;
        /**
         * totalCount and likeCount are plain ints side by side; nothing here relates them.
         */
        private int totalCount;
        private int likeCount;

        public Video getVideo() {
            return video;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getLikeCount() {
            return likeCount;
        }
    }

    /** fileDuration in seconds. */
    public static class Video {
        private String path;
        private String fileCover;
        /**
         * Whole seconds as an int, so fractions cannot be held.
         */
        private int fileDuration;

        public String getPath() {
            return path;
        }

        public String getFileCover() {
            return fileCover;
        }

        public int getFileDuration() {
            return fileDuration;
        }
    }

    /** time as "yyyy-MM-dd HH:mm:ss". */
    public static class LikeDetailItem {
        private User user;
        private String time;

        public User getUser() {
            return user;
        }

        public String getTime() {
            return time;
        }
    }

    /** self marks the signed-in merchant's own entry. */
    public static class User {
        private String avatar;
        private String name;
        /**
         * False when absent from the data, since a boolean field defaults to false.
         */
        private boolean self;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public boolean isSelf() {
            return self;
        }
    }
}
