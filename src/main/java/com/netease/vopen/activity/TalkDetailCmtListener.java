/*
 * Routes taps on the parts of a comment item in the talk detail screen to the owning
 * TalkDetailActivity. Each method gets the tapped CmtBean. Avatar, user-name and like taps require
 * a logged-in user; otherwise they open LoginActivity with the fixed arguments 5 and 1005. Voting,
 * deleting and sharing are left to the activity's own vote, deleteComment and shareComment
 * methods.
 */
package com.netease.vopen.activity;

import android.content.Context;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cmt.bcmt.CmtDetailFragment;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.cmt.bcmt.views.CmtItemBaseView;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.mycenter.activity.PCFriendsHomePageActivity;
import com.netease.vopen.analytics2.AnalyticsHelper;

class TalkDetailCmtListener implements CmtItemBaseView.OnActionListener {
    final TalkDetailActivity activity;

    TalkDetailCmtListener(TalkDetailActivity talkDetailActivity) {
        this.activity = talkDetailActivity;
    }

    @Override
    public void onCmtAvatarClick(CmtBean cmt) {
        // The avatar and user-name handlers do the same thing: open the commenter's home page by
        // user id, or ask a logged-out user to log in.
        if (VopenApp.isLoggedIn()) {
            PCFriendsHomePageActivity.start(VopenApp.appContext, cmt.getUserId());
        } else {
            LoginActivity.start(this.activity, 5, 1005);
        }
    }

    @Override
    public void onCmtUserClick(CmtBean cmt) {
        if (VopenApp.isLoggedIn()) {
            PCFriendsHomePageActivity.start(VopenApp.appContext, cmt.getUserId());
        } else {
            LoginActivity.start(this.activity, 5, 1005);
        }
    }

    @Override
    public void onCmtCommentClick(CmtBean cmt) {
        CmtDetailFragment.start(cmt);
    }

    @Override
    public void onCmtLikeClick(CmtBean cmt, CmtItemBaseView.ILikeListener l) {
        // This is the default analytics event name, which is changed only for talkType 2 further
        // down.
        String str = "mgp_like_click";
        if (VopenApp.isLoggedIn()) {
            // A comment that is already voted sends code 9 and returns straight away, so no
            // analytics event is tracked. Otherwise code 3 is sent and one event is tracked.
            if (cmt.isIsVote()) {
                this.activity.vote(cmt.getId(), 9);
                return;
            }
            this.activity.vote(cmt.getId(), 3);
            Context context = this.activity;
            // For example, talkType 2 tracks "bbp_like_click" and any other type tracks
            // "mgp_like_click".
            if (this.activity.talkType == 2) {
                str = "bbp_like_click";
            }
            AnalyticsHelper.trackEvent(context, str, null);
            return;
        }
        LoginActivity.start(this.activity, 5, 1005);
    }

    @Override
    public void onCmtImgClick(CmtBean cmt) {
        // Only the first image of the list is previewed, and only when the list and its first
        // entry are non-null.
        if (cmt.getImageList() != null && cmt.getImageList().get(0) != null) {
            PictureViewActivity.startPreview(this.activity, ((CmtBean.ImageListBean) cmt.getImageList().get(0)).getImgUrl());
        }
    }

    @Override
    public void onTimeLineTypeClick(CmtBean cmt) {
        CmtDetailFragment.start(cmt);
    }

    /**
     * Expanding or collapsing a comment needs no action from this screen.
     */
    @Override
    public void onCmtExpandChanged(CmtBean cmt, boolean expand) {
    }

    @Override
    public void onCmtDeleteClick(CmtBean cmt) {
        this.activity.deleteComment(cmt);
    }

    @Override
    public void onSmtShareClick(CmtBean cmt) {
        this.activity.shareComment(cmt);
    }
}
