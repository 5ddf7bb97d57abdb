/*
 * Result callbacks for loading a paid course's detail and its training progress, each with a
 * success and an error method carrying code and message.
 */
package com.netease.vopen.feature.pay.view;

import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.TrainingProgressBean;

/**
 * 付费课程详情结果 (CourseDetailPresenter).
 */
public interface CourseDtlView {

    void onCourseDetailSu(PayCourseBean bean);

    void onCourseDetailSuAfterLogin(PayCourseBean bean);

    void onCourseDetailErr(int code, String message);

    void onUserKickedOut();

    void onTrainingProgressSu(TrainingProgressBean bean);

    void onTrainingProgressErr(int code, String message);
}
