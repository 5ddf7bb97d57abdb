/*
 * Receives the outcome of a packet purchase: either success or an error message.
 */
package com.netease.vopen.pay.callback;

/**
 * 购买包
 *
 */

public interface PacketBuyView {

    void onSuccess();

    void onError3(String err);
}
