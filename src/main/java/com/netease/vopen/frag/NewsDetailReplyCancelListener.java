/*
 * Cancel-reply click. It shows the comment input and clears replyTarget, so later sends pass a
 * null target.
 */
package com.netease.vopen.frag;

import android.view.View;

class NewsDetailReplyCancelListener implements View.OnClickListener {

    final NewsDetailFragment	fragment;

    NewsDetailReplyCancelListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showCommentInput();
        fragment.replyTarget = null;
    }
}
