/*
 * Relays the feed's feedback calls to FeedbackRequest. It remembers each card's list position
 * between the reason request and its result, so that the position goes back to the feed along with
 * the reasons. Results of the submit and undo calls are received but ignored.
 */
package com.netease.vopen.main.feedback;

import com.netease.vopen.feature.feedback.FeedbackRequest;
import com.netease.vopen.feature.feedback.beans.MainFeedBackBean;

import java.util.HashMap;
import java.util.Map;

/**
 * "Not interested" on a feed card, through the main version's FeedbackRequest: loads the reasons
 * for a card, saves the ones picked, and takes the feedback back (the cancel call).
 */
public class FeedbackPresenter implements FeedbackRequest.FeedbackCallback {

    private final FeedbackCallback callback;
    private final FeedbackRequest request = new FeedbackRequest(this);
    /**
     * Maps content id to card position. Entries live only from loadFeedbackReasons until that id's
     * result or error arrives.
     */
    private final Map<String, String> positions = new HashMap<>();

    public FeedbackPresenter(FeedbackCallback callback) {
        this.callback = callback;
    }

    public void loadFeedbackReasons(String contentId, int pos) {
        // A second load for the same id before the first answers overwrites the stored position,
        // so both answers report the later one.
        positions.put(contentId, String.valueOf(pos));
        request.loadTags(contentId);
    }

    public void submitFeedback(String contentId, String tagIds, String classifyIds, int ctype) {
        request.submitFeedback(contentId, tagIds, classifyIds, ctype);
    }

    public void undoFeedback(String contentId, int ctype) {
        // Undoing is sent as the classify request; its result ends in the empty onClassify
        // methods.
        request.submitClassify(contentId, ctype);
    }

    @Override
    public void onTagsLoaded(String contentId, MainFeedBackBean bean) {
        if (callback != null) {
            // Removing here both returns and clears the position. For example,
            // loadFeedbackReasons("c1", 3) followed by this callback reports "3", and an id never
            // loaded reports null.
            callback.onFeedbackSuccess(contentId, bean, positions.remove(contentId));
        }
    }

    @Override
    public void onTagsError(String contentId, int code, String message) {
        // Clears the entry even when no callback is set, so failed loads do not stay in the map.
        positions.remove(contentId);
        if (callback != null) {
            callback.onFeedbackFailed(contentId, code, message);
        }
    }

    /**
     * Submit and classify outcomes are not passed on, so the feed gets no confirmation for them.
     */
    @Override
    public void onSubmitSuccess() {
    }

    @Override
    public void onSubmitError(int code, String message) {
    }

    @Override
    public void onClassifySuccess() {
    }

    @Override
    public void onClassifyError(int code, String message) {
    }
}
