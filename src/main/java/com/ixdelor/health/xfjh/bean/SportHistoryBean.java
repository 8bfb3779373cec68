/*
 * Holds a month of per-day sport sums. The outer list is a public field that callers read
 * directly, and each day's sums stay as text for callers to parse.
 */
package com.ixdelor.health.xfjh.bean;

import java.util.List;

/**
 * A month's sport sums, one entry per day with sport (date yyyyMMdd), in date order.
 */
public class SportHistoryBean {

    /**
     * This field is public and has no initialiser, so it stays null unless something outside this
     * class sets it. Readers should check it before iterating.
     */
    public List<ListBean> list;

    public static class ListBean {
        private String date;
        private String sumMileage;
        private String sumNum;
        private String sumTime;
        private String sumCalorie;

        public String getDate() {
            return date;
        }

        public String getSumMileage() {
            return sumMileage;
        }

        public String getSumNum() {
            return sumNum;
        }

        public String getSumTime() {
            return sumTime;
        }

        public String getSumCalorie() {
            return sumCalorie;
        }
    }
}
