/*
 * Data holder for a page of withdrawal records: a float amount, an int count and ListBean rows of
 * type, time and status. Nothing is computed from the rows; each value only passes through its
 * getter and setter.
 */
package com.cw.jifenwall.model;

import java.util.ArrayList;

/**
 * One page of the user's own withdrawals plus the cash withdrawn in all.
 */
public class PrivateWithdrawCashRecordVO {
    /**
     * A float, so the amount carries binary rounding. It is stored separately and never summed
     * from the rows in list.
     */
    private float cashBalance;
    private int totalCount;
    private ArrayList<ListBean> list;

    public float getCashBalance() {
        return cashBalance;
    }

    public void setCashBalance(float cashBalance) {
        this.cashBalance = cashBalance;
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
     * One withdrawal; status "0" failed, "1" in review, "2" paid.
     */
    public static class ListBean {
        private String productType;
        private String createTime;
        /**
         * A text code, so compare it with "1".equals(status) style checks. It is null when unset.
         */
        private String status;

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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
