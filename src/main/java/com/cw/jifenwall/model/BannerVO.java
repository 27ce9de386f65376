/*
 * Holds a banner list response, with plain getters and setters and no logic. list stays null if
 * the response lacks it, so callers must check.
 */
package com.cw.jifenwall.model;

import java.util.ArrayList;

/**
 * The banners of one place: picture link and where a click leads.
 */
public class BannerVO {
    private ArrayList<ListBean> list;

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    /**
     * One banner; a click navigates only when actionType and action are both set.
     */
    public static class ListBean {
        private String link;// 图片链接
        /**
         * actionType and action are kept as the text received; the click-handling code decides
         * what they mean.
         */
        private String actionType;
        private String action;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getActionType() {
            return actionType;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }
}
