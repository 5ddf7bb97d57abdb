/*
 * Groups CourseSort entries into three lists: source, base and special.
 */
package com.netease.vopen.beans;

import java.util.List;

public class ClassifyConfigInfo {
    public List<CourseSort> source;
    public List<CourseSort> base;
    public List<CourseSort> special;
}
