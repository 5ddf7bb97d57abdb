package com.netease.vopen.feature.payment.views;

import com.netease.vopen.feature.pay.beans.SurpriseCouponBean;
import com.netease.vopen.feature.payment.bean.FinalPriceInfoBean;
import com.netease.vopen.feature.payment.bean.OrderPriceChangeBean;

/**
 * Surprise coupon, final price and help-pay order results. The course page only uses the
 * surprise coupon; the order page uses all of them.
 */
public interface PaymentView {

    void applyCouponSu(String couponId);

    void applyCouponErr(int code, String message);

    void onCheckSurpriseCouponSu(SurpriseCouponBean bean);

    void onCheckSurpriseCouponErr(int code, String message);

    default void getFinalPriceInfoSuc(FinalPriceInfoBean result) {
    }

    default void getFinalPriceInfoErr(int code, String message) {
    }

    default void checkOrderPriceChangeSuc(OrderPriceChangeBean priceChange) {
    }

    default void checkOrderPriceChangeErr(int code, String message) {
    }

    default void cancelOrderSuc() {
    }

    default void cancelOrderErr(int code, String message) {
    }
}
