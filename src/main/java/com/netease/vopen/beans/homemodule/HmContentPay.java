package com.netease.vopen.beans.homemodule;

import com.netease.vopen.pay.beans.PayCourseBean;

/**
 * Pairs a left and a right course item; both fields stay null until assigned.
 */
public class HmContentPay {
    public PayCourseBean.CourseInfoBean leftBean;
    public PayCourseBean.CourseInfoBean rightBean;
}
