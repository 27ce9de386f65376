/*
 * Holds the withdraw screen's data: the amounts on offer, the cash balance, and the saved name and
 * account fields. It has no logic of its own.
 */
package com.cw.jifenwall.model;

import java.util.ArrayList;

/**
 * The withdraw amounts on offer, the cash balance, and the name and Alipay account last used, both encrypted with the user id.
 */
public class CashProductVO {
    private ArrayList<ListBean> list;
    /**
     * Defaults to 0 when the response lacks it, while the object fields here stay null.
     */
    private float balance;
    private String realName;
    private String aliPay;

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAliPay() {
        return aliPay;
    }

    public void setAliPay(String aliPay) {
        this.aliPay = aliPay;
    }

    /**
     * One amount, in yuan.
     */
    public static class ListBean {
        /**
         * Kept as text, matching the String cash parameter of ApiClient.withdrawCash.
         */
        private String cash;

        public String getCash() {
            return cash;
        }

        public void setCash(String cash) {
            this.cash = cash;
        }
    }
}
