/*
 * Reports a tap on the comment text to the holder's action listener as onContentClick, with the
 * holder's current comment. The tap is ignored while no listener is set.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.holder;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
    final CommentHolder holder;

    ContentClickListener(CommentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.actionListener != null) {
            holder.actionListener.onContentClick(holder.comment);
        }
    }
}
