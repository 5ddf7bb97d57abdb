/*
 * Click handler for the launch ad. With a non-empty link it opens the link in the browser screen
 * as an ad page, finishes the welcome screen, reports the click to the ad and logs an analytics
 * event; an empty link does nothing.
 */
package com.netease.vopen.activity;

import android.text.TextUtils;
import android.view.View;

import com.netease.ad.AdResult;
import com.netease.vopen.analytics2.AnalyticsHelper;

class WelcomeAdClickListener implements View.OnClickListener {
  final WelcomeActivity activity;
  final AdResult ad;

  WelcomeAdClickListener(WelcomeActivity activity, AdResult ad) {
    this.activity = activity;
    this.ad = ad;
  }

  @Override
  public void onClick(View v) {
    if(!TextUtils.isEmpty(ad.getLinkUrl())) {
      BrowserActivity.start(activity, ad.getLinkUrl(),
              BrowserActivity.BrowserType.AD_PAGE);
      activity.finish();
      ad.onClick(true);
      AnalyticsHelper.trackEvent(activity, "startupPicture_click", null);
    }
  }
}
