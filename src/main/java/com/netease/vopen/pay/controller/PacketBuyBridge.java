/*
 * Forwards packet-purchase results from PacketBuyRequest to the presenter's packet view, sending
 * onError on to onError3.
 */
package com.netease.vopen.pay.controller;

import com.netease.vopen.pay.request.PacketBuyRequest;

/**
 * 购买包
 */

class PacketBuyBridge implements PacketBuyRequest.PacketBuyCallback {

    final PayPresenter presenter;

    PacketBuyBridge(PayPresenter payPresenter) {
        presenter = payPresenter;
    }

    @Override
    public void onSuccess() {
        // Reads the view field when the reply arrives, so whatever view the presenter holds at
        // that moment gets the result.
        presenter.packetBuyView.onSuccess();
    }

    @Override
    public void onError(String err) {
        presenter.packetBuyView.onError3(err);
    }

}
