/*
 * Like button handler that toggles the vote on the current timeline item. An isVote of 0 sends a
 * vote, and any other value cancels it.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.analytics2.AnalyticsHelper;

class NewsDetailLikeClickListener implements View.OnClickListener {

    final NewsDetailFragment fragment;

    NewsDetailLikeClickListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while the fragment's sending flag is set, so a second request is not
        // started over one already running.
        if (fragment.sending) {
            return;
        }
        if (fragment.timeLineItem.isVote == 0) {
            // 点赞
            AnalyticsHelper.trackEvent(VopenApp.appContext, "uddp_like", null);
            fragment.voteTimeLine();
        }
        else {
            // 取消点赞
            AnalyticsHelper.trackEvent(VopenApp.appContext, "uddp_cancleLike", null);
            fragment.cancelVote();
        }
    }
}
