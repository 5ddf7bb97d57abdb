/*
 * Data holder for a video's URL, title, size, position and duration. Each field has a getter and
 * setter and nothing is derived or checked, so any value, including null strings or zero and
 * negative numbers, is stored exactly as given.
 */
package com.netease.vopen.feature.newcom.widget;

public class VideoPosition {
    private String url;

    private int width;

    private int height;


    private String title;

    private int position;

    private int duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
