/*
 * Connects a NotificationCallback view to two models: a NotificationPresenter that loads
 * notifications, and a MessagePresenter used only to submit the mark-read or delete action. Both
 * are built in the constructor with anonymous listeners. In the MessagePresenter listener only the
 * submit callbacks do anything, and the comment and count callbacks have empty bodies. Each
 * non-empty callback checks the view for null, so once detach clears the view, any results that
 * arrive later are dropped. detach also detaches the notification model but leaves the comment
 * model untouched.
 */
package com.netease.vopen.feature.mymessage.controller;

import com.netease.vopen.feature.mymessage.beans.MessageCommentDataBean;
import com.netease.vopen.feature.mymessage.beans.MessageNumberBean;
import com.netease.vopen.feature.mymessage.beans.MsgNotificationBean;
import com.netease.vopen.feature.mymessage.callback.NotificationCallback;
import com.netease.vopen.feature.mymessage.presenter.MessagePresenter;
import com.netease.vopen.feature.mymessage.presenter.NotificationPresenter;

import java.util.List;

public class MessageNotifyPresenter {
    private NotificationCallback view = null;
    private NotificationPresenter notifyModel = null;
    private MessagePresenter commentModel = null;

    public MessageNotifyPresenter(NotificationCallback view) {
        this.view = view;
        initModels();
    }

    /**
     * 初始化model对象
     */
    private void initModels() {
        // Loaded notifications and the cursor reach the view unchanged.
        notifyModel = new NotificationPresenter(new NotificationPresenter.NotificationView() {
            @Override
            public void onNotificationsLoaded(List<MsgNotificationBean> items, String cursor) {
                if (view != null) {
                    view.onGetNotificationSu(items, cursor);
                }
            }

            @Override
            public void onNotificationsFailed(int errCode, String errMsg) {
                if (view != null) {
                    view.onGetNotificationErr(errCode, errMsg);
                }
            }
        });

        // Only the two submit callbacks below are wired to the view; the other four ignore their
        // results.
        commentModel = new MessagePresenter(new MessagePresenter.MessageView() {
            @Override
            public void onCommentsLoaded(MessageCommentDataBean data, String clientId) {

            }

            @Override
            public void onCommentsFailed(int errCode, String errMsg) {

            }

            @Override
            public void onAimSubmitted(int category, String clientId, int hold) {
                if (view != null) {
                    view.onMarkReadSu(clientId, hold);
                }
            }

            @Override
            public void onAimFailed(int errCode, String errMsg) {
                if (view != null) {
                    view.onMarkReadErr(errCode, errMsg);
                }
            }

            @Override
            public void onNumberLoaded(final MessageNumberBean data) {

            }

            @Override
            public void onNumberFailed(int errCode, String errMsg) {

            }
        });
    }

    /**
     * The clientId is forwarded as is to the notification model.
     */
    public void loadNotifications(String clientId) {
        notifyModel.loadNotifications(clientId);
    }

    /**
     * Always submits with the fixed first argument 6; the outcome arrives through onMarkReadSu or
     * onMarkReadErr.
     */
    public void deleteMessage(String clientId, int hold) {
        commentModel.submitAim(6, clientId, hold);
    }

    /**
     * The notification model is detached first, then the view reference is cleared, so later
     * callbacks hit the null checks and do nothing.
     */
    public void detach() {
        if (notifyModel != null) {
            notifyModel.detach();
        }
        if (view != null) {
            view = null;
        }
    }
}
