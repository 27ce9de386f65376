/*
 * Plain data holder for one page of a friend list: two int totals and a list of ListBean rows,
 * each row a flat set of friend fields with getters and setters. Nothing here validates or
 * computes anything. Values arrive through the setters, for example from a JSON mapper or test
 * code, and are read back unchanged.
 */
package com.cw.jifenwall.model;

import java.util.ArrayList;

/**
 * One page of invited friends plus the friend count and the points they brought.
 */
public class FriendListVO {
    /**
     * Count for all pages, not just this one. It stays 0 when never set, so a 0 cannot tell "no
     * friends" apart from "not filled in".
     */
    private int totalCount;
    private int totalPoint;
    /**
     * Null until setList is called. The getter hands back this same list, so a caller that adds or
     * removes rows changes this object.
     */
    private ArrayList<ListBean> list;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    /**
     * One friend; id is sent on to the detail screen as an int extra.
     */
    public static class ListBean {
        /**
         * A primitive int, so a row built without an id reads as 0.
         */
        private int id;
        private String nickName;
        private String phone;
        private int invitePoint;
        private int allPoint;
        private int totalAward;
        /**
         * Kept as received text; no date parsing happens here.
         */
        private String bindingDate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getInvitePoint() {
            return invitePoint;
        }

        public void setInvitePoint(int invitePoint) {
            this.invitePoint = invitePoint;
        }

        public int getAllPoint() {
            return allPoint;
        }

        public void setAllPoint(int allPoint) {
            this.allPoint = allPoint;
        }

        public int getTotalAward() {
            return totalAward;
        }

        public void setTotalAward(int totalAward) {
            this.totalAward = totalAward;
        }

        public String getBindingDate() {
            return bindingDate;
        }

        public void setBindingDate(String bindingDate) {
            this.bindingDate = bindingDate;
        }
    }
}
