/*
 * Declares the read-only values a guide-plan item must supply: ref id, plan type, cover, title,
 * counts, course type, JingXuan flag and duration.
 */
package com.netease.vopen.feature.newplan.beans;

public abstract class BaseGuidePlanBean {
    public abstract String getRefId();

    public abstract int getPlanType();

    public abstract String getCoverImg();

    public abstract String getTitle();

    public abstract int getContentCount();

    public abstract int getStudyCount();

    public abstract boolean isJingXuan();

    public abstract int getCourseType();

    public abstract long getDuration();
}
