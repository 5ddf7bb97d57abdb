package com.netease.vopen.feature.newcom;

/**
 * The course a post shares: what the publish page shows plus the course id (mid) sent with the post.
 */
public class CourseInfo2 extends PubCourseInfo {

    public String mid;

    public String getMid() {
        return mid;
    }
}
