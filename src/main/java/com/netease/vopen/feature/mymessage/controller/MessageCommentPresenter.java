/*
 * Connects a MyMessageCallback view to a MessagePresenter. The constructor builds the presenter
 * with an anonymous listener. The public methods forward load and delete requests to that
 * presenter, and each listener callback passes its result to the matching view method. Loaded
 * comments are copied into a fresh List<IMessageList> before the view gets them. The model field
 * is set only in the constructor, so it exists before any request method can run.
 */
package com.netease.vopen.feature.mymessage.controller;

import com.netease.vopen.feature.mymessage.beans.IMessageList;
import com.netease.vopen.feature.mymessage.beans.MessageCommentDataBean;
import com.netease.vopen.feature.mymessage.beans.MessageNumberBean;
import com.netease.vopen.feature.mymessage.callback.MyMessageCallback;
import com.netease.vopen.feature.mymessage.presenter.MessagePresenter;

import java.util.ArrayList;
import java.util.List;

public class MessageCommentPresenter {
    private MyMessageCallback view = null;
    private MessagePresenter model = null;

    public MessageCommentPresenter(MyMessageCallback view) {
        this.view = view;
        initModel();
    }

    /**
     * Hands the given clientId to the same loader that loadComments calls with null; the clientId
     * reported by the model comes back to the view together with the items.
     */
    public void loadMoreComments(String clientId) {
        model.loadComments(clientId);
    }

    /**
     * A null clientId is passed to the model in place of a caller value.
     */
    public void loadComments() {
        model.loadComments(null);
    }

    /**
     * Success comes back through onAimSubmitted, which hands the same rowId, clientId and hold to
     * onMessageDeleteSu.
     */
    public void deleteMessage(int rowId, String clientId, int hold) {
        model.submitAim(rowId, clientId, hold);
    }

    /**
     * 初始化model对象
     */
    private void initModel() {
        model = new MessagePresenter(new MessagePresenter.MessageView() {
            @Override
            public void onCommentsLoaded(MessageCommentDataBean data, String clientId) {
                if (view != null) {
                    // Items are added one at a time into a new list typed by the interface; when
                    // data is null the list stays empty.
                    List<IMessageList> items = new ArrayList<>();
                    if (data != null) {
                        for (IMessageList item : data.getItems()) {
                            items.add(item);
                        }
                    }
                    // The total count goes to the view alongside the copied items and the
                    // clientId.
                    view.onMessageCommentSu(items, clientId, data.getTotalNum());
                }
            }

            @Override
            public void onCommentsFailed(int errCode, String errMsg) {
                // The error code and message pass to the view unchanged.
                view.onMessageCommentErr(errCode, errMsg);
            }

            @Override
            public void onAimSubmitted(int rowId, String clientId, int hold) {
                view.onMessageDeleteSu(rowId, clientId, hold);
            }

            @Override
            public void onAimFailed(int errCode, String errMsg) {
                view.onMessageDeleteErr(errCode, errMsg);
            }

            // Count results are relayed as is, although no method here asks the model for a count.
            @Override
            public void onNumberLoaded(final MessageNumberBean data) {
                view.onGetMessageNumberSu(data);
            }

            @Override
            public void onNumberFailed(int errCode, String errMsg) {
                view.onGetMessageNumberErr(errCode, errMsg);
            }
        });
    }
}
