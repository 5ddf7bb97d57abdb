package com.netease.vopen.feature.payment.views;

/**
 * The server's answer whether an order was paid.
 */
public interface CheckCallback {

    void onCheckSu(boolean paid);

    void onCheckErr(String msg);
}
