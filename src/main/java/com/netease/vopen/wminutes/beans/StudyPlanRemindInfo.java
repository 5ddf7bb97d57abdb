/*
 * Reminder data for the plan: a participate flag, a remaining time and a list of PlanCourseInfo
 * items. Each item fits its fields to IActionBean: getPid gives plid, getType gives contentType,
 * getContentId gives rid, and getTag and getTitle both give title. The other members return null
 * or 0.
 */
package com.netease.vopen.wminutes.beans;

import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.util.List;

public class StudyPlanRemindInfo {
    /**
     * Whether the user takes part in the 10,000-minute plan.
     */
    public boolean participate;

    public int remainTime;
    public List<PlanCourseInfo> items;

    /**
     * Inner, non-static class: each instance holds a reference to an enclosing StudyPlanRemindInfo
     * and cannot be created without one.
     */
    public class PlanCourseInfo implements IActionBean {

        public int id;
        public int participantCount;
        public int directoryId;
        public String directoryName;
        public int contentType;//媒体类型
        public int commentCount;
        public int progress;
        public String title;
        public int planId;
        public String rid;
        public String plid;

        @Override
        public String getPid() {
            return plid;
        }

        @Override
        public int getType() {
            return contentType;
        }

        @Override
        public String getUrl() {
            return null;
        }

        @Override
        public String getPic() {
            return null;
        }

        @Override
        public String getTag() {
            return title;
        }

        @Override
        public String getColumn() {
            return null;
        }

        @Override
        public String getKeyWord() {
            return null;
        }

        @Override
        public GalaxyBean getBeanOuterGalaxy() {
            return null;
        }

        /**
         * Discards its argument, so getBeanOuterGalaxy keeps returning null.
         */
        @Override
        public void setBeanOuterGalaxy(GalaxyBean beanOuterGalaxy) {
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getContentId() {
            return rid;
        }

        @Override
        public int getSubscribeid() {
            return 0;
        }
    }

}
