/*
 * A page wrapper that is not Serializable, unlike each ListBean in it. Single entries can
 * therefore be handed between screens, but the page itself cannot.
 */
package com.gartelio.merchant.activity.withdrawals.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the merchant's withdrawals.
 */
public class WithdrawalRecordModel {
    public List<ListBean> list;

    /** amount and cost as decimal text; the bank pays out amount - cost. */
    public static class ListBean implements Serializable {
        private int id;
        public String bankName;
        public String bankNo;
        public String createTime;
        public String amount;
        /**
         * cost is private and read only through getCost, while amount is also a public field.
         */
        private String cost;
        public String statusName;

        public int getId() {
            return id;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankNo() {
            return bankNo;
        }

        public String getAmount() {
            return amount;
        }

        public String getCost() {
            return cost;
        }
    }
}
