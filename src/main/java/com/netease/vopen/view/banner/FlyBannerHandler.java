/*
 * Advances the banner by one animated page per message and reposts itself after intervalMillis, so
 * the loop continues until stopAutoPlay removes message 1000.
 */
package com.netease.vopen.view.banner;

import android.os.Handler;
import android.os.Message;

class FlyBannerHandler extends Handler {

    final FlyBanner owner;

    FlyBannerHandler(FlyBanner owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.currentPosition ++;
        owner.viewPager.setCurrentItem(owner.currentPosition);
        owner.handler.sendEmptyMessageDelayed(1000, owner.intervalMillis);
    }
}
