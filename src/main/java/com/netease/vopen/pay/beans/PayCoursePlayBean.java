/*
 * Plain playback record for a course item; all fields are public and carry no logic or checks.
 */
package com.netease.vopen.pay.beans;

public class PayCoursePlayBean {

    public String contentTitle;
    public int    contentType;
    public String courseId;
    public String courseTitle;
    public int    buyOrNot;
    public int    length;
    public int    position;
    public int    index;
    public String mid;
}
