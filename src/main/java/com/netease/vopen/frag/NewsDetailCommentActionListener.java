/*
 * Routes row actions from the comment adapter. An avatar tap logs an event and opens that user's
 * home page. A like tap logs an event and asks the news detail fragment to like that comment.
 */
package com.netease.vopen.frag;

import com.netease.vopen.adapter.NewsCmtAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.NewsCmtBean;
import com.netease.vopen.mycenter.activity.PCFriendsHomePageActivity;
import com.netease.vopen.analytics2.AnalyticsHelper;

class NewsDetailCommentActionListener implements NewsCmtAdapter.CmtListener {

    final NewsDetailFragment	fragment;

    NewsDetailCommentActionListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAvatarClick(NewsCmtBean item) {
        AnalyticsHelper.trackEvent(VopenApp.appContext, "ddp_portrait_click ", null);
        // The user id is turned into the String form that start takes.
        PCFriendsHomePageActivity.start(fragment.getActivity(), item.getUserId() + "");
    }

    @Override
    public void onUpClick(NewsCmtBean item) {
        // 点赞评论
        AnalyticsHelper.trackEvent(VopenApp.appContext, "ddp_commentLike ", null);
        fragment.likeComment(item);
    }
}
