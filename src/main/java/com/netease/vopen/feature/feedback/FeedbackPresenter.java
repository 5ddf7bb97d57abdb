/*
 * Connects a FeedbackView to a FeedbackRequest. The public methods forward tag loading, feedback
 * submission and the classify request to a request object that this presenter creates with itself
 * as the callback. Each callback passes its result unchanged to the view. Every forward is skipped
 * when its target is null.
 */
package com.netease.vopen.feature.feedback;

import com.netease.vopen.feature.feedback.beans.MainFeedBackBean;

public class FeedbackPresenter implements FeedbackRequest.FeedbackCallback {

    private FeedbackView view;

    private FeedbackRequest request;

    public FeedbackPresenter(FeedbackView view) {
        this.view = view;
        // Because this presenter is the request's callback, every network result comes back
        // through the methods below.
        this.request = new FeedbackRequest(this);
    }

    public void loadTags(String contentId) {
        if (request != null) {
            request.loadTags(contentId);
        }
    }

    /**
     * tagIds and classifyIds go through as given; any formatting is left to the caller.
     */
    public void submitFeedback(String contentId, String tagIds, String classifyIds, int ctype) {
        if (request != null) {
            request.submitFeedback(contentId, tagIds, classifyIds, ctype);
        }
    }

    public void submitClassify(String contentId, int ctype) {
        if (request != null) {
            request.submitClassify(contentId, ctype);
        }
    }

    @Override
    public void onTagsLoaded(String contentId, MainFeedBackBean bean) {
        if (view != null) {
            view.onTagsLoaded(contentId, bean);
        }
    }

    @Override
    public void onTagsError(String contentId, int code, String message) {
        if (view != null) {
            view.onTagsError(contentId, code, message);
        }
    }

    @Override
    public void onSubmitSuccess() {
        if (view != null) {
            view.onSubmitSuccess();
        }
    }

    @Override
    public void onSubmitError(int code, String message) {
        if (view != null) {
            view.onSubmitError(code, message);
        }
    }

    @Override
    public void onClassifySuccess() {
        if (view != null) {
            view.onClassifySuccess();
        }
    }

    @Override
    public void onClassifyError(int code, String message) {
        if (view != null) {
            view.onClassifyError(code, message);
        }
    }
}
