/*
 * Carries a user's study-plan statistics: today's and overall durations in minutes, day counts, a
 * streak count, a nickname, and nested lists of per-day sign records and of entries with a name
 * and photo. Most accessors are plain pass-throughs with no checks. Three getters floor negative
 * remaining values at zero. isTodayPlanFinish derives today's completion from two of the fields.
 * The object holds no other logic and shares no state.
 */
package com.netease.vopen.feature.newplan.beans;

import java.util.List;

public class StudyDtlBean {


    private boolean allFinished; // 标识已完成全部计划，显示庆祝动画
    private int todayStudyDuration;// 今天已学习时长（分钟）
    private int todayLeftDuration; // 今天距计划任务需学习时长（分钟）
    private int totalStudyDuration; // 总学习时长（分钟）
    private int totalLeftDuration; // 计划共学习时长（分钟）
    private int totalLeftDays; // 剩余天数
    private int totalStudyDays; // 共学习天数
    private int totalCourses; // 累计课程数（已完成计划）
    private int continuousDays; // 连续坚持的天数
    private String nickName; // 用户的昵称
    private int todayStudyPromiseDuration; // 承诺计划时间
    
    /**
     * The setters store these list references as given and the getters return those same
     * references; both are null until set.
     */
    private List<SignListBean> signList;
    private List<OrderListBean> orderList;

    public boolean isAllFinished() {
        return allFinished;
    }

    public void setAllFinished(boolean allFinished) {
        this.allFinished = allFinished;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getTodayStudyDuration() {
        return todayStudyDuration;
    }

    public void setTodayStudyDuration(int todayStudyDuration) {
        this.todayStudyDuration = todayStudyDuration;
    }

    /**
     * Reports 0 instead of a negative stored value, so a stored -15 reads as 0, while the field
     * itself keeps -15 and toString prints it.
     */
    public int getTodayLeftDuration() {
        return todayLeftDuration < 0 ? 0 : todayLeftDuration;
    }

    public void setTodayLeftDuration(int todayLeftDuration) {
        this.todayLeftDuration = todayLeftDuration;
    }

    public int getTotalStudyDuration() {
        return totalStudyDuration;
    }

    public void setTotalStudyDuration(int totalStudyDuration) {
        this.totalStudyDuration = totalStudyDuration;
    }

    /**
     * Same floor at zero as getTodayLeftDuration: a stored -30 returns 0 and 45 returns 45.
     */
    public int getTotalLeftDuration() {
        return totalLeftDuration < 0 ? 0 : totalLeftDuration;
    }

    public void setTotalLeftDuration(int totalLeftDuration) {
        this.totalLeftDuration = totalLeftDuration;
    }

    /**
     * Negative day counts are floored to 0 the same way, so callers never see a value below zero.
     */
    public int getTotalLeftDays() {
        return totalLeftDays < 0 ? 0 : totalLeftDays;
    }

    public void setTotalLeftDays(int totalLeftDays) {
        this.totalLeftDays = totalLeftDays;
    }

    public int getTotalStudyDays() {
        return totalStudyDays;
    }

    public void setTotalStudyDays(int totalStudyDays) {
        this.totalStudyDays = totalStudyDays;
    }

    public int getTotalCourses() {
        return totalCourses;
    }

    public void setTotalCourses(int totalCourses) {
        this.totalCourses = totalCourses;
    }

    public int getContinuousDays() {
        return continuousDays;
    }

    public void setContinuousDays(int continuousDays) {
        this.continuousDays = continuousDays;
    }

    public int getTodayStudyPromiseDuration() {
        return todayStudyPromiseDuration;
    }

    public void setTodayStudyPromiseDuration(int todayStudyPromiseDuration) {
        this.todayStudyPromiseDuration = todayStudyPromiseDuration;
    }

    public List<SignListBean> getSignList() {
        return signList;
    }

    public void setSignList(List<SignListBean> signList) {
        this.signList = signList;
    }

    public List<OrderListBean> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderListBean> orderList) {
        this.orderList = orderList;
    }
    
    /**
     * True only when a positive promise exists and today's minutes reach it: with a promise of 30,
     * a study time of 30 or 45 gives true and 29 gives false. A promise of 0 or less always gives
     * false, even if study time is positive, so an unset promise never counts as finished.
     */
    public boolean isTodayPlanFinish() {
        return todayStudyPromiseDuration > 0 && todayStudyDuration >= todayStudyPromiseDuration;
    }

    /**
     * Builds a one-line debug string from the scalar fields only, leaving out signList and
     * orderList. The left durations and left days print as stored, so negatives show here even
     * though their getters return 0.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("allFinished: ").append(allFinished)
                .append(" nickName: ").append(nickName)
                .append(" todayStudyDuration: ").append(todayStudyDuration)
                .append(" todayLeftDuration: ").append(todayLeftDuration)
                .append(" todayStudyPromiseDuration: ").append(todayStudyPromiseDuration)
                .append(" totalStudyDuration: ").append(totalStudyDuration)
                .append(" totalLeftDuration: ").append(totalLeftDuration)
                .append(" totalLeftDays: ").append(totalLeftDays)
                .append(" totalStudyDays: ").append(totalStudyDays)
                .append(" totalCourses: ").append(totalCourses)
                .append(" continuousDays: ").append(continuousDays);
        return buffer.toString();
    }

    /**
     * One sign record: signType is expected to hold one of the three codes below, and dateNum is
     * an int passed through unchanged.
     */
    public static class SignListBean {
        /**
         * The sign type codes are 1, 2 and 3; nothing here checks that signType holds one of them.
         */
        public static final int SIGN_TYPE_OK = 1;
        public static final int SIGN_TYPE_PATCH = 2;
        public static final int SIGN_TYPE_LACK = 3;
        
        private int signType;
        private int dateNum;

        public int getSignType() {
            return signType;
        }

        public void setSignType(int signType) {
            this.signType = signType;
        }

        public int getDateNum() {
            return dateNum;
        }

        public void setDateNum(int dateNum) {
            this.dateNum = dateNum;
        }
    }

    /**
     * One element of orderList, holding a name string and a photo string with no validation.
     */
    public static class OrderListBean {
        private String name;
        private String photo;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
