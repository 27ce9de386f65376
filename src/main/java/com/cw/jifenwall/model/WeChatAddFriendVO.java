/*
 * Data holder for a list of ListBean task rows. Unlike the other paged holders it has no total
 * count, and each row is a flat set of fields with getters and setters only.
 */
package com.cw.jifenwall.model;

import java.util.ArrayList;

/**
 * One page of WeChat fan tasks.
 */
public class WeChatAddFriendVO {
    private ArrayList<ListBean> list;

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    /**
     * One task; status "6" open, "1" in review, "2" passed, "4" refused. taskId goes to the detail screen as an int extra.
     */
    public static class ListBean {
        private int taskId;
        private String pic;
        /**
         * An int, so an absent value reads as 0. Nothing here keeps it in step with status.
         */
        private int leftNum;
        private int totalPoint;
        /**
         * A text code; compare it with "6".equals(status) style checks, which also handle null.
         */
        private String status;

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getLeftNum() {
            return leftNum;
        }

        public void setLeftNum(int leftNum) {
            this.leftNum = leftNum;
        }

        public int getTotalPoint() {
            return totalPoint;
        }

        public void setTotalPoint(int totalPoint) {
            this.totalPoint = totalPoint;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
