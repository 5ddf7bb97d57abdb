/*
 * Data holder for one feed video, passed to bindVideoItem. Its source and video ids go to the
 * listener when play is tapped, its cover URL is loaded into the cover image, and its duration is
 * shown as seconds. Width, height and type are only stored, and type and width have no getter.
 */
package com.netease.vopen.feature.newcom.widget;

public class VideoItem {
    private int height;


    private String sourceId;

    private String coverUrl;

    private int width;

    private int duration;

    private String videoId;

    private int type;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getDuration() {
        return duration;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
