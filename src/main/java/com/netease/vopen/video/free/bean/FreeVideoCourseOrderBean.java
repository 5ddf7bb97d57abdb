/*
 * Holds one course-list entry and exposes it to CourseOrderVH through the CourseOrderItem
 * interface.
 */
package com.netease.vopen.video.free.bean;

import com.netease.vopen.feature.timeline.ui.vh.CourseOrderVH;

public class FreeVideoCourseOrderBean implements CourseOrderVH.CourseOrderItem {

    private String bgImg;
    private String name;
    private String description;
    private String courseListKey;
    private int weight;
    private int visible;
    private int storeCnt;
    private int courseCnt;
    private int isGood;

    @Override
    public int isMirror() {
        // Always reports 0 for every entry of this type.
        return 0;
    }

    @Override
    public boolean isGood() {
        // The flag is stored as an int. Only exactly 1 counts as true, so 0 or 2 both give false.
        return isGood == 1;
    }

    @Override
    public String getCourseListKey() {
        return courseListKey;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getStoreCount() {
        return storeCnt;
    }

    @Override
    public String getCoverImage() {
        return bgImg;
    }

    /**
     * Not part of the interface; weight, visible and courseCnt have no getters here.
     */
    public String getDescription() {
        return description;
    }
}
