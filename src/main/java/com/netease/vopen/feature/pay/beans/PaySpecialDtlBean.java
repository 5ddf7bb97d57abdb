/*
 * Holds a special's detail page as a title plus a list of classify groups, each carrying its own
 * course list. The detail list shows each group as a header row followed by its courses.
 */
package com.netease.vopen.feature.pay.beans;

import java.util.List;

/**
 * 专题详情 (special/detail.do): the special's title and its classifies, each with its courses.
 */
public class PaySpecialDtlBean {
    private String specialTitle;
    private List<PaySpecialClassifyBean> classifyInfoList;

    public String getSpecialTitle() {
        return specialTitle;
    }

    public List<PaySpecialClassifyBean> getClassifyInfoList() {
        return classifyInfoList;
    }

    /**
     * A classify header row of the detail list.
     */
    public static class PaySpecialClassifyBean implements ISpecialDtlItemBean {
        private int classifyId;
        private String classifyName;
        private List<PaySpecialCourseBean> courseList;

        public int getClassifyId() {
            return classifyId;
        }

        public String getClassifyName() {
            return classifyName;
        }

        /**
         * The courses that follow this header in the detail list; null when the response left the
         * key out.
         */
        public List<PaySpecialCourseBean> getCourseList() {
            return courseList;
        }

        /**
         * Returning SPECIAL_TYPE_TITLE is what makes the list draw this item as a header row
         * rather than as a course.
         */
        @Override
        public int getSpecialType() {
            return SPECIAL_TYPE_TITLE;
        }
    }
}
