/*
 * Methods a course-order screen implements to receive results. The presenter calls each one from
 * the matching source callback, with success methods carrying the returned data and error methods
 * a code and message.
 */
package com.netease.vopen.feature.coursemenu.order;

import com.netease.vopen.feature.coursemenu.beans.CourseOrderDetailBean;

public interface CourseOrderView {
    void onGetCourseOrderDetailSuccess(CourseOrderDetailBean detailData, boolean isAfterDeleteItems);

    void onGetCourseOrderDetailError(int code, String msg);

    void onDeleteCourseOrderContentSuccess();

    void onDeleteCourseOrderContentError(int code, String msg);

    void onStoreCourseOrderSuccess(String type);

    void onStoreCourseOrderError(int code, String msg);


}
