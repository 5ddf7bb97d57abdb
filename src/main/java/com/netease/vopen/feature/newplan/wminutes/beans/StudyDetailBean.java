/*
 * Serializable snapshot of a user's study figures: today's and total durations, day counts, course
 * count and streak, plus a list of per-date sign entries and a list of name-and-photo entries.
 * Everything is set and read through plain accessors with no checks or derived values, so the
 * "left" and "study" totals are only as consistent as whoever fills them. Both nested classes are
 * static and Serializable, so the lists serialize along with the outer object.
 */
package com.netease.vopen.feature.newplan.wminutes.beans;

import java.io.Serializable;
import java.util.List;

public class StudyDetailBean implements Serializable {

    /**
     * The outer class and both nested classes each declare the value 1; each class's serialized
     * form is checked against its own.
     */
    private static final long serialVersionUID = 1L;

    private String nickName;
    /**
     * Today's values are ints while the totals are longs, which gives the accumulated figures a
     * wider range.
     */
    private int todayLeftDuration;
    private int todayStudyDuration;
    private int todayStudyPromiseDuration;
    private long totalLeftDuration;
    private long totalStudyDuration;
    private int totalLeftDays;
    private int totalStudyDays;
    private int totalCourses;
    private int continuousDays;
    /**
     * Both lists stay null until set, and the getters hand back the stored references rather than
     * copies.
     */
    private List<SignListBean> signList;
    private List<OrderListBean> orderList;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getTodayLeftDuration() {
        return todayLeftDuration;
    }

    public void setTodayLeftDuration(int todayLeftDuration) {
        this.todayLeftDuration = todayLeftDuration;
    }

    public int getTodayStudyDuration() {
        return todayStudyDuration;
    }

    public void setTodayStudyDuration(int todayStudyDuration) {
        this.todayStudyDuration = todayStudyDuration;
    }

    public int getTodayStudyPromiseDuration() {
        return todayStudyPromiseDuration;
    }

    public void setTodayStudyPromiseDuration(int todayStudyPromiseDuration) {
        this.todayStudyPromiseDuration = todayStudyPromiseDuration;
    }

    public long getTotalLeftDuration() {
        return totalLeftDuration;
    }

    public void setTotalLeftDuration(long totalLeftDuration) {
        this.totalLeftDuration = totalLeftDuration;
    }

    public int getTotalLeftDays() {
        return totalLeftDays;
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

    public long getTotalStudyDuration() {
        return totalStudyDuration;
    }

    public void setTotalStudyDuration(long totalStudyDuration) {
        this.totalStudyDuration = totalStudyDuration;
    }

    public int getContinuousDays() {
        return continuousDays;
    }

    public void setContinuousDays(int continuousDays) {
        this.continuousDays = continuousDays;
    }

    /**
     * Each entry pairs a date number with a sign type. setSignType accepts any int, so values
     * outside the three constants (1 to 3) are stored as given.
     */
    public static class SignListBean implements Serializable{

        private static final long serialVersionUID = 1L;

        public static final int SIGN_TYPE_OK = 1;
        public static final int SIGN_TYPE_PATCH = 2;
        public static final int SIGN_TYPE_LACK = 3;

        private int dateNum;
        private int signType;

        public void setSignType(int signType) {
            this.signType = signType;
        }

        public int getSignType() {
            return this.signType;
        }

        public int getDateNum() {
            return dateNum;
        }

        public void setDateNum(int dateNum) {
            this.dateNum = dateNum;
        }

    }

    /**
     * Holds one name and one photo string per entry; no field is required.
     */
    public static class OrderListBean implements Serializable{

        private static final long serialVersionUID = 1L;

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
