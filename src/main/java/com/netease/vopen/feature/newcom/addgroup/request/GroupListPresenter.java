/*
 * Connects a GroupListView to a GroupListRequest. The presenter creates the request with a
 * callback that forwards success and error to the current view. A null view is skipped, so results
 * that arrive after release() are dropped. After release(), loadGroups() does nothing.
 */
package com.netease.vopen.feature.newcom.addgroup.request;

import com.netease.vopen.feature.newcom.addgroup.beans.ListOfGroups;

public class GroupListPresenter {
    private GroupListRequest requester;
    private GroupListView view;

    public GroupListPresenter(GroupListView view) {
        this.view = view;
        // The anonymous callback reads the presenter's view field at call time rather than
        // capturing it. That is why setting view to null in release() silences late callbacks.
        this.requester = new GroupListRequest(new GroupListCallback() {
            @Override
            public void onSuccess(ListOfGroups listOfGroups, String extra) {
                if (GroupListPresenter.this.view != null) {
                    GroupListPresenter.this.view.onSuccess(listOfGroups, extra);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (GroupListPresenter.this.view != null) {
                    GroupListPresenter.this.view.onError(code, message);
                }
            }
        });
    }

    /**
     * A no-op once release() has nulled the requester.
     */
    public void loadGroups() {
        if (requester != null) {
            requester.loadGroups();
        }
    }

    public interface GroupListCallback {
        void onSuccess(ListOfGroups listOfGroups, String extra);

        void onError(int code, String message);
    }

    /**
     * First unregisters the request from the network layer and drops it, then clears the view. The
     * presenter cannot be reused afterwards.
     */
    public void release() {
        if (requester != null) {
            requester.release();
            requester = null;
        }
        view = null;
    }
}
