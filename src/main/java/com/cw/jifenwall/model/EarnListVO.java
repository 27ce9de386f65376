/*
 * Holds one page of the earnings ledger: a list of entries, each with a point figure and a cash
 * figure, and each figure with its own gain-or-spend flag. The holder does no conversion or
 * checking. Missing numbers default to 0 and missing strings stay null.
 */
package com.cw.jifenwall.model;

import java.util.ArrayList;

/**
 * One page of the earnings history, points (type "1") or cash (type "2").
 */
public class EarnListVO {
    private ArrayList<ListBean> list;

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    /**
     * One ledger entry; the increase flags are "1" for a gain and "0" for a spend.
     */
    public static class ListBean {
        private String type;
        private String event;
        private String date;
        /**
         * Read together with pointIncrease. For example, point 50 with pointIncrease "0" means a
         * spend of 50.
         */
        private int point;
        /**
         * The flags are strings, so compare them with "1".equals(...) rather than ==. A null flag
         * matches neither "1" nor "0".
         */
        private String pointIncrease;
        /**
         * balance is a float paired in the same way with balanceIncrease. For example, balance 1.5
         * with "1" means a gain of 1.5.
         */
        private float balance;
        private String balanceIncrease;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public String getPointIncrease() {
            return pointIncrease;
        }

        public void setPointIncrease(String pointIncrease) {
            this.pointIncrease = pointIncrease;
        }

        public float getBalance() {
            return balance;
        }

        public void setBalance(float balance) {
            this.balance = balance;
        }

        public String getBalanceIncrease() {
            return balanceIncrease;
        }

        public void setBalanceIncrease(String balanceIncrease) {
            this.balanceIncrease = balanceIncrease;
        }
    }
}
