/*
 * Holds a single int count, which is 0 when the setter is never called.
 */
package com.cw.jifenwall.model;

/**
 * Paging info of a list; totalCount is the number of rows over all pages.
 */
public class PageInfoVO {
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
