/*
 * Handles one ad controller update: fetches the ad stored under the plan id, destroys the
 * controller, and passes the ad to the manager's callback as it stands at that moment, skipping
 * delivery if the callback was cleared.
 */
package com.netease.vopen.wminutes;

import com.netease.ad.AdController;
import com.netease.ad.AdResult;
import com.netease.vopen.crash.Logger;

class PlanAdUpdateListener implements com.netease.ad.callback.AdUpdateListener {

    final AdDataManager manager;
    final int location;

    PlanAdUpdateListener(AdDataManager manager, int location) {
        this.manager = manager;
        this.location = location;
    }

    @Override
    public void onAdUpdate(AdController controller) {
        AdResult mResults = controller.getAd(String.valueOf(location));
        controller.destroy();

        Logger.log("ad: ", "WmntsAdDataManager adInfo: " + mResults);
        if (manager.callback != null) {
            manager.callback.onAdLoaded(mResults);
        }
    }
}
