package com.netease.vopen.main.feedback;

import com.netease.vopen.feature.feedback.beans.MainFeedBackBean;

/**
 * The feed's view of FeedbackPresenter: the reasons loaded for a card (with the card's position), or
 * why they could not be.
 */
public interface FeedbackCallback {

    void onFeedbackSuccess(String cid, MainFeedBackBean data, String pos);

    void onFeedbackFailed(String cid, int code, String msg);
}
