/*
 * Connects a UserActiveView to a UserActiveRequest. The constructor builds the request with an
 * anonymous callback, and loadUserActives starts a fetch. The outcome comes back through that
 * callback to the view's showActives or showError. The view field is checked for null on each
 * callback, but nothing in this class clears it.
 */
package com.netease.vopen.feature.newcom.active.list;

import com.netease.vopen.feature.newcom.active.beans.UserActiveBean;

import java.util.List;

/**
 * 我的活动列表
 */
public class UserActivePresenter {

    private UserActiveRequest request;
    private UserActiveView view;

    public UserActivePresenter(UserActiveView view) {
        this.view = view;

        // The anonymous callback reads the presenter's view field when the response arrives, not
        // when the callback is created, so it always forwards to the current value of that field.
        request = new UserActiveRequest(new PresenterCallback() {
            @Override
            public void onActivesLoaded(List<UserActiveBean> activeBeans) {
                if (UserActivePresenter.this.view != null) {
                    UserActivePresenter.this.view.showActives(activeBeans);
                }
            }

            @Override
            public void onLoadFailed(int code , String msg) {
                if (UserActivePresenter.this.view != null) {
                    UserActivePresenter.this.view.showError(code ,msg);
                }
            }
        });
    }

    /**
     * 加载用户的活动列表
     *
     * @param userId 用户id
     */
    public void loadUserActives(String userId) {
        if (request != null) {
            request.requestList(userId);
        }
    }

    /**
     * Contract that the request uses to report back. onLoadFailed carries the response's status
     * code and message unchanged.
     */
    public interface PresenterCallback {

        void onActivesLoaded(List<UserActiveBean> activeBeans);

        void onLoadFailed(int code , String msg);
    }
}
