/*
 * One-string holder; flag stays null until setFlag is called.
 */
package com.cw.jifenwall.model;

/**
 * flag is "1" while any message is unread.
 */
public class MessageStatusVO {
    private String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
