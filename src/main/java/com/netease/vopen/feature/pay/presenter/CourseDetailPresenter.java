/*
 * Loads paid course details and training progress through two request objects and forwards their
 * results to one CourseDtlView. CourseDetailRequest reports a normal detail, a detail loaded after
 * login, an error, or a kicked-out user. TrainingProgressRequest reports progress or an error.
 * Each forward checks the view first, so once release() clears it, late results are dropped.
 */
package com.netease.vopen.feature.pay.presenter;

import com.netease.vopen.feature.pay.audio.CourseDetailRequest;
import com.netease.vopen.feature.pay.audio.TrainingProgressRequest;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.TrainingProgressBean;
import com.netease.vopen.feature.pay.view.CourseDtlView;

public class CourseDetailPresenter {

    private CourseDtlView view = null;
    private CourseDetailRequest request = null;
    private TrainingProgressRequest trainingRequest = null;

    public CourseDetailPresenter(CourseDtlView view) {
        this.view = view;
        bindCallbacks();
    }

    /**
     * Called from the constructor, so both request fields are set before any load method runs.
     */
    private void bindCallbacks() {
        request = new CourseDetailRequest(new CourseDetailRequest.Callback() {
            @Override
            public void onDetailSuccess(PayCourseBean data) {
                if (view != null) {
                    view.onCourseDetailSu(data);
                }
            }

            @Override
            public void onDetailSuccessAfterLogin(PayCourseBean detail) {
                if (view != null) {
                    view.onCourseDetailSuAfterLogin(detail);
                }
            }

            @Override
            public void onDetailError(int errCode, String errMsg) {
                if (view != null) {
                    view.onCourseDetailErr(errCode, errMsg);
                }
            }

            @Override
            public void onKickedOut() {
                if (view != null) {
                    view.onUserKickedOut();
                }
            }
        });

        trainingRequest = new TrainingProgressRequest(new TrainingProgressRequest.Callback() {
            @Override
            public void onProgressSuccess(TrainingProgressBean data) {
                if (view != null) {
                    view.onTrainingProgressSu(data);
                }
            }

            @Override
            public void onProgressError(int errCode, String errMsg) {
                if (view != null) {
                    view.onTrainingProgressErr(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Releases the detail request and clears the view; training results that arrive later are
     * dropped by the view check.
     */
    public void release() {
        if (request != null) {
            request.release();
        }
        if (view != null) {
            view = null;
        }
    }

    public void loadCourseDetail(String cid) {
        request.loadDetail(cid);
    }

    /**
     * Uses the same course id as loadCourseDetail, but the result comes back through
     * onDetailSuccessAfterLogin, so the view can tell the two apart.
     */
    public void loadCourseDetailAfterLogin(String cid) {
        request.loadDetailAfterLogin(cid);
    }

    public void loadTrainingProgress(String cid) {
        trainingRequest.load(cid);
    }

}
