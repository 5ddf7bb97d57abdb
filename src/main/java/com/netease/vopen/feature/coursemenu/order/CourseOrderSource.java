/*
 * Request side of the course-order data layer, with a nested callback interface through which an
 * implementation reports each request's result. Each request has a success and an error callback,
 * and error callbacks carry a code and a message.
 */
package com.netease.vopen.feature.coursemenu.order;

import com.netease.vopen.feature.coursemenu.beans.CourseOrderDetailBean;

import java.util.List;

public interface CourseOrderSource {

    void getCourseOrderDetail(String id, int type, String cursor, int pageSize, String targetUserId,
            boolean isAfterDeleteItems, String fromStudyTarget);

    void deleteCourseOrderContent(List<Integer> ids, int type, String key);

    void storeCourseOrder(List<String> ids, int type, String targetUserId);

    interface CourseOrderSourceCallback {

        void onDetailSuccess(CourseOrderDetailBean detailData, boolean isAfterDeleteItems);

        void onDetailError(int code, String msg);

        void onDeleteSuccess();

        void onDeleteError(int code, String msg);

        void onStoreSuccess(String type);

        void onStoreError(int code, String msg);

    }

}
