package com.netease.vopen.feature.newcom;

import java.io.Serializable;

/**
 * A course shown on the publish page: cover, title, type (3 audio course, 4 video course) and length text.
 */
public class PubCourseInfo implements Serializable {

    public String cover;
    public String title;
    public int type;
    public String duration;

    public String getCover() {
        return cover;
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
