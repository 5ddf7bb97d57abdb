/*
 * Receives the loaded wallet data, or an error message when loading fails.
 */
package com.netease.vopen.pay.callback;

import com.netease.vopen.pay.bean.WalletBean;

/**
 * 钱包
 *
 */

public interface WalletView {

    void onWallet(WalletBean wallet);

    void onError(String err);

}
