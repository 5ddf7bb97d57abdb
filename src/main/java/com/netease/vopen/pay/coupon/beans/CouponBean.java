/*
 * Serializable record of one coupon with public fields set directly: identifiers, linked activity,
 * discount terms, validity window, display text, plus consumeTime and dbCreateTime timestamps.
 */
package com.netease.vopen.pay.coupon.beans;

import java.io.Serializable;

public class CouponBean implements Serializable {
    public int id;
    /**
     * 优惠卷Id
     */
    public String couponId;
    /**
     * 关联的活动id
     */
    public String activityId;
    public int discountsWay;
    public float discount;
    public int discountsAmount;
    /**
     * 优惠卷开始时间
     */
    public long startTime;
    /**
     * 优惠卷有效期截至时间
     */
    public long endTime;
    /**
     * 优惠卷标题
     */
    public String title;
    /**
     * 相关说明信息
     */
    public String instruction;
    public long consumeTime;

    public long dbCreateTime;
}
