/*
 * Ends the splash screen: finishes the activity unless it is already finishing, then reports the
 * finish to the event tracker with code -1.
 */
package com.netease.ad;

import com.netease.ad.image.AdEventTracker;
import com.netease.ad.util.AdLog;

class SplashFinishTask implements Runnable {
    final AdSplashActivity activity;

    SplashFinishTask(AdSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.finish();
            AdEventTracker.getInstance().onSplashFinished(-1);
            AdLog.debug("AdSplashActivty finish!");
        } else {
            AdLog.warn("AdSplashActivity isFinished");
        }
    }
}
