/*
 * Creates one PayTracker and passes each track call straight to it with the same arguments.
 */
package com.netease.vopen.feature.pay.presenter;

import com.netease.vopen.feature.pay.audio.PayTracker;

public class PayTrackingPresenter {
    private PayTracker model = null;

    public PayTrackingPresenter() {
        model = new PayTracker();
    }

    public void track(String event, String courseId, String commodityId, int index, boolean success) {
        model.track(event, courseId, commodityId, index, success);
    }
}
