/*
 * Describes a course attached to a feed item. It holds the ids, image URL, title, duration and a
 * media type code. It is Serializable, so it can be stored inside GroupIdeaFeedInfo.
 */
package com.netease.vopen.feature.newcom.bean;

import java.io.Serializable;

/**
 * Feed - 课程
 */

public class FeedCourse implements Serializable {

    /**
     * Known values of type: 2 for video and 6 for audio.
     */
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 6;

    public int type;
    public String plid;
    public String mid;
    public String imgurl;
    public String title;
    public String duration;

    /**
     * Returns the plid field.
     */
    public String getPid() {
        return plid;
    }

    public String getMid() {
        return mid;
    }

    public String getImgUrl() {
        return imgurl;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getDuration() {
        return duration;
    }

}
