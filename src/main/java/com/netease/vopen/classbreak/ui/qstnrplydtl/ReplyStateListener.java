/*
 * Bottom bar handler: the comment button opens the comment input through showCommentInput, and the
 * up button triggers the same onLikeClick path that the comment card's like tap uses.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import com.netease.vopen.classbreak.ui.qstnrplydtl.holder.ReplyBottomBar;

class ReplyStateListener implements ReplyBottomBar.ReplyBottomListener {
    final QstnRplyDtlActivity activity;

    ReplyStateListener(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommentButtonClick() {
        this.activity.showCommentInput();
    }

    @Override
    public void onUpButtonClick() {
        this.activity.onLikeClick();
    }
}
