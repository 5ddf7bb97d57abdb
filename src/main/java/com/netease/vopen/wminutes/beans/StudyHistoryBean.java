/*
 * Holds one day's date number and its course list; there are only getters, and nothing shown here
 * sets the fields.
 */
package com.netease.vopen.wminutes.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 学习记录: one day's studied courses (dateNum as yyyyMMdd).
 */
public class StudyHistoryBean implements Serializable {

    /**
     * A fixed id stops Java serialization from deriving one from the class shape, where a mismatch
     * fails deserialization.
     */
    private static final long serialVersionUID = 1L;

    private int dateNum;
    private List<CourseBean> list;

    public int getDateNum() {
        return dateNum;
    }

    public List<CourseBean> getList() {
        return list;
    }

    /**
     * Nested, static and Serializable itself, because the list's elements are written out with the
     * day.
     */
    public static class CourseBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String title;
        /**
         * 2 video, 6 audio.
         */
        private int contentType;

        public String getTitle() {
            return title;
        }

        public int getContentType() {
            return contentType;
        }
    }
}
