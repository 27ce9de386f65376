/*
 * Data holder for a page of withdrawal records from all users: a total count plus ListBean rows of
 * name, product type and time. The order is whatever the list already holds; nothing here sorts
 * it.
 */
package com.cw.jifenwall.model;

import java.util.ArrayList;

/**
 * One page of everyone's withdrawals, newest first, plus the total count.
 */
public class PublicWithdrawCashRecordVO {
    private int totalCount;
    private ArrayList<ListBean> list;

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
     * One withdrawal; name comes masked.
     */
    public static class ListBean {
        /**
         * Stored exactly as given; this class does no masking of its own.
         */
        private String name;
        private String productType;
        /**
         * Raw text; the class never parses it or orders by it.
         */
        private String createTime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
