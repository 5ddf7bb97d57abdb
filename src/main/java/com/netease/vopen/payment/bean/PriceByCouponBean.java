/*
 * Carries a single discount price value as a long.
 */
package com.netease.vopen.payment.bean;

public class PriceByCouponBean {
    public long discountPrice;
}
