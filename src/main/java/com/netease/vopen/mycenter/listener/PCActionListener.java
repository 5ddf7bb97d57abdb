/*
 * Turns clicks in the personal center into screen changes through the presenter's view. Each
 * handler logs under PersonCenterPresenter.TAG4 and records an analytics event. Actions that need
 * an account first check VopenApp.isLoggedIn(); when it is false they open the login screen,
 * passing an integer that differs between entry points. All navigation goes through
 * presenter.view, and most events use presenter.activity as their context, so the presenter must
 * have both set before any click arrives.
 */
package com.netease.vopen.mycenter.listener;

import com.netease.vopen.activity.MyFollowsActivity;
import com.netease.vopen.feature.setting.UserInfoActivity;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.feature.setting.FriendsFragment;
import com.netease.vopen.mycenter.PCMyActionListener;
import com.netease.vopen.mycenter.view.PCActionView;

import java.util.HashMap;

class PCActionListener implements PCMyActionListener {

    /**
     * Supplies both the view that performs navigation and the activity used for analytics and for
     * starting screens.
     */
    final PersonCenterPresenter presenter;

    PCActionListener(PersonCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAction(PCActionView.IActionType type) {
        Logger.log(PersonCenterPresenter.TAG4, "ON ACTION: " + type);
        // Types not matched by this chain are logged and otherwise ignored. HISTORY and SIGN
        // record no analytics event.
        if (type == PCActionView.IActionType.STORE) {
            presenter.view.showStoreActivity();
            AnalyticsHelper.trackEvent(presenter.activity, "pcp_favourite_click", null);
        } else if (type == PCActionView.IActionType.DOWNLOAD) {
            presenter.view.showCachedActivity();
            AnalyticsHelper.trackEvent(presenter.activity, "pcp_cache_click", null);
        } else if (type == PCActionView.IActionType.HISTORY) {
            presenter.view.showHistoryActivity();
        } else if (type == PCActionView.IActionType.TIPS) {
            // For TIPS the event is recorded whether or not the user is logged in, because
            // trackEvent follows the if/else.
            if(VopenApp.isLoggedIn()){
                presenter.view.showTipsActivity();
            }else{
                presenter.view.showLoginActivity(19);
            }
            AnalyticsHelper.trackEvent(presenter.activity, "pcp_news_click", null);
        } else if (type == PCActionView.IActionType.WALLET) {
            if(VopenApp.isLoggedIn()){
                presenter.view.showWalletActivity();
            }else{
                // WALLET and SIGN both pass -1 when logged out, while TIPS passes 19.
                presenter.view.showLoginActivity(-1);
            }
            AnalyticsHelper.trackEvent(presenter.activity, "pcp_account_click", null);
        } else if (type == PCActionView.IActionType.SIGN) {
            if(VopenApp.isLoggedIn()){
                presenter.view.showSignPage();
            }else{
                presenter.view.showLoginActivity(-1);
            }
        }
    }

    @Override
    public void onAvatarClick() {
        Logger.log(PersonCenterPresenter.TAG4, "AVATAR CLICK");
        // A logged-out avatar tap reuses onLoginClick, so it logs and opens login with code 6
        // instead of tracking the portrait event.
        if( VopenApp.isLoggedIn() ) {
            presenter.view.showMyHomePage();
            AnalyticsHelper.trackEvent(presenter.activity, "pcp_portrait_click", null);
        } else {
            onLoginClick();
        }
    }

    @Override
    public void onUserInfoClick() {
        UserInfoActivity.start(presenter.activity);
    }

    @Override
    public void onFollowsClick() {
        // Neither follows nor fans checks login; both pass whatever VopenApp.getUserEmail()
        // returns as the user to list.
        MyFollowsActivity.start(presenter.activity, VopenApp.getUserEmail());
        AnalyticsHelper.trackEvent(presenter.activity, "pcp_follow_click", null);
    }

    @Override
    public void onFollowedClick() {
        FriendsFragment.start(FriendsFragment.FriendListType.FANS, VopenApp.getUserEmail());
        AnalyticsHelper.trackEvent(presenter.activity, "pcp_fans_click", null);
    }

    @Override
    public void onLoginClick() {
        Logger.log(PersonCenterPresenter.TAG4, "TO LOGIN CLICK");
        // Records no analytics event, unlike goLogin, which opens login with 21 and tracks
        // pcp_login_click.
        presenter.view.showLoginActivity(6);
    }

    @Override
    public void onPublishClick() {
        Logger.log(PersonCenterPresenter.TAG4, "PUBLISH CLICK");
        if( VopenApp.isLoggedIn() ) {
            presenter.view.showPublishActivity();
        } else {
            presenter.view.showLoginActivity(20);
        }
        // Tracked for every tap, including the ones that were sent to login.
        AnalyticsHelper.trackEvent(presenter.activity, "pcp_post_click", null);
    }

    @Override
    public void goLogin() {
        presenter.view.showLoginActivity(21);
        AnalyticsHelper.trackEvent(presenter.activity, "pcp_login_click", null);
    }

    @Override
    public void onMySubscribedClick() {
        Logger.log(PersonCenterPresenter.TAG4, "MY SUBS CLICK");
        if(VopenApp.isLoggedIn()){
            presenter.view.showMySubscribeActivity();
        }else{
            presenter.view.showLoginActivity(6);
        }
        AnalyticsHelper.trackEvent(presenter.activity, "pcp_RSS_click", null);
    }

    @Override
    public void onMyWMinutesClick() {
        Logger.log(PersonCenterPresenter.TAG4, "MY WMINS CLICK");
        // The event is tracked before the login check and uses the application context rather than
        // presenter.activity.
        AnalyticsHelper.trackEvent(VopenApp.appContext,"pcp_m10000_click",null);
        if(VopenApp.isLoggedIn()){
            presenter.view.showMyWMinutesActivity();
        }else{
            presenter.view.showLoginActivity(27);
        }
    }

    @Override
    public void onMedalClick(String title, String url) {
        HashMap<String,String> map = new HashMap<>();
        // The user id is read from LoginConfig and sent with the event even when the user turns
        // out not to be logged in below.
        map.put("userid", LoginConfig.getUserId());
        AnalyticsHelper.trackEvent(VopenApp.appContext,"pcp_medal_click",map);
        if(VopenApp.isLoggedIn()){
            presenter.view.showMedalPage(title, url);
        }else{
            presenter.view.showLoginActivity(23);
        }
    }

    @Override
    public void onFireFlyClick() {
        // Firefly and coupon screens open without a login check and without analytics.
        presenter.view.showFireflyActivity();
    }

    @Override
    public void onMyCouponClick() {
        presenter.view.showMyCouponActivity();
    }
}
