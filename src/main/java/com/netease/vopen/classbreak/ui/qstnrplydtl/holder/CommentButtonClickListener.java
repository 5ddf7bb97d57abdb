/*
 * Passes a tap on the bottom bar's comment button to the bar's listener as onCommentButtonClick,
 * reading the listener at tap time. The tap is ignored while none is set.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.holder;

import android.view.View;

class CommentButtonClickListener implements View.OnClickListener {
    final ReplyBottomBar bottomBar;

    CommentButtonClickListener(ReplyBottomBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    @Override
    public void onClick(View v) {
        if (bottomBar.listener != null) {
            bottomBar.listener.onCommentButtonClick();
        }
    }
}
