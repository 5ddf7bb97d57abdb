package com.netease.vopen.feature.payment.views;

import com.netease.vopen.feature.payment.bean.PayInfoBean;

/**
 * Results of the user's order: paid from the balance (buy), an order for the payment platform
 * (pay), and the server's answer whether that order was paid (check).
 */
public interface UserCallback {

    void onBuySu();

    void onBuyErr(int code, String msg);

    void onPaySu(PayInfoBean payInfo);

    void onPayErr(String msg);

    void onCheckSu(boolean paid);

    void onCheckErr(String msg);
}
