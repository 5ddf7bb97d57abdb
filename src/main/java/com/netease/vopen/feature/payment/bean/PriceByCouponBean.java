/*
 * Holds the price after a coupon is applied, in fen.
 */
package com.netease.vopen.feature.payment.bean;

public class PriceByCouponBean {
    /**
     * 使用优惠券后的价格(分)
     */
    public long discountPrice;
}
