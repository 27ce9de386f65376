/*
 * Flat data holder for the invite screen: text fields for the code, picture, link and share text,
 * numeric totals, and a list of ListBean reward steps. Values go in and come out through plain
 * getters and setters, with no checks and no derived values.
 */
package com.cw.jifenwall.model;

import java.util.ArrayList;

/**
 * The invite screen: code, share link and picture, the reward steps and the totals.
 */
public class InviteInfoVO {
    private String inviteCode;
    private int allPoint;
    private String sharePic;
    private String link;
    private int taskCount;
    /**
     * The only non-integer amount here. A float keeps about seven significant digits, so longer
     * values are rounded when stored.
     */
    private float accumulatedIncome;
    private String shareContent;
    /**
     * Null until set, and the getter returns this same list, not a copy. The class does not
     * enforce any number of steps.
     */
    private ArrayList<ListBean> list;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getAllPoint() {
        return allPoint;
    }

    public void setAllPoint(int allPoint) {
        this.allPoint = allPoint;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public float getAccumulatedIncome() {
        return accumulatedIncome;
    }

    public void setAccumulatedIncome(float accumulatedIncome) {
        this.accumulatedIncome = accumulatedIncome;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    /**
     * One reward step; the screen shows six.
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
