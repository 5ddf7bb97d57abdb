/*
 * Holds a submitted task's result: id and actId, which SignTaskBean.updateSignTaskFinish uses as
 * the lookup key, a finish flag, points, a title and alert text.
 */
package com.netease.vopen.feature.signtask.bean;

public class SubmitTaskBean {

    private int id;
    private String title;
    /**
     * These default alert strings remain unless reflection-based population overwrites the private
     * fields, since the class has no setters.
     */
    private String alertTitle = "已获取20经验，可兑换0.3元";
    private String alertDesc = "观看10分钟视频任务完成";
    private int point;
    /**
     * 1 means finished, and any other value, including the default 0, reads as not finished.
     */
    private int taskFinish;
    private int actId;

    public int getId() {
        return id;
    }

    public int getActId() {
        return actId;
    }

    public String getTitle() {
        return title;
    }

    public int getPoint() {
        return point;
    }

    public boolean isTaskFinish() {
        return taskFinish == 1;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public String getAlertDesc() {
        return alertDesc;
    }
}
