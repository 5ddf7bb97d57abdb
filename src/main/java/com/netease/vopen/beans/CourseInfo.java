package com.netease.vopen.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A course as the server sends it (field names as in its answer); DetailBean copies it.
 */
public class CourseInfo {

    public String title;
    public String subtitle;
    public String plid;
    public String imgpath;
    public String school;
    public String director;
    public int playcount;
    public int updated_playcount;
    public String type;
    public String description;
    public String include_virtual;
    public String ccPic;
    public String ccUrl;
    public String tags;
    public String source;
    public long hits;
    public String largeimgurl;
    public long ltime;
    public int adSource;
    public String adPreCategory;
    public String adMidCategory;
    public String adPostCategory;
    public List<VideoInfo> videoList = new ArrayList<>();

    /**
     * A course whose episodes are updated rather than translated: any but a foreign one (source
     * naming abroad, as DetailBean.isForeignCourse tells).
     */
    public boolean isUpdateCourse() {
        return source == null || !source.contains("\u56fd\u5916");
    }
}
