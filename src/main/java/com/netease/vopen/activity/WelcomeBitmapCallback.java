/*
 * Handles the result of loading the launch ad bitmap through FrescoUtil. A bitmap is set
 * center-cropped in the ad view, and message 3 carrying the ad is posted to the welcome handler,
 * which calls showAd. A null bitmap or a failed load posts message 2, which ends the ad phase and
 * tries to enter the app.
 */
package com.netease.vopen.activity;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import com.netease.ad.AdResult;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.image.FrescoUtil;

class WelcomeBitmapCallback implements FrescoUtil.LoadCallback {
  final WelcomeActivity activity;
  final AdResult ad;

  WelcomeBitmapCallback(WelcomeActivity activity, AdResult ad) {
    this.activity = activity;
    this.ad = ad;
  }

  @Override
  public void onLoadSuccess(Bitmap imageSource) {
    if (imageSource != null) {
      try {
        activity.adView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        activity.adView.setImageBitmap(imageSource);
        Message msg = activity.handler.obtainMessage(3);
        msg.obj = ad;
        msg.sendToTarget();
      } catch (Exception e) {
        return;
      }
    } else {
      Logger.e("WelcomeActivity", "没有获取到启动广告图片");
      activity.handler.sendEmptyMessage(2);
    }
  }

  @Override
  public void onLoadFailed() {
    Logger.e("WelcomeActivity", "获取启动广告图片失败");
    activity.handler.sendEmptyMessage(2);
  }
}
