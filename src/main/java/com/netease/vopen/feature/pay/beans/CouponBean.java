/*
 * Serializable coupon record with public fields for ids, title, amounts, validity window, use time
 * and a selection flag, plus constants for coupon status and discount method. It implements
 * EVTimeTracker by storing a begin time and a refresh time that callers set and read back; the two
 * values are independent of each other and of the coupon fields.
 */
package com.netease.vopen.feature.pay.beans;

import com.netease.vopen.util.galaxy.EVTimeTracker;

import java.io.Serializable;

public class CouponBean implements EVTimeTracker, Serializable {
    //优惠券状态
    public static final int STATUS_UN_USEDED = 1;        //未使用
    public static final int STATUS_USEDED = 2;           //已使用
    public static final int STATUS_INVALID = 3;          //已作废
    public static final int STATUS_UN_AVAILABLE = 4;     //不可用
    public static final int STATUS_UN_EXECUTED = 5;
    public static final int STATUS_EXECUTED = 6;

    //优惠方式
    public static final int DISCOUNT_TYPE_CUT_PRICE = 1;//直降
    public static final int DISCOUNT_TYPE_DISCOUNT = 2;//折扣
    public static final int DISCOUNT_TYPE_MONEY_OFF = 3;//满减


    public int id;
    public String couponId;
    public String activityId;
    public String title;
    public float discount;
    public int isNew;
    public int realDiscountAmount;
    public int sillsAmount;
    public long startTime;
    public long endTime;
    public int discountsWay;
    public int discountsAmount;
    public String instruction;
    public long consumeTime;
    public long dbCreateTime;
    public boolean select;

    /**
     * Both timing values start at 0 and change only through the EVTimeTracker setters below, which
     * store the given time without any check or conversion.
     */
    public long evBeginTime;
    public long refreshTime;

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    @Override
    public long getEVRefreshTime() {
        return refreshTime;
    }

    @Override
    public void setEVBeginTime(long time) {
        this.evBeginTime = time;
    }

    @Override
    public void setEVRefreshTime(long time) {
        this.refreshTime = time;
    }
}
