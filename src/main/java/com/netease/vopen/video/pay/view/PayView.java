/*
 * Callbacks through which the pay screen receives pay info, purchase state, failure and rejection
 * results.
 */
package com.netease.vopen.video.pay.view;

import com.netease.vopen.video.pay.bean.PayVideoBean;

public interface PayView {
    void onPurchaseLoaded(PayVideoBean bean);
    void onFailed();
    void onInfoLoaded(PayVideoBean bean);
    void onRejected();
}
