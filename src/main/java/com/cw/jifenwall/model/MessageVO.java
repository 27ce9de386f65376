/*
 * Data holder for a page of messages: a total count plus ListBean rows with id, type, title,
 * content, time and a read flag. Fields pass through their getters and setters untouched.
 */
package com.cw.jifenwall.model;

import java.util.ArrayList;

/**
 * One page of messages plus the total count.
 */
public class MessageVO {
    /**
     * Rows over all pages, independent of list.size(). It is 0 when never set.
     */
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
     * One message; isRead is "1" while it is still unread, and id goes to the detail screen as an int extra.
     */
    public static class ListBean {
        private int id;
        /**
         * Free text; no set of message types is checked here.
         */
        private String type;
        private String title;
        private String content;
        private String createTime;
        /**
         * A String, not a boolean, so tests must compare text. A form such as
         * "1".equals(getIsRead()) is also null-safe.
         */
        private String isRead;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getIsRead() {
            return isRead;
        }

        public void setIsRead(String isRead) {
            this.isRead = isRead;
        }
    }
}
