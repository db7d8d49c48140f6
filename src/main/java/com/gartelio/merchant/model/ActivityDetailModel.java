/*
 * Holds the answer for one promotion activity: detail wraps a DetailBean with its texts, like
 * counters, start and end times as text, poster list and two action flags. There are no setters,
 * so all values are set from outside these classes, and any field absent from the data keeps its
 * default, null, 0 or false.
 */
package com.gartelio.merchant.model;

import java.util.List;

/**
 * One promotion activity with its posters and what the merchant may still do with it.
 */
public class ActivityDetailModel {
    private DetailBean detail;

    public DetailBean getDetail() {
        return detail;
    }

    public static class DetailBean {
        private String title;
        private String gift;
        private int likeCount;
        /**
         * maxCount and remainCount are kept as separate ints; nothing here derives one from the
         * other.
         */
        private int maxCount;
        private int remainCount;
        private String startTime;
        private String endTime;
        /**
         * Each PostersBean holds only a path string; the list is null when not set.
         */
        private List<PostersBean> posters;
        /**
         * Both flags are read as given, not worked out from the start and end times.
         */
        private boolean canEndGame;
        private boolean canDeleteGame;

        public String getTitle() {
            return title;
        }

        public String getGift() {
            return gift;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public int getRemainCount() {
            return remainCount;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public List<PostersBean> getPosters() {
            return posters;
        }

        public boolean isCanEndGame() {
            return canEndGame;
        }

        public boolean isCanDeleteGame() {
            return canDeleteGame;
        }

        public static class PostersBean {
            private String path;

            public String getPath() {
                return path;
            }
        }
    }
}
