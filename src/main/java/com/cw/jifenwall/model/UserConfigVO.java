/*
 * Holds a single taskEnable string that is null until set and is not interpreted here.
 */
package com.cw.jifenwall.model;

public class UserConfigVO {
    private String taskEnable;

    public String getTaskEnable() {
        return taskEnable;
    }

    public void setTaskEnable(String taskEnable) {
        this.taskEnable = taskEnable;
    }
}
