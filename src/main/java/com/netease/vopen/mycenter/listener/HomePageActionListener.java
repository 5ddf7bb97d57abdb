/*
 * Handles header actions on the signed-in user's own home page for a HomePagePresenter. It opens
 * the avatar, follows, fans, subscriptions, publish and medal screens, and logs an analytics event
 * for all but the medal. Send-message, watch-status and login taps do nothing.
 */
package com.netease.vopen.mycenter.listener;

import com.netease.vopen.activity.MyFollowsActivity;
import com.netease.vopen.feature.setting.FriendsFragment;
import com.netease.vopen.mycenter.PCHomePageListener;
import com.netease.vopen.analytics2.AnalyticsHelper;

class HomePageActionListener implements PCHomePageListener {
    final HomePagePresenter presenter;

    HomePageActionListener(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onHomePageSendMsgClick() {

    }

    @Override
    public void onHomePageChangeWatchStatusClick(int status) {

    }

    @Override
    public void onHomePageAvatarClick() {
        // Skips both the screen and the event when the presenter has no view.
        if (presenter.view != null) {
            presenter.view.showAvatar();
            AnalyticsHelper.trackEvent(presenter.activity, "php_portrait_click", null);
        }
    }

    @Override
    public void onHomePageFollowClick() {
        // Follows and fans read the user id from the adapter header via presenter.getAdapter(),
        // which needs a non-null view and a loaded header.
        MyFollowsActivity.start(presenter.activity, presenter.getAdapter().getHeader().userId);
        AnalyticsHelper.trackEvent(presenter.activity, "php_follow_click", null);
    }

    @Override
    public void onHomePageFollowersClick() {
        FriendsFragment.start(FriendsFragment.FriendListType.FANS, presenter.getAdapter().getHeader().userId);
        AnalyticsHelper.trackEvent(presenter.activity, "php_fans_click", null);
    }

    @Override
    public void onMySubscribedClick() {
        if (presenter.view != null) {
            presenter.view.showMySubscribeActivity();
            AnalyticsHelper.trackEvent(presenter.activity, "php_RSS_click", null);
        }
    }

    @Override
    public void onPublishClick() {
        if (presenter.view != null) {
            presenter.view.showPublishActivity();
            AnalyticsHelper.trackEvent(presenter.activity, "php_post_click", null);
        }
    }

    @Override
    public void goLogin() {

    }

    /**
     * Medal taps log no analytics event here.
     */
    @Override
    public void onMedalClick(String picUrl, String url) {
        if (presenter.view != null) {
            presenter.view.showMedalPage(picUrl, url);
        }
    }
}
