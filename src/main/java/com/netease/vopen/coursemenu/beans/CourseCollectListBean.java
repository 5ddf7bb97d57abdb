/*
 * Holds one page of a course-menu list: the cursor for the next request, the item list and the
 * total count. It also holds two tracking timestamps with their accessors. CourseCollectItemsBean
 * describes one menu entry with its text, image, counters and int flags.
 */
package com.netease.vopen.coursemenu.beans;

import java.util.ArrayList;

/**
 * Course Collect list
 */

public class CourseCollectListBean {
    public long evBeginTime;
    public long evRefreshTime;


    public static class CourseCollectItemsBean {
        public String courseListKey;// 课单的id
        public String bgImg;
        public String name;
        public String description;
        public int storeCnt;// 收藏的数量
        public int isGood;//是否为精品课单
        public int visible;
        public int weight;//权重
        public int courseCnt; //课的总数
        /**
         * Both start at 0, and nothing in this class changes them.
         */
        public int hasUIshowStore=0;
        public int isStore=0;
    }

    public String cursor;
    public ArrayList<CourseCollectItemsBean> items;
    public int totalNum;
    public long getEvBeginTime() {
        return evBeginTime;
    }

    public void setEvBeginTime(long evBeginTime) {
        this.evBeginTime = evBeginTime;
    }

    public long getEvRefreshTime() {
        return evRefreshTime;
    }

    public void setEvRefreshTime(long evRefreshTime) {
        this.evRefreshTime = evRefreshTime;
    }
}
