/*
 * Holds one coupon offer: id, discount amount, two tip strings and a canApply flag.
 */
package com.netease.vopen.feature.pay.beans;

public class SurpriseCouponBean {


    public String couponId;
    public String discountAmount;
    public String headerTips;
    public String footerTips;
    public boolean canApply;

}
