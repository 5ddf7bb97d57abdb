package com.netease.vopen.feature.video.free.bean;

/**
 * One recommended video under a free course: what the recommend list shows (picture, title, plays,
 * episodes or length) and what a tap opens (playId course, targetId video).
 */
public class VideoRecBean {
    private String imgUrl;
    private String title;
    private int viewCount;
    private int contentCount;
    private long quantity;
    private String playId;
    private String targetId;
    /** Column of the screen that shows the item, carried into statistics; not sent by the server. */
    public String cloumn;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getContentCount() {
        return contentCount;
    }

    /** Length of a single video in seconds. */
    public long getQuantity() {
        return quantity;
    }

    public String getPlayId() {
        return playId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setCloumn(String cloumn) {
        this.cloumn = cloumn;
    }
}
