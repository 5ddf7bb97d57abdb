/*
 * Handles a tap on a comment row. A tap on another user's comment makes it the reply target and
 * opens the input. A tap on the user's own comment asks to confirm its deletion.
 */
package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.analytics2.AnalyticsHelper;

class NewsDetailCommentItemClickListener implements AdapterView.OnItemClickListener {

    final NewsDetailFragment fragment;

    NewsDetailCommentItemClickListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, final int arg, long l) {
        int i = (int) l;
        // The row id, not the position, picks the comment. Ids below zero or at or beyond the
        // adapter's count are ignored, and so is every tap while tabIndex is 1.
        if ((i < 0) || (fragment.tabIndex == 1) || (i >= fragment.cmtAdapter.getCount()))
            return;
        // replyTarget is set before branching, so both the reply path and the delete path read the
        // tapped comment.
        fragment.replyTarget = fragment.cmtAdapter.getComment((int) l);
        // getUserId() must be non-null here, since equals is called on it.
        if (!fragment.replyTarget.getUserId().equals(LoginConfig.getUserId())) {
            fragment.showCommentInput();
            // 评论的人不是自己的时候弹出输入框
            AnalyticsHelper.trackEvent(VopenApp.appContext, "ddp_reply_click ", null);
        }
        else
            fragment.confirmDelete(fragment.replyTarget.getCommentId());
    }
}
