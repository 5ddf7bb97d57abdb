/*
 * Holds the parsed home-page data in four public sections: hot ranking, hot special, teacher
 * columns and the first page of hot courses. The nested types add list rows that the page builds
 * itself: the title row above the hot courses, and ads placed among them, which carry their own
 * positions and exposure times. RecPayCourseData is shared with PayRecCourseBean, so courses from
 * the first page and from later pages can go into the same grid.
 */
package com.netease.vopen.feature.pay.newpay.beans;

import com.netease.vopen.ad.bean.AdItemBean;
import com.netease.vopen.ad.callback.AdPositionable;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.util.galaxy.EVTimeTracker;

import java.util.List;

/**
 * 精品页数据 (getHomeInfo.do): hot ranking, special, teacher columns and the first page of hot courses.
 */
public class PayHomeBean {

    public RecommendBean recommend;
    public SpecialBean special;
    public ColumnBean column;
    /**
     * Its cursor feeds PayRecCoursePresenter.loadMore to fetch the second page.
     */
    public RecListBean reclist;

    /**
     * 热门榜单
     */
    public static class RecommendBean {
        public String title;
        public List<RecommendData> list;

        /**
         * Empty subclasses of CourseInfoBean give each section its own row type while keeping all
         * the course fields.
         */
        public static class RecommendData extends CourseInfoBean {
        }
    }

    /**
     * 热门专题
     */
    public static class SpecialBean {
        public String title;
        public SpecialData item;

        public static class SpecialData {
            public String id;
            public String title;
            public String mobImage;
            /**
             * A boxed Long, so it is null when the response leaves it out; unboxing it without a
             * check would throw.
             */
            public Long participantNum;
            public List<String> classifyList;
        }
    }

    /**
     * 名师专栏
     */
    public static class ColumnBean {
        public String title;
        public List<ColumnData> list;

        public static class ColumnData extends CourseInfoBean {
        }
    }

    /**
     * 热度课程; cursor asks reclist.do for the next page.
     */
    public static class RecListBean {
        public String title;
        /**
         * Empty or null when the first page is also the last one.
         */
        public String cursor;
        public List<RecListData> list;

        public static class RecListData extends RecPayCourseData {
        }
    }

    /**
     * One course row of the hot course grid, with its place in the adapter and in the grid.
     */
    public static class RecPayCourseData extends CourseInfoBean {
        /**
         * Two positions per row: its index in the whole adapter and its place within the hot
         * course grid.
         */
        public int indexInAdapter;
        public int mPosition;
    }

    /**
     * Title row above the hot courses.
     */
    public static class RecListTitle {
        private final String recListTitle;

        public RecListTitle(String recListTitle) {
            this.recListTitle = recListTitle;
        }

        public String getRecListTitle() {
            return recListTitle;
        }
    }

    /**
     * An ad placed into the hot course grid.
     */
    public static class RecListAdInfo implements AdPositionable, EVTimeTracker {
        /**
         * The ad to show, plus the same two position fields as a course row, so ads and courses
         * can be interleaved in one grid.
         */
        public AdItemBean mAdItemBean;
        public int indexInAdapter;
        public int mPosition;
        /**
         * Backing fields for AdPositionable and EVTimeTracker; they are only stored and returned
         * here, so the ad and exposure-tracking code decides what they mean.
         */
        private boolean isAdPosition;
        private long evRefreshTime;
        private long evBeginTime;

        @Override
        public boolean isAdPosition() {
            return isAdPosition;
        }

        @Override
        public void setIsAdPosition(boolean isAdPosition) {
            this.isAdPosition = isAdPosition;
        }

        @Override
        public void setEVRefreshTime(long time) {
            evRefreshTime = time;
        }

        @Override
        public long getEVRefreshTime() {
            return evRefreshTime;
        }

        @Override
        public void setEVBeginTime(long time) {
            evBeginTime = time;
        }

        @Override
        public long getEVBeginTime() {
            return evBeginTime;
        }
    }
}
