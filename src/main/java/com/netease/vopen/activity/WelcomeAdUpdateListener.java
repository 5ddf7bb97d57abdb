/*
 * Receives fresh launch ad data and passes the ad returned for key "1" to the welcome screen's
 * showAdImage. It then destroys the controller, so the controller must not be used after this
 * call.
 */
package com.netease.vopen.activity;

import com.netease.ad.AdController;
import com.netease.ad.AdResult;
import com.netease.ad.callback.AdUpdateListener;
import com.netease.vopen.crash.Logger;

class WelcomeAdUpdateListener implements AdUpdateListener {
  final WelcomeActivity activity;

  WelcomeAdUpdateListener(WelcomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAdUpdate(AdController adController) {
    Logger.i("WelcomeActivity", "获取到启动广告信息, time=" + System.currentTimeMillis());
    AdResult ad = adController.getAd("1");
    activity.showAdImage(ad);
    adController.destroy();
  }
}
