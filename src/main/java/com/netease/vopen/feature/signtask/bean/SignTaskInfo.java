/*
 * Holds one task record's fields, read through getters. Only the finish flag can change once the
 * object is populated.
 */
package com.netease.vopen.feature.signtask.bean;

public class SignTaskInfo {

    private int id;
    private String title;
    private String description;
    private int point;
    private String icon;
    private int type;
    private int targetType;
    private int actId;
    private int clientType;
    private int targetQuantity;
    private String targetInfo;
    /**
     * Stored as an int: 1 means finished, and any other value, including the default 0, means not
     * finished.
     */
    private int taskFinish;


    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getActId() {
        return actId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public int getClientType() {
        return clientType;
    }

    public int getTargetType() {
        return targetType;
    }

    public int getTargetQuantity() {
        return targetQuantity;
    }

    public String getTargetInfo() {
        return targetInfo;
    }

    public int getPoint() {
        return point;
    }

    public boolean isTaskFinish() {
        return taskFinish == 1;
    }

    /**
     * Works one way only, because no method clears the flag back to unfinished.
     */
    public void setTaskFinish() {
        this.taskFinish = 1;
    }

}
