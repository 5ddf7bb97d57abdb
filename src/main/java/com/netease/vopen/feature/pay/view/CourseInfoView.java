package com.netease.vopen.feature.pay.view;

import com.netease.vopen.feature.pay.beans.CourseInfoBean;

import java.util.List;

/**
 * Results of CourseInfoPresenter: one page of courses with the cursor of the next page (empty = last page).
 * code -1 means no answer.
 */
public interface CourseInfoView {

    void onCourseInfoLoaded(List<CourseInfoBean> infoBeans, String cursor);

    void onCourseInfoError(int code, String msg);
}
