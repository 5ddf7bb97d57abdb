package com.netease.vopen.feature.pay.newpay.presenter;

import com.netease.vopen.feature.pay.newpay.beans.PayHomeBean;
import com.netease.vopen.feature.pay.newpay.beans.PayRecCourseBean;

import java.util.List;

/**
 * 精品页列表: the home data and further pages of hot courses (PayRecCoursePresenter).
 * errorCode -1 means no answer.
 */
public interface PayRecCourseView {

    void onHomeLoaded(PayHomeBean homeBean);

    void onHomeError(Integer errorCode, String error);

    void onRecCoursesLoaded(List<PayRecCourseBean.RecCourseData> recCourseDataList, String cursor);

    void onRecCoursesError(Integer errorCode, String error);
}
