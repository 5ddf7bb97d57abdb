/*
 * Course entry in a special-topic detail list that also carries a rank; getSpecialType always
 * reports 2, and setRank returns the value it stored.
 */
package com.netease.vopen.feature.pay.beans;

/**
 * 专题详情课程列表课程属性
 * 针对pay特化课程属性
 */
public class PaySpecialCourseBean extends CourseInfoBean implements ISpecialDtlItemBean {
    private int rank;

    public int getRank() {
        return rank;
    }

    public int setRank(int rank) {
        this.rank = rank;
        return rank;
    }

    @Override
    public int getSpecialType() {
        return 2;
    }
}
