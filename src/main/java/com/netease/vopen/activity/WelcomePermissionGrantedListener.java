/*
 * Swipe-left handler on the guide image: clears the first-time-use preference and then enters the
 * home screen through the adapter's activity.
 */
package com.netease.vopen.activity;

import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.view.GuideImageView;

class WelcomePermissionGrantedListener implements GuideImageView.GuideListener {
  final WelcomeActivity.GuidePagerAdapter callback;

  WelcomePermissionGrantedListener(WelcomeActivity.GuidePagerAdapter callback) {
    this.callback = callback;
  }

  @Override
  public void onSwipeLeft() {
    AppPrefs.setFirstTimeUse(callback.activity, false);
    callback.activity.enterHome();
  }
}
