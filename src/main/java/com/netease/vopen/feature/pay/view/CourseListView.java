package com.netease.vopen.feature.pay.view;

import com.netease.vopen.feature.pay.beans.CourseInfoBean;

import java.util.List;

/**
 * Results of DeprecatedCoursePresenter: one page of courses with the token of the next page.
 * code -1 means no answer.
 */
public interface CourseListView {

    void onCourseList(List<CourseInfoBean> courses, String pageToken);

    void onCourseError(int errorCode, String errorMsg);
}
