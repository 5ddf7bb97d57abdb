/*
 * Serializable study summary for one user: nickname, today's study and remaining durations and the
 * totals, day counts, a course count, sign entries, and an ordered list of names with photos.
 * totalLeftDuration and totalStudyDuration are longs, while today's figures and the day counts are
 * ints. The nested beans are static, so list elements are created without an outer
 * StudyDetailBean.
 */
package com.netease.vopen.wminutes.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 学习详情
 */
public class StudyDetailBean implements Serializable {

    /**
     * Each nested bean declares its own version id, so every class is versioned separately.
     */
    private static final long serialVersionUID = 1L;

    /**
     * nickName :
     * todayLeftDuration : 25
     * todayStudyDuration : 5
     * totalLeftDuration : 1205
     * totalLeftDays : 49
     * totalStudyDays : 1
     * totalCourses : 4
     * signList : [{"signType":1}]
     * orderList : [{"name":"...","photo":"..."}]
     */

    private String nickName;
    private int todayLeftDuration;
    private int todayStudyDuration;
    /**
     * A long, unlike the int todayLeftDuration, so the total can exceed Integer.MAX_VALUE.
     */
    private long totalLeftDuration;
    private int totalLeftDays;
    private int totalStudyDays;
    private int totalCourses;
    /**
     * Both lists are stored and returned as the same object, so a caller that changes them changes
     * this bean.
     */
    private List<SignListBean> signList;
    private List<OrderListBean> orderList;
    //累计学习时间
    private long totalStudyDuration;
    //连续学习天数
    private int continuousDays;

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
     * One sign entry: signType is compared with the SIGN_TYPE constants, and dateNum is an int day
     * key. setSignType accepts any int, so values outside 1 to 3 are stored unchanged.
     */
    public static class SignListBean implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         *  1 正常打卡
         *  2 补打卡
         *  3 缺卡
         */
        public static final int SIGN_TYPE_OK = 1;
        public static final int SIGN_TYPE_PATCH = 2;
        public static final int SIGN_TYPE_LACK = 3;
        private int signType;
        private int dateNum;

        public void setSignType(int signType) {
            this.signType = signType;
        }

        public int getSignType() {
            return signType;
        }

        public int getDateNum() {
            return dateNum;
        }

        public void setDateNum(int dateNum) {
            this.dateNum = dateNum;
        }
    }

    /**
     * Static nested pair of name and photo strings, used for the order list.
     */
    public static class OrderListBean implements Serializable {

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
