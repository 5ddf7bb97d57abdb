/*
 * Reports a tap on the like area to the holder's action listener as onLikeClick, with the holder's
 * current comment. The tap is ignored while no listener is set.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.holder;

import android.view.View;

class LikeClickListener implements View.OnClickListener {
    final CommentHolder holder;

    LikeClickListener(CommentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.actionListener != null) {
            holder.actionListener.onLikeClick(holder.comment);
        }
    }
}
