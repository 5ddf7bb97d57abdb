/*
 * Handles a like tap on a rank row. An entry not yet voted for triggers a vote request; the entry
 * is then marked voted, its count is incremented, the like view is redrawn and an event is logged.
 * Taps on an already-voted entry do nothing.
 */
package com.netease.vopen.wminutes.widget2;

import android.content.Context;
import android.view.View;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.analytics2.AnalyticsHelper;

class VoteClickListener implements View.OnClickListener {

    final Context context;
    final StudyRankItemView itemView;

    VoteClickListener(StudyRankItemView itemView, Context context) {
        this.itemView = itemView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (itemView.info != null) {
            if (itemView.info.voteOrNot != 1) {
                // The URL takes the entry id and 1 for rank type 2, or 2 for other types. The
                // local fields below change right after this call, without this method waiting on
                // any response.
                NetworkManager.getInstance().request(null, 0, null, String.format(ApiUrls.STUDY_RANK_VOTE_URL, itemView.info.id, itemView.info.rankType == 2 ? 1 : 2));
                itemView.info.voteOrNot = 1;
                itemView.info.voteCount++;
                itemView.updateLikeView();
                AnalyticsHelper.trackEvent(context, "rp_like_click", null);
            }
        }
    }
}
