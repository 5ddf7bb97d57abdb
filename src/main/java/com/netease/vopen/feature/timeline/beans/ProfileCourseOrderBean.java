/*
 * Holds one course list from a user's profile page and serves it to CourseOrderVH through the
 * CourseOrderItem getters, with bgImg returned as the cover image and storeCnt as the store count.
 */
package com.netease.vopen.feature.timeline.beans;

import com.netease.vopen.feature.timeline.ui.vh.CourseOrderVH;

/**
 *
 *  用户主页课单类
 */

public class ProfileCourseOrderBean implements CourseOrderVH.CourseOrderItem {
    private String bgImg;
    private String courseListKey;
    private String description;
    private int isGood;
    private int isMirror;
    private String name;
    private int storeCnt;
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
        // Only the value 1 reads as true; 0 or any other number gives false.
        return isGood == 1;
    }
}
