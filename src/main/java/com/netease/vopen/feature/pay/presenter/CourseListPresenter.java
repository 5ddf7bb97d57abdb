/*
 * Loads a course list through a CourseListRequest created in the constructor and forwards either
 * the list or the error code and message to a CourseListCallback. release() releases the request
 * and clears the view, and the null checks then drop any late result.
 */
package com.netease.vopen.feature.pay.presenter;

import com.netease.vopen.feature.pay.audio.CourseListRequest;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.view.CourseListCallback;

import java.util.List;

public class CourseListPresenter {

    CourseListRequest request = null;
    CourseListCallback view = null;

    public CourseListPresenter(CourseListCallback view) {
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
     * Takes no arguments; the request object alone decides what to fetch.
     */
    public void loadCourses() {
        request.loadCourses();
    }

    private void bindCallbacks() {
        request = new CourseListRequest(new CourseListRequest.Callback() {
            @Override
            public void onListLoaded(List<CourseInfoBean> data) {
                if (view != null) {
                    view.onLoadSuccess(data);
                }
            }

            @Override
            public void onListError(int errCode, String errMsg) {
                if (view != null) {
                    view.onLoadError(errCode, errMsg);
                }
            }
        });
    }

}
