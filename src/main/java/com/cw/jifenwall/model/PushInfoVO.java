/*
 * Two-string holder for push extras. Both fields stay null until set, so checks written as
 * "1".equals(getJumpType()) stay null-safe.
 */
package com.cw.jifenwall.model;

/**
 * The extras of a push: notificationType "1" task, "2" message, "3" system; jumpType "1" opens messages.
 */
public class PushInfoVO {
    private String notificationType;
    private String jumpType;

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }
}
