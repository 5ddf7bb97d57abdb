package com.netease.vopen.pay.beans;

import java.io.Serializable;

/**
 * Serializable, so any field type added here must also be serializable.
 */
public class CouponBean implements Serializable {

    public static final int DISCOUNT_TYPE_CUT_PRICE = 1; // 代金优惠
    public static final int DISCOUNT_TYPE_DISCOUNT = 2;// 打折优惠
    public static final int DISCOUNT_TYPE_MONEY_OFF = 3;// 满减优惠

    public int     id;// 优惠券ID(DB),
    public String  couponId;// 优惠券ID,
    /**
     * How this is read depends on discountsWay, which holds one of the DISCOUNT_TYPE_ constants.
     */
    public int     discountsAmount;// 优惠金额(折扣券表示折扣，如：80代表8折),
    public int     sillsAmount;// 满减金额,
    public String  instruction;// 使用说明,
    public String  activityId;// 优惠券所属的活动id,
    public int isNew;// 是否是新人优惠券:1新人专属，0可用普通用户;
    public String  title;// 优惠券标题,
    public int   discountsWay;// 优惠方式 1代金，2折扣，3满减;
    public float discount;// 折扣率;
    public long    startTime;// 优惠券领取时间,
    public long    endTime;// 优惠券使用截止时间,

    // 以下为domain中封装的属性
    public long consumeTime;

    public long dbCreateTime;

}
