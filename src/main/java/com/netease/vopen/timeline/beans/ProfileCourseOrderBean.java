/*
 * Holds one course-list record and exposes it through CourseOrderVH.CourseOrderItem, mapping
 * stored fields to the getters the view holder reads, such as bgImg as the cover image and
 * storeCnt as the store count.
 */
package com.netease.vopen.timeline.beans;

import com.netease.vopen.timeline.ui.vh.CourseOrderVH;

public class ProfileCourseOrderBean implements CourseOrderVH.CourseOrderItem {
    private String bgImg;       //课单封面图片
    private String name;        //课单名称
    private String description; //课单简介
    private String courseListKey;  //课单key
    private int storeCnt;       //收藏数
    private int isMirror;
    private int isGood;         //1表示是
    private int visible;

    @Override
    public String getCourseListKey() {
        return courseListKey;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCoverImage() {
        return bgImg;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int getStoreCount() {
        return storeCnt;
    }

    @Override
    public int isMirror() {
        return isMirror;
    }

    @Override
    public boolean isGood() {
        return isGood == 1;
    }

}
