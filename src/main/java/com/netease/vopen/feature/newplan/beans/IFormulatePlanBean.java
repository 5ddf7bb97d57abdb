/*
 * Base for plan items that can form a two-level tree. Each instance gets a random unique id, and
 * adding a child writes that id into the child's parent id before storing the child. Subclasses
 * supply the plan's display fields. The expand flag and the child list are left for callers to
 * read and change.
 */
package com.netease.vopen.feature.newplan.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class IFormulatePlanBean {

    /**
     * A new random id is made for each instance, so two beans with identical content still differ
     * here.
     */
    public final String mUniqueId = UUID.randomUUID().toString();
    public String mParentUniqueId = null;
    public boolean mIsExpand = false;

    private ArrayList<IFormulatePlanBean> mSubPlanBeans = new ArrayList<>();

    /**
     * Source-only set of plan-type values, in which MENU_TEXT marks a text row rather than a plan.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlanType {
        // 旧的制定学习内容
        int OLD_PLAN = 0;
        // 创建 1
        int COURSE_ODER_CREATE = 1;
        // 收藏 2
        int COURSE_ODER_STORE = 2;
        // 精选 3
        int COURSE_ODER_SELECT = 3;
        // 已购课程 4
        int COURSE_PAY = 4;
        // 文字
        int MENU_TEXT = -2;
    }

    /**
     * 获取类型ID
     */
    public abstract String getRefId();

    /**
     * 获取类型
     */
    public abstract int getPlanType();

    /**
     * 获取封面
     */
    public abstract String getCoverImg();

    /**
     * 获取title
     */
    public abstract String getTitle();

    /**
     * 获取内容数量
     */
    public abstract int getContentCount();

    /**
     * 获取学习人数
     */
    public abstract int getStudyCount();

    public abstract int getCourseType();

    public abstract boolean isTrainCamp();

    public abstract long getDuration();

    public void addSubPlanBean(IFormulatePlanBean planBean) {
        // The parent link is overwritten. A bean added under a second parent therefore points to
        // that parent but stays in the first parent's list.
        planBean.mParentUniqueId = mUniqueId;
        mSubPlanBeans.add(planBean);
    }

    public void addSubPlanBeans(List<IFormulatePlanBean> planBeans) {
        // Null or empty input adds nothing.
        if (planBeans != null && planBeans.size() > 0) {
            for (final IFormulatePlanBean planBean : planBeans) {
                addSubPlanBean(planBean);
            }
        }
    }

    /**
     * Clearing leaves the removed children's parent ids as they were.
     */
    public void clearSubPlanBeans() {
        mSubPlanBeans.clear();
    }

    /**
     * Returns the live list, so changes made by the caller alter this bean's children directly.
     */
    public ArrayList<IFormulatePlanBean> getSubPlanBeans() {
        return mSubPlanBeans;
    }
}
