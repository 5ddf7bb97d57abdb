/*
 * Drives the launch ad timeline on the welcome screen's handler. Message 1 is a 20 ms tick that
 * updates the progress bar and posts 2 once adShowEnd is reached. Message 2 marks the ad as shown
 * and calls tryEnterApp; message 3 shows the ad carried in msg.obj.
 */
package com.netease.vopen.activity;

import android.os.Handler;
import android.os.Message;

import com.netease.ad.AdResult;
import com.netease.vopen.crash.Logger;

class WelcomeHandlerCallback implements Handler.Callback {
  final WelcomeActivity activity;

  WelcomeHandlerCallback(WelcomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        long cur = System.currentTimeMillis();
        if (cur >= activity.adShowEnd) {
          activity.handler.sendEmptyMessage(2);
        } else {
          long total = activity.adShowEnd - activity.adShowStart;
          // Elapsed fraction of the window from adShowStart to adShowEnd; for example, with start
          // 1000, end 4000 and now 2500, 1500 / 3000 gives 0.5.
          float progress = (cur - activity.adShowStart) / (float) total;
          activity.progressBar.setProgress(progress);
          activity.handler.sendEmptyMessageDelayed(1, 20);
        }
        break;
      case 2:
        activity.adShown = true;
        Logger.i("WelcomeActivity", "广告结束, time=" + System.currentTimeMillis());
        activity.tryEnterApp();
        break;
      case 3:
        activity.showAd((AdResult) msg.obj);
        break;
      default:
        break;
    }
    return true;
  }
}
