package com.netease.vopen.feature.payment.views;

/**
 * Price of the order after a coupon, for the combination page.
 */
public interface CouponApplyView extends CouponCallback {
}
