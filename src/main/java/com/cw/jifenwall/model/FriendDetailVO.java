/*
 * Holds one page of a single friend's contributions, together with totals returned in the same
 * response. The holder does not compute the totals from list; they are separate int fields that
 * default to 0 when absent. list stays null if the response lacks it.
 */
package com.cw.jifenwall.model;

import java.util.ArrayList;

/**
 * One page of a friend's contributions plus the totals.
 */
public class FriendDetailVO {
    private int totalPoint;
    private int totalIndirect;
    /**
     * A separate field, not derived from list. list.size() counts only the entries on this page.
     */
    private int totalCount;
    private ArrayList<ListBean> list;

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    public int getTotalIndirect() {
        return totalIndirect;
    }

    public void setTotalIndirect(int totalIndirect) {
        this.totalIndirect = totalIndirect;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    /**
     * One contribution; contribution is the points it brought, kept as text.
     */
    public static class ListBean {
        private String typeName;
        /**
         * As text, a contribution must be parsed before any sum, for example
         * Integer.parseInt("20"). A non-numeric value throws NumberFormatException there.
         */
        private String contribution;
        /**
         * Kept as the string received; nothing here parses or reformats it.
         */
        private String createTime;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getContribution() {
            return contribution;
        }

        public void setContribution(String contribution) {
            this.contribution = contribution;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
