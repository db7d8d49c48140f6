/*
 * Holds the income totals for the day, week and month, each as a Sum whose amount is a String. The
 * income request fills it as its result type, and it goes whole to the income view.
 */
package com.gartelio.merchant.activity.main.model;

import java.io.Serializable;

public class IncomeModel implements Serializable {

    private Sum day;
    private Sum month;
    private Sum week;

    public Sum getWeek() {
        return week;
    }

    public void setWeek(Sum week) {
        this.week = week;
    }

    public Sum getMonth() {
        return month;
    }

    public void setMonth(Sum month) {
        this.month = month;
    }

    public Sum getDay() {
        return day;
    }

    public void setDay(Sum day) {
        this.day = day;
    }

    public class Sum {
        private String sum;

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }
    }
}
