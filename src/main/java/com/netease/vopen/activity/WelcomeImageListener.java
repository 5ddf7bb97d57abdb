/*
 * Fresco controller listener for the launch ad image. A final image with info calls the welcome
 * screen's showAd directly. Missing info or a failure posts message 2 to its handler, which ends
 * the ad phase and tries to enter the app. The raw Object is cast to ImageInfo, so the controller
 * must deliver that type.
 */
package com.netease.vopen.activity;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.netease.ad.AdResult;
import com.netease.vopen.crash.Logger;

class WelcomeImageListener extends BaseControllerListener {
  final WelcomeActivity activity;
  final AdResult ad;

  WelcomeImageListener(WelcomeActivity activity, AdResult ad) {
    this.activity = activity;
    this.ad = ad;
  }


  @Override
  public void onFinalImageSet(String id, Object imageInfo,
          Animatable animatable) {
    ImageInfo info = (ImageInfo) imageInfo;

    handleImageResult(id, info, animatable);
  }

  public void handleImageResult(String id, ImageInfo imageInfo,
          Animatable animatable) {
    if (imageInfo == null) {
      Logger.e("WelcomeActivity", "没有获取到启动广告图片");
      activity.handler.sendEmptyMessage(2);
    } else {
      activity.showAd(ad);
    }
  }

  @Override
  public void onFailure(String id, Throwable throwable) {
    Logger.e("WelcomeActivity", "获取启动广告图片失败");
    activity.handler.sendEmptyMessage(2);
  }
}
