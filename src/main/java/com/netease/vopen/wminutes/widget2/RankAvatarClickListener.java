/*
 * Opens a profile page when a rank entry's avatar is tapped. The signed-in user's own entry opens
 * their personal home page. Any other entry opens that user's friend home page and logs an
 * analytics event.
 */
package com.netease.vopen.wminutes.widget2;

import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.mycenter.activity.PCFriendsHomePageActivity;
import com.netease.vopen.mycenter.activity.PCHomePageActivity;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.wminutes.beans.StudyRankInfo;

class RankAvatarClickListener implements View.OnClickListener {

    final StudyRankItemView itemView;
    final StudyRankInfo info;

    RankAvatarClickListener(StudyRankItemView itemView, StudyRankInfo info) {
        this.itemView = itemView;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The entry counts as the user's own only when someone is logged in and the entry's user
        // id equals the account email.
        if (VopenApp.isLoggedIn() && VopenApp.getUserEmail().equals(info.userId)) {
            PCHomePageActivity.start(itemView.iconView.getContext());
        } else {
            PCFriendsHomePageActivity.start(itemView.iconView.getContext(), info.userId);
            AnalyticsHelper.trackEvent(itemView.iconView.getContext(), "rp_head_click", null);
        }
    }
}
