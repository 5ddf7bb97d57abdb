/*
 * Click handler on the guide pager that, like the swipe listener, clears the first-time-use
 * preference and then enters home through the adapter's activity.
 */
package com.netease.vopen.activity;

import android.view.View;

import com.netease.vopen.app.AppPrefs;

class WelcomeSettingsClickListener implements View.OnClickListener {
  final WelcomeActivity.GuidePagerAdapter callback;

  WelcomeSettingsClickListener(WelcomeActivity.GuidePagerAdapter callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    AppPrefs.setFirstTimeUse(callback.activity, false);
    callback.activity.enterHome();
  }
}
