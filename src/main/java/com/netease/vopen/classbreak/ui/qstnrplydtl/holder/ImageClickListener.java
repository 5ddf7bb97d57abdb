/*
 * Reports a tap on the comment image to the holder's action listener as onImageClick, with the
 * holder's current comment. The tap is ignored while no listener is set.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.holder;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
    final CommentHolder holder;

    ImageClickListener(CommentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.actionListener != null) {
            holder.actionListener.onImageClick(holder.comment);
        }
    }
}
