/*
 * Connects a GroupIdeaView to a GroupIdeaRequest. requestIdeas forwards the cursor and timestamp
 * to the request, and the listener built in the constructor relays each parsed feed page or error
 * code back to the view. After release both references are null, so later request calls do nothing
 * and late results are dropped.
 */
package com.netease.vopen.feature.newcom.square.presenter;

import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;

import java.util.List;

/**
 * 小组动态presenter
 */
public class GroupIdeaPresenter {

    private GroupIdeaView view;
    private GroupIdeaRequest request;

    public GroupIdeaPresenter(GroupIdeaView view) {
        this.view = view;
        // The anonymous listener reads the view through the outer field on every call, so it sees
        // the null that release sets.
        request = new GroupIdeaRequest(new GroupIdeaListener() {
            @Override
            public void onIdeaFeedSuccess(List<GroupIdeaFeedInfo> ideas, String cursor) {
                if (GroupIdeaPresenter.this.view != null) {
                    GroupIdeaPresenter.this.view.onIdeaFeedLoaded(ideas, cursor);
                }
            }

            @Override
            public void onIdeaFeedFail(int code, String msg) {
                if (GroupIdeaPresenter.this.view != null) {
                    GroupIdeaPresenter.this.view.onIdeaFeedError(code, msg);
                }
            }
        });
    }

    public void requestIdeas(String cursor, long ts) {
        if (request != null) {
            request.requestGroupIdeas(cursor, ts);
        }
    }

    public void release() {
        if (request != null) {
            request.release();
            request = null;
        }
        view = null;
    }

    public interface GroupIdeaListener {
        void onIdeaFeedSuccess(List<GroupIdeaFeedInfo> ideas, String cursor);

        void onIdeaFeedFail(int code, String msg);
    }
}
