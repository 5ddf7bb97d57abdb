/*
 * Asks CourseMenuStoreStateRequest for the collect state of one content item and hands the
 * resulting bean or the error to a StoreStateCallback. The presenter is the request's own
 * callback. release releases the request and clears the callback, so results that arrive
 * afterwards are dropped by the null checks.
 */
package com.netease.vopen.feature.coursemenu.presenter;

import com.netease.vopen.feature.coursemenu.beans.CourseMenueStoreStateBean;
import com.netease.vopen.feature.coursemenu.network.CourseMenuStoreStateRequest;

/**
 * 课程合集存储状态-presenter层
 */

public class CourseStoreStatePresenter implements CourseMenuStoreStateRequest.StoreStateCallback {

    private StoreStateCallback presenter;
    private CourseMenuStoreStateRequest model;

    public CourseStoreStatePresenter(StoreStateCallback callback) {
        this.presenter = callback;
        model = new CourseMenuStoreStateRequest(this);
    }

    /**
     * Forwards the three arguments unchanged to the request; the check is defensive, since the
     * constructor always sets the model.
     */
    public void loadStoreState(String mIvy, String contentId, int tag) {
        if (model != null) {
            model.setCollectState(mIvy, contentId, tag);
        }
    }

    @Override
    public void onStoreStateLoaded(CourseMenueStoreStateBean bean) {
        if (presenter != null) {
            presenter.onStoreStateSuccess(bean);
        }
    }

    @Override
    public void onStoreStateFailed(int statusCode, String errorMsg) {
        if (presenter != null) {
            presenter.onStoreStateFailure(statusCode, errorMsg);
        }
    }

    public void release() {
        if (model != null) {
            model.release();
        }
        // Cleared after the model is released, so a late onStoreStateLoaded or onStoreStateFailed
        // reaches no one.
        presenter = null;
    }

    public interface StoreStateCallback {
        void onStoreStateSuccess(CourseMenueStoreStateBean bean);

        void onStoreStateFailure(int code, String errorMsg);
    }

}
