/*
 * Loads a user's idea feed one page at a time: fetchGroupIdeas hands uid and cursor to an
 * IdeaFeedRequest, and its GroupIdeaCallback forwards each page or error to the TimelineCallback
 * given at construction.
 */
package com.netease.vopen.feature.timeline.presenter;

import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.timeline.TimelineCallback;
import com.netease.vopen.feature.timeline.request.IdeaFeedRequest;

import java.util.List;

public class GroupIdeaPresenter {

    private IdeaFeedRequest model;
    private TimelineCallback listener;

    public GroupIdeaPresenter(TimelineCallback callback) {
        this.listener = callback;
        // The anonymous callback given here is the only way results come back; while listener is
        // null they are dropped silently.
        this.model = new IdeaFeedRequest(new GroupIdeaCallback() {
            @Override
            public void onLoaded(List<GroupIdeaFeedInfo> list, String cursor) {
                if (listener != null) {
                    // The list and cursor are passed on unchanged.
                    listener.onSuccess(list, cursor);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }

            }
        });
    }

    public void fetchGroupIdeas(String uid, String cursor) {
        if (model != null) {
            model.requestIdeaFeed(uid, cursor);
        }
    }

    public interface GroupIdeaCallback {
        void onLoaded(List<GroupIdeaFeedInfo> list, String cursor);

        void onError(int code, String msg);
    }

}
