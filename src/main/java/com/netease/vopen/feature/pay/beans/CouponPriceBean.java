/*
 * Serializable price summary: the original price with its display text, plus a discounted price,
 * promotion messages, button text and the activity and coupon ids behind the offer. Prices here
 * are floats, unlike the int prices in CourseInfoBean.
 */
package com.netease.vopen.feature.pay.beans;

import java.io.Serializable;
import java.util.List;

public class CouponPriceBean implements Serializable {

    public boolean showCouponCenter;    // 是否展示优惠券
    // 普通购买
    public float originPrice;           // 原价
    public String priceDesc;            // 价格展示文字

    // 优惠活动购买
    public float finalPrice;            // 优惠后价格
    public List<String> promotionMsgList;// 聚惠优惠文案
    public String btnDesc;              // 立即购买文案
    public String limitActivityId;      // 限时折扣活动Id
    public String couponActivityId;     // 活动Id

    public String couponId;             // 优惠券id
}
