/*
 * Marked deprecated. Loads cursor-paged course lists through a DeprecatedCourseRequest and
 * forwards each page with its next cursor, or the error code and message, to a CourseListView.
 * release() releases the request and clears the view, so late results are dropped.
 */
package com.netease.vopen.feature.pay.presenter;

import com.netease.vopen.feature.pay.audio.DeprecatedCourseRequest;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.view.CourseListView;

import java.util.List;

@Deprecated
public class DeprecatedCoursePresenter {

    DeprecatedCourseRequest request = null;
    CourseListView view = null;

    public DeprecatedCoursePresenter(CourseListView view) {
        this.view = view;
        bindCallbacks();
    }

    public void release() {
        if (request != null) {
            request.release();
        }
        if (view != null) {
            view = null;
        }
    }

    /**
     * Both arguments go to the request unchanged; onCourseList reports the next cursor with each
     * page.
     */
    public void loadCourses(String cursor, String qingQiuParam) {
        request.loadCourses(cursor, qingQiuParam);
    }

    private void bindCallbacks() {
        request = new DeprecatedCourseRequest(new DeprecatedCourseRequest.Callback() {
            @Override
            public void onSuccess(List<CourseInfoBean> data, String cursor) {
                if (view != null) {
                    view.onCourseList(data, cursor);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (view != null) {
                    view.onCourseError(errCode, errMsg);
                }
            }
        });
    }

}
