/*
 * Passes wallet load results from WalletRequest straight to the presenter's wallet view, both the
 * parsed wallet and error messages, unchanged.
 */
package com.netease.vopen.pay.controller;

import com.netease.vopen.pay.bean.WalletBean;
import com.netease.vopen.pay.request.WalletRequest;

/**
 * 钱包
 *
 */

class WalletBridge implements WalletRequest.WalletCallback {

    final PayPresenter presenter;

    WalletBridge(PayPresenter payPresenter) {
        presenter = payPresenter;
    }

    @Override
    public void onWallet(WalletBean wallet) {
        presenter.walletView.onWallet(wallet);
    }

    @Override
    public void onError(String err) {
        presenter.walletView.onError(err);
    }
}
