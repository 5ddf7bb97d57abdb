/*
 * Reports a tap on the author name to the holder's action listener as onNameClick, with the
 * holder's current comment. The tap is ignored while no listener is set.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.holder;

import android.view.View;

class NameClickListener implements View.OnClickListener {
    final CommentHolder holder;

    NameClickListener(CommentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.actionListener != null) {
            holder.actionListener.onNameClick(holder.comment);
        }
    }
}
