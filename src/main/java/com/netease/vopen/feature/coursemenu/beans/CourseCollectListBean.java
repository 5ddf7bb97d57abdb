/*
 * Holds one page of course menus as a cursor string, a total count and an item list, plus two
 * timestamps exposed both as public fields and through getters and setters. Each nested item keeps
 * one menu's key, text, image and counters as plain public fields.
 */
package com.netease.vopen.feature.coursemenu.beans;

import java.util.ArrayList;

/**
 * 课程菜单列表Bean
 *
 */
public class CourseCollectListBean {

    public String cursor;
    public int totalNum;

    public ArrayList<CourseCollectItemsBean> items;

    public long evBeginTime; //埋点开始时间
    public long evRefreshTime; //刷新时间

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

    public static class CourseCollectItemsBean {
        public int visible;
        public String courseListKey;
        public String name;
        public String bgImg;
        public String description;
        public int storeCnt;
        public int weight;
        public int isGood;
        public int courseCnt;
        /**
         * Both flags start at 0 and stay 0 until something assigns them.
         */
        public int hasUIshowStore = 0;
        public int isStore = 0;
    }
}
