/*
 * Handles the reply to a comment deletion. On success it removes that comment from the screen's
 * list and refreshes the adapter; on failure it shows a toast.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.CommentBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;

/**
 * 删除评论回调
 */
class DeleteCommentCallback implements QstnDtlApi.ResponseListener {
    final QstnDtlActivity activity;
    final CommentBean comment;

    DeleteCommentCallback(QstnDtlActivity activity, CommentBean comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onSuccess(NetResponse response) {
        ToastUtils.showShortToastRes(R.string.cb_del_qstn_success);
        // The comment is removed by object, not by index, and the adapter must be notified
        // afterwards for the list view to redraw.
        activity.comments.remove(comment);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(NetResponse response) {
        // Code -1 gets the fixed network-error message, and any other code shows the server's
        // message.
        switch (response.code) {
            case -1:
                ToastUtils.showShortToastRes(R.string.net_close_error);
                break;
            default:
                ToastUtils.showShortToast(response.message);
                break;
        }
    }
}
