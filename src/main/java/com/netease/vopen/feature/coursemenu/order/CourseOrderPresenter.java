/*
 * Connects a course-order screen to a remote data source. Requests from the view go straight to
 * the source, and each source callback is forwarded to the matching view method behind a null
 * check. release cancels the source's pending requests and drops the view, so any result arriving
 * afterwards is ignored.
 */
package com.netease.vopen.feature.coursemenu.order;

import com.netease.vopen.feature.coursemenu.beans.CourseOrderDetailBean;

import java.util.List;

public class CourseOrderPresenter {

    private CourseOrderView view;
    private CourseOrderSource source;

    public CourseOrderPresenter(CourseOrderView courseOrderView) {
        this.view = courseOrderView;
        // The anonymous callback reads the view field at call time, so clearing that field in
        // release is enough to stop delivery to the screen.
        source = new CourseOrderRemoteSource(new CourseOrderSource.CourseOrderSourceCallback() {
            @Override
            public void onDetailSuccess(CourseOrderDetailBean detailData,
                    boolean isAfterDeleteItems) {
                if (view != null) {
                    view.onGetCourseOrderDetailSuccess(detailData, isAfterDeleteItems);
                }
            }

            @Override
            public void onDetailError(int code, String msg) {
                if (view != null) {
                    view.onGetCourseOrderDetailError(code, msg);
                }
            }

            @Override
            public void onStoreSuccess(String type) {
                if (view != null) {
                    view.onStoreCourseOrderSuccess(type);
                }
            }

            @Override
            public void onStoreError(int code, String msg) {
                if (view != null) {
                    view.onStoreCourseOrderError(code, msg);
                }
            }

            @Override
            public void onDeleteSuccess() {
                if (view != null) {
                    view.onDeleteCourseOrderContentSuccess();
                }
            }

            @Override
            public void onDeleteError(int code, String msg) {
                if (view != null) {
                    view.onDeleteCourseOrderContentError(code, msg);
                }
            }

        });
    }

    public void getCourseOrderDetail(String id, int type, String cursor, int pageSize,
            String targetUserId, boolean isAfterDeleteItems, String fromStudyTarget) {
        source.getCourseOrderDetail(id, type, cursor, pageSize, targetUserId, isAfterDeleteItems,
                fromStudyTarget);
    }

    public void deleteCourseOrderContent(List<Integer> ids, int type, String key) {
        source.deleteCourseOrderContent(ids, type, key);
    }

    public void storeCourseOrder(List<String> ids, int type, String targetUserId) {
        source.storeCourseOrder(ids, type, targetUserId);
    }

    public void release() {
        // Only the remote source has pending requests to cancel. Any other source type is left as
        // it is.
        if (source instanceof CourseOrderRemoteSource) {
            ((CourseOrderRemoteSource) source).release();
        }
        view = null;
    }

}
