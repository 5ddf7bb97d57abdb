/*
 * Callback contract of the price requests.
 */
package com.netease.vopen.feature.payment.contract;

import com.netease.vopen.feature.payment.bean.FinalPriceInfoBean;
import com.netease.vopen.feature.payment.bean.OrderPriceChangeBean;

/**
 * Contract of the price requests (PriceInfoRequest).
 */
public interface PaymentActions {

    /**
     * Three success/error pairs: the final price, the order-price check, and the order status
     * call.
     */
    interface PaymentListener {
        void onFinalPriceLoaded(FinalPriceInfoBean bean);

        void onFinalPriceError(int code, String message);

        void onOrderPriceChanged(OrderPriceChangeBean bean);

        void onOrderPriceError(int code, String message);

        void onStatusSuccess();

        void onStatusError(int code, String message);
    }
}
