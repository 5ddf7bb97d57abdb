/*
 * Connects a PayView to the network layer: the constructor builds a PayRequestCallback whose
 * results pass through a PayResultForwarder back to the view in the package-visible field. The two
 * request methods hand the course id straight to that callback.
 */
package com.netease.vopen.video.pay;

import com.netease.vopen.video.pay.bean.PayVideoBean;
import com.netease.vopen.video.pay.view.PayView;

public class PayPresenter {

    PayView view = null;
    private PayRequestCallback callback = null;

    public interface PayResultListener {
        void onInfoLoaded(PayVideoBean bean);
        void onPurchaseLoaded(PayVideoBean bean);
        void onFailed();
        void onRejected();
    }

    public PayPresenter(PayView v) {
        view = v;
        initCallbacks();
    }

    public void initCallbacks() {
        PayResultListener listener = new PayResultForwarder(this);
        callback = new PayRequestCallback(listener);
    }

    public void requestPurchaseState(int cid) {
        callback.requestPurchaseState(cid);
    }

    public void requestPayInfo(int cid) {
        callback.requestPayInfo(cid);
    }
}
