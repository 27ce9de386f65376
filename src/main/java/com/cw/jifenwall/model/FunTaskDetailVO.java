/*
 * Plain holder for one task's details. It stores a taskId, a totalPoint and two part point values,
 * two message texts, an attention text, two picture strings, a status string, a leftNum count and
 * a wxId. Each getter returns its field exactly as stored, and each setter writes only its own
 * field. Int fields read as 0 and String fields as null until set, so callers must check the
 * strings before use.
 */
package com.cw.jifenwall.model;

public class FunTaskDetailVO {
    private int taskId;
    private int totalPoint;
    /**
     * Nothing here ties partOnePoint and partTwoPoint to totalPoint. For example, setting 3 and 4
     * leaves a totalPoint of 10 unchanged, so any sum must be checked by the caller.
     */
    private int partOnePoint;
    private int partTwoPoint;
    private String taskMessageOne;
    private String taskMessageTwo;
    private String attention;
    private String pic1;
    private String pic2;
    /**
     * status is free text. This class defines no allowed values and does not check what is set.
     */
    private String status;
    /**
     * leftNum has no bounds here, so a negative value is stored as given.
     */
    private int leftNum;
    private String wxId;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    public int getPartOnePoint() {
        return partOnePoint;
    }

    public void setPartOnePoint(int partOnePoint) {
        this.partOnePoint = partOnePoint;
    }

    public int getPartTwoPoint() {
        return partTwoPoint;
    }

    public void setPartTwoPoint(int partTwoPoint) {
        this.partTwoPoint = partTwoPoint;
    }

    public String getTaskMessageOne() {
        return taskMessageOne;
    }

    public void setTaskMessageOne(String taskMessageOne) {
        this.taskMessageOne = taskMessageOne;
    }

    public String getTaskMessageTwo() {
        return taskMessageTwo;
    }

    public void setTaskMessageTwo(String taskMessageTwo) {
        this.taskMessageTwo = taskMessageTwo;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(int leftNum) {
        this.leftNum = leftNum;
    }

    public String getWxId() {
        return wxId;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }
}
