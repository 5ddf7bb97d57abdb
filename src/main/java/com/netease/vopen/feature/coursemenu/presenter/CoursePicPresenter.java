/*
 * Fetches cover pictures for the course-menu guide page through CourseMenuPicRequest and passes on
 * either the list or the error code and message to a PicCallback. Nothing is passed on when that
 * callback is null. The presenter registers itself as the request's callback in its constructor.
 */
package com.netease.vopen.feature.coursemenu.presenter;

import com.netease.vopen.feature.coursemenu.beans.CourseMenuPicBean;
import com.netease.vopen.feature.coursemenu.network.CourseMenuPicRequest;

import java.util.List;

/**
 * 课程详情activity的引导页presnter
 */

public class CoursePicPresenter implements CourseMenuPicRequest.CourseMenuPicCallback {

    /**
     * Never reassigned after construction, so the null checks only guard against a null
     * constructor argument.
     */
    private PicCallback presenter;
    private CourseMenuPicRequest model;

    public CoursePicPresenter(PicCallback presenterCallback) {
        this.presenter = presenterCallback;
        model = new CourseMenuPicRequest(this);
    }

    //获取引导页
    public void release() {
        if (model != null) {
            model.loadCoverPics();
        }
    }

    @Override
    public void onPicsLoaded(List<CourseMenuPicBean> picBeanList) {
        if (presenter != null) {
            presenter.onGetPicSuccess(picBeanList);
        }
    }

    @Override
    public void onPicsFailed(int statusCode, String errorMsg) {
        if (presenter != null) {
            presenter.onGetPicFailure(statusCode, errorMsg);
        }
    }

    public interface PicCallback {
        void onGetPicSuccess(List<CourseMenuPicBean> picBeanList);

        void onGetPicFailure(int code, String msgResult);
    }

}
