/*
 * Loads the suggested group list for the all-groups screen through GroupListRequest and passes the
 * result or error to an AllGroupView. The callback reads the view field at delivery time, so once
 * release has cleared it, late responses are dropped. After release, loadAllGroups does nothing.
 */
package com.netease.vopen.feature.newcom.group.data;

import com.netease.vopen.feature.newcom.bean.SquareGroupInfo;

import java.util.List;

public class AllGroupPresenter {

    public AllGroupPresenter(AllGroupView view) {
        this.view = view;
        // An anonymous inner class, so each callback sees the current view field and not a copy
        // taken at construction.
        this.request = new GroupListRequest(new AllGroupCallback() {
            @Override
            public void onGroupsLoaded(List<SquareGroupInfo> list) {
                if (AllGroupPresenter.this.view != null) {
                    AllGroupPresenter.this.view.groupAllGroupSuc(list);
                }
            }

            @Override
            public void onGroupsFailed(int errorCode, String message) {
                if (AllGroupPresenter.this.view != null) {
                    AllGroupPresenter.this.view.groupAllErr(errorCode, message);
                }
            }
        });
    }

    public void loadAllGroups() {
        if (request != null) {
            request.requestAllGroups();
        }
    }

    public void release() {
        if (request != null) {
            // detach unregisters from NetworkManager and clears the request's callback before the
            // reference is dropped.
            request.detach();
            request = null;
        }
        view = null;
    }

    private AllGroupView view;
    private GroupListRequest request;

    public interface AllGroupCallback {
        void onGroupsLoaded(List<SquareGroupInfo> list);
        void onGroupsFailed(int errorCode, String message);
    }
}
