/*
 * Receives order results: payment parameters after an order is placed, the checked status of a
 * queried order, and error messages.
 */
package com.netease.vopen.pay.callback;

import com.netease.vopen.pay.bean.PayInfoBean;

/**
 * 下单购买
 *
 */

public interface PayOrderView {

    void onPayInfo(PayInfoBean payInfo);

    void onError2(String err);

    void onOrderChecked(boolean succ);

    void onOrderError(String err);
}
