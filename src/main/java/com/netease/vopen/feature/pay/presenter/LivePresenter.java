/*
 * Requests paid live-course data through a LiveRequest and forwards the result or the error code
 * and message to a LiveView. LiveCallback is the contract the request reports through.
 */
package com.netease.vopen.feature.pay.presenter;

import com.netease.vopen.feature.pay.audio.LiveRequest;
import com.netease.vopen.feature.pay.beans.PayLiveBean;
import com.netease.vopen.feature.pay.view.LiveView;

public class LivePresenter {

    public interface LiveCallback {
        void onLiveLoaded(PayLiveBean data);

        void onLiveError(int code, String msg);
    }

    private LiveView view;
    private LiveRequest request;

    public LivePresenter(LiveView view) {
        this.view = view;
        // Reads the view through LivePresenter.this at call time, so a reassigned or cleared field
        // takes effect for later results.
        request = new LiveRequest(new LiveCallback() {
            @Override
            public void onLiveLoaded(PayLiveBean data) {
                if (LivePresenter.this.view != null) {
                    LivePresenter.this.view.onPayLiveLoaded(data);
                }
            }

            @Override
            public void onLiveError(int code, String msg) {
                if (LivePresenter.this.view != null) {
                    LivePresenter.this.view.onLiveError(code, msg);
                }
            }
        });
    }

    public void requestPayLive() {
        request.load();
    }

    /**
     * Releases only the request; the view field stays set, unlike the coupon and course
     * presenters, which clear it.
     */
    public void release() {
        if (request != null) {
            request.release();
        }
    }

}
