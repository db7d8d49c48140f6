/*
 * A list of ListBean entries, each an id with a name, presentation text and address, offered as
 * places for a promotion.
 */
package com.gartelio.merchant.model;

import java.io.Serializable;
import java.util.List;

/**
 * Merchants and places near a location, for the place of a new promotion.
 */
public class PromotionMerchantModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Serializable, so a chosen entry can be handed on through Java serialization.
     */
    public static class ListBean implements Serializable {
        /**
         * id stays 0 when absent from the data.
         */
        private int id;
        private String name;
        private String presentation;
        private String address;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPresentation() {
            return presentation;
        }

        public String getAddress() {
            return address;
        }
    }
}
