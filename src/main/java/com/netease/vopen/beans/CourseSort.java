/*
 * Describes one course category, with a switch that picks which of two strings is shown.
 */
package com.netease.vopen.beans;

/**
 * @description 课程分类bean
 * <p>
 */
public class CourseSort {
    public static final int FLAG_NEW = 1;
    public static final int FLAG_HOT = 2;

    public static final int TYPE_NEW = 1;
    public static final int TYPE_HOT = 2;
    public static final int TYPE_LIKE = 3;
    public static final int TYPE_TOPIC = 4;
    public static final int TYPE_BASIC = 5;

    public int id;
    public String name;
    public String templateType;
    public int type;
    public boolean notUseName;

    /**
     * When notUseName is true, templateType is shown instead of name; for example, name "A",
     * templateType "B" and notUseName true give "B".
     */
    public String getShowName() {
        return notUseName ? templateType : name;
    }
}
