/*
 * Handles a follow tap in the friends list. An event is logged for every tap. Only items whose
 * relation is 2 or 5 are passed to the fragment's updateRelation with the value 1; items with any
 * other relation are left unchanged.
 */
package com.netease.vopen.frag;

import com.netease.vopen.adapter.FriendsAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.FriendsBean;
import com.netease.vopen.analytics2.AnalyticsHelper;

class FriendsFollowClickListener implements FriendsAdapter.OnFollowClickListener {

    final FriendsFragment fragment;

    FriendsFollowClickListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFollowClick(FriendsBean item) {
        AnalyticsHelper.trackEvent(VopenApp.appContext, "rlp_follow_click", null);
        switch (item.getRelation()) {
        case 2:
        case 5:
            fragment.updateRelation(1, item);
            break;
        }
    }
}
