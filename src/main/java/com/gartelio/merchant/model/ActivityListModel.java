/*
 * Holds one page of activity entries, each a ListBean with an int id, title and gift texts, start
 * and end times as text, and a status description.
 */
package com.gartelio.merchant.model;

import java.util.List;

/**
 * A page of the merchant's own promotion activities.
 */
public class ActivityListModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String title;
        private String gift;
        private String startTime;
        private String endTime;
        /**
         * statusDesc is text to show as is; no status code is kept to compute on.
         */
        private String statusDesc;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getGift() {
            return gift;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStatusDesc() {
            return statusDesc;
        }
    }
}
