/*
 * Holds one page of goods: a PageInfoVO and an ArrayList of GoodsVO. Both are null until set.
 * getList returns the stored list itself, so changes a caller makes to it show up here.
 */
package com.cw.jifenwall.model;

import java.util.ArrayList;

public class GeneralGoodsEntity {
    private PageInfoVO pageInfo;
    private ArrayList<GoodsVO> list;

    public ArrayList<GoodsVO> getList() {
        return list;
    }

    public void setList(ArrayList<GoodsVO> list) {
        this.list = list;
    }

    public PageInfoVO getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoVO pageInfo) {
        this.pageInfo = pageInfo;
    }
}
