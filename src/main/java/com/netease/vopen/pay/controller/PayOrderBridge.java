/*
 * Forwards order results from PayOrderRequest to the presenter's order view. Errors from placing
 * an order go to onOrderError. Errors from querying an order go to onError2. Payment info and
 * query results pass through under the same names.
 */
package com.netease.vopen.pay.controller;

import com.netease.vopen.pay.bean.PayInfoBean;
import com.netease.vopen.pay.request.PayOrderRequest;

/**
 * 订单
 *
 */

class PayOrderBridge implements PayOrderRequest.PayOrderCallback {

    final PayPresenter presenter;

    PayOrderBridge(PayPresenter payPresenter) {
        presenter = payPresenter;
    }

    @Override
    public void onPayInfo(PayInfoBean payInfo) {
        presenter.payOrderView.onPayInfo(payInfo);
    }

    @Override
    public void onError(String err) {
        presenter.payOrderView.onOrderError(err);
    }

    @Override
    public void onOrderChecked(boolean succ) {
        presenter.payOrderView.onOrderChecked(succ);
    }

    @Override
    public void onOrderError(String err) {
        presenter.payOrderView.onError2(err);
    }
}
