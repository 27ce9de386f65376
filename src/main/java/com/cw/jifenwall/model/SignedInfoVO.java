/*
 * Data holder for sign-in state: a status string, a day count and a list of per-day ListBean
 * rewards. Values pass through the getters and setters unchanged.
 */
package com.cw.jifenwall.model;

import java.util.ArrayList;

/**
 * This week's sign-in: today's status ("0" not yet, "1" done), days signed, and the seven day rewards.
 */
public class SignedInfoVO {
    private String signStatus;
    private int times;
    /**
     * The class never checks the list length, so having seven entries is only what callers expect.
     */
    private ArrayList<ListBean> list;

    public String getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    /**
     * The reward of one day.
     */
    public static class ListBean {
        private int point;

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }
    }
}
