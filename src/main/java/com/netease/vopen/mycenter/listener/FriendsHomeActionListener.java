/*
 * Handles header actions on another user's home page for a FriendsHomePresenter. Most actions open
 * a screen through the presenter's view or activity, and most of them log an analytics event. A
 * follow-button tap turns into presenter.changeWatchStatus. Publish and login taps do nothing
 * here.
 */
package com.netease.vopen.mycenter.listener;

import com.netease.vopen.activity.MyFollowsActivity;
import com.netease.vopen.feature.setting.FriendsFragment;
import com.netease.vopen.mycenter.PCHomePageListener;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;

class FriendsHomeActionListener implements PCHomePageListener {
    final FriendsHomePresenter presenter;

    FriendsHomeActionListener(FriendsHomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onHomePageSendMsgClick() {
        presenter.view.showMsgActivity();

        AnalyticsHelper.trackEvent(presenter.activity, "uhp_sendMessage", null);
    }

    /**
     * Maps the current relation status to an operator and the relation expected afterwards; for
     * example, status 2 gives operator 1 and intentStatus 3. Any unlisted status keeps operator 0
     * and intentStatus -1. These values are still sent, and the tap is logged as a disfollow click
     * because the event name only checks operator == 1.
     */
    @Override
    public void onHomePageChangeWatchStatusClick(int status) {
        Logger.log(FriendsHomePresenter.TAG3, "chang watch status");
        int operator = 0;
        int intentStatus = -1;
        switch (status) {
            case 1:
                operator  = 2;
                intentStatus = 5;
                break;

            case 2:
                operator  = 1;
                intentStatus = 3;
                break;

            case 3:
                operator  = 2;
                intentStatus = 2;
                break;

            case 5:
                operator = 1;
                intentStatus = 1;
                break;

            default:
                break;
        }
        // The target user comes from the adapter header, so the header must be loaded before this
        // tap.
        presenter.changeWatchStatus(operator, presenter.getAdapter().getHeader().userId, intentStatus);

        AnalyticsHelper.trackEvent(presenter.activity,  operator == 1 ? "uhp_follow_click" : "uhp_disfollow_click", null);
    }

    @Override
    public void onHomePageAvatarClick() {
        // The view-driven actions are skipped when the view is null. The follow and fans handlers
        // reach the adapter through getAdapter, which needs a non-null view.
        if (presenter.view != null) {
            presenter.view.showAvatar();
        }
    }

    @Override
    public void onHomePageFollowClick() {
        MyFollowsActivity.start(presenter.activity, presenter.getAdapter().getHeader().userId);

        AnalyticsHelper.trackEvent(presenter.activity, "uhp_userfollow_click", null);
    }

    @Override
    public void onHomePageFollowersClick() {
        FriendsFragment.start(FriendsFragment.FriendListType.FANS, presenter.getAdapter().getHeader().userId);

        AnalyticsHelper.trackEvent(presenter.activity, "uhp_fans_click", null);
    }

    @Override
    public void onMySubscribedClick() {
        if (presenter.view != null) {
            presenter.view.showMySubscribeActivity();

            AnalyticsHelper.trackEvent(presenter.activity, "uhp_RSS_click", null);
        }
    }

    @Override
    public void onPublishClick() {

    }

    @Override
    public void goLogin() {

    }

    @Override
    public void onMedalClick(String picUrl, String url) {
        if (presenter.view != null) {
            presenter.view.showMedalPage(picUrl, url);
        }
    }
}
