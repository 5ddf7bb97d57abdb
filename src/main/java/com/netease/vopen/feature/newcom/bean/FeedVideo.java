/*
 * Plain holder for a video's address, cover picture, duration, width and height, each with its own
 * getter and setter. Numbers default to 0 and strings to null until they are set.
 */
package com.netease.vopen.feature.newcom.bean;

/**
 * The video of a feed item: address, cover, length in seconds and size.
 */
public class FeedVideo {

    private String videoUrl;
    private String videoCover;
    /**
     * An int, so a fractional duration cannot be held.
     */
    private int duration;
    private int width;
    private int height;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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
