package com.netease.vopen.feature.payment.views;

import com.netease.vopen.feature.payment.bean.PriceByCouponBean;

/**
 * Price of the order after a coupon.
 */
public interface CouponCallback {

    void onCouponApplySu(PriceByCouponBean priceBean);

    void onCouponApplyErr(String msg);
}
