/*
 * Click handler for a comment's content image. It captures the row's position and comment at bind
 * time. When clicked, it forwards the view, position and comment to the adapter's
 * onContentImageClick if a listener is set; with no listener, nothing happens.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import android.view.View;

import com.netease.vopen.feature.classbreak.beans.CommentBean;

class ContentImageClickListener implements View.OnClickListener {
    final CommentAdapter2.CommentViewHolder holder;
    final int position;
    final CommentBean comment;

    ContentImageClickListener(final CommentAdapter2.CommentViewHolder holder, final int position, final CommentBean comment) {
        this.holder = holder;
        this.position = position;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onContentImageClick(v, position, comment);
        }
    }
}
