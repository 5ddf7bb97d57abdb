/*
 * Adapts a course purchase to IActionBean, exposing only its type, id and title; every other
 * getter returns 0 or null.
 */
package com.netease.vopen.pay.beans;

import com.netease.vopen.beans.IActionBean;

public class PayCourseBuyBean implements IActionBean {

    @Override
    public int getSubscribeid() {
        return 0;
    }

    /**
     * 内容PID
     */
    @Override
    public String getPid() {
        return null;
    }

    /**
     * 内容URL
     */
    @Override
    public String getUrl() {
        return null;
    }

    /**
     * 内容的TAG
     */
    @Override
    public String getTag() {
        return null;
    }

    /**
     * 内容的封面
     */
    @Override
    public String getPic() {
        return null;
    }

    /**
     * 内容的标题
     */
    @Override
    public String getTitle() {
        // Null when courseTitle was never assigned.
        return courseTitle;
    }

    @Override
    public String getColumn() {
        return null;
    }

    @Override
    public String getKeyWord() {
        return null;
    }

    /**
     * 内容类型
     */
    @Override
    public int getType() {
        return clientCommonType;
    }

    /**
     * 内容上的唯一id
     */
    @Override
    public String getContentId() {
        // The decimal text of courseId; an unassigned id gives "0", never null.
        return String.valueOf(courseId);
    }

    /**
     * Returned unchanged by getType.
     */
    public  int    clientCommonType;
    public  int    courseId;
    public  String courseTitle;
}
