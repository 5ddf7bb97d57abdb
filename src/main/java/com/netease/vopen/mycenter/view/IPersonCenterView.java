package com.netease.vopen.mycenter.view;

/**
 * Pages the person-center screen can open on request. Each method starts one destination screen.
 */
public interface IPersonCenterView extends IBaseView {

    void showMsgActivity();

    void showMedalPage(String status, String medalUrl);

    void showSignPage();

    void showHistoryActivity();

    void showCachedActivity();

    void showStoreActivity();

    void showTipsActivity();

    void showMyWMinutesActivity();

    void showMySubscribeActivity();

    void showMyCouponActivity();

    void showSettingActivity();

    void showPublishActivity();

    void showPurchasedPage();

    void showFireflyActivity();

    void showMyHomePage();

    void showWalletActivity();

    void showRecommendActivity();

    void showLoginActivity(int pcRequestType);
}
