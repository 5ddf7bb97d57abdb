/*
 * Receives from FeedbackPresenter the outcome of three feedback requests: tag loading, submission
 * and the classify call, each with a success and an error method.
 */
package com.netease.vopen.feature.feedback;

import com.netease.vopen.feature.feedback.beans.MainFeedBackBean;

public interface FeedbackView {

    void onTagsLoaded(String contentId, MainFeedBackBean bean);
    void onTagsError(String contentId, int code, String message);
    void onSubmitSuccess();
    void onSubmitError(int code, String message);

    void onClassifySuccess();
    void onClassifyError(int code, String message);
}
