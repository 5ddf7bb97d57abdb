/*
 * Records whether the user participates, a remaining time and a list of course items. Each item
 * implements IActionBean by mapping title, plid, contentType and rid onto the interface getters,
 * and returns empty strings, 0 or null for the rest.
 */
package com.netease.vopen.feature.newplan.wminutes.beans;

import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.util.List;

/**
 * 计划提醒相关实体类
 *
 */

public class StudyPlanRemindInfo {

    public boolean participate = false;
    public int remainTime;
    public List<PlanCourseInfo> items;

    /**
     * An inner, non-static class, so each PlanCourseInfo holds a reference to an enclosing
     * StudyPlanRemindInfo and must be created through one, e.g. outer.new PlanCourseInfo().
     */
    public class  PlanCourseInfo implements IActionBean{
        public int commentCount;
        public int id;
        public String plid;
        public int directoryId;
        public int planId;
        public int progress;
        public String rid;
        public String title; // 某课程名称
        public String directoryName;
        public int contentType;
        public int participantCount;

        @Override
        public String getColumn() {
            return "";
        }

        /**
         * The title serves as both the tag and the title.
         */
        @Override
        public String getTag() {
            return title;
        }

        @Override
        public String getPid() {
            return plid;
        }

        @Override
        public int getSubscribeid() {
            return 0;
        }

        /**
         * The galaxy bean is not stored: this setter ignores its argument, and the matching getter
         * below returns null.
         */
        @Override
        public void setBeanOuterGalaxy(GalaxyBean bean) {

        }

        @Override
        public String getPic() {
            return null;
        }

        @Override
        public String getUrl() {
            return null;
        }

        //计划没有
        @Override
        public GalaxyBean getBeanOuterGalaxy() {
            return null;
        }

        @Override
        public int getType() {
            return contentType;
        }

        @Override
        public String getContentId() {
            return rid;
        }



        @Override
        public String getKeyWord() {
            return "";
        }

        @Override
        public String getTitle() {
            return title;
        }

    }
}
