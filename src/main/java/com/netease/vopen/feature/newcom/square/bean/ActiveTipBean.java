/*
 * Plain holder for one activity pop-up: an int id, a title and text, a picture address and an
 * activity page address. Each has a getter and setter and stays null or 0 until set.
 */
package com.netease.vopen.feature.newcom.square.bean;

/**
 * Community activity pop-up served on opening the square: title, text, picture and the activity page.
 */
public class ActiveTipBean {

    private int id;
    private String title;
    private String content;
    /**
     * ActiveTipsDialog adds a picture only when this value is non-empty.
     */
    private String imageUrl;
    private String activityUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }
}
