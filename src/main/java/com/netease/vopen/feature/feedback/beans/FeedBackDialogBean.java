package com.netease.vopen.feature.feedback.beans;

/**
 * One reason the feedback dialog offers as a check box: its title and whether it is ticked.
 */
public class FeedBackDialogBean {

    private String title;
    private boolean check;

    public FeedBackDialogBean(String title, boolean check) {
        this.title = title;
        this.check = check;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
