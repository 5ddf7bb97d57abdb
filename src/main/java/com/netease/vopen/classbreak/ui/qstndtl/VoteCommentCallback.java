/*
 * Handles the reply to a comment vote. Success flips the comment's vote flag, moves its count and
 * redraws the list; failure shows a toast.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.CommentBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;

/**
 * 表态回调
 */
class VoteCommentCallback implements QstnDtlApi.ResponseListener {
    final QstnDtlActivity activity;
    final CommentBean comment;

    VoteCommentCallback(QstnDtlActivity activity, CommentBean comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onSuccess(NetResponse response) {
        // The count follows the flipped flag: a comment with the flag false and 5 votes ends with
        // true and 6, and unvoting at 6 gives 5.
        comment.setIsVote(!comment.isIsVote());
        int vc = comment.getVoteCount();
        if (comment.isIsVote()) {
            vc++;
        } else {
            vc--;
        }
        comment.setVoteCount(vc);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(NetResponse response) {
        String errText = activity.getResources().getString(R.string.net_close_error);
        // Code -1 shows the network-error text, and anything else shows the server's message.
        ToastUtils.showShortToast(response.code != -1 ? response.message : errText);
    }
}
