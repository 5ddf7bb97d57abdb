/*
 * Serializable promotion snapshot attached to a course; CourseInfoBean reads activityStatus,
 * couponType, remainderNum and finalPrice from it to pick the price it reports.
 */
package com.netease.vopen.feature.pay.beans;

import java.io.Serializable;

public class CouponInfoBean implements Serializable{

    public long startTime;
    public long endTime;
    public int activityStatus;//活动状态，1:未开始，2：进行中，3：已结束，4：已售罄，5：预热中
    public int activityId;//活动ID
    public int couponType;//优惠类型，1：砍价,2：折扣,3：满减
    public int finalPrice;//优惠后价格
    public int remainderNum;//剩余库存数，单位：份数（此字段对于折扣类的活动无意义）
    public String couponTitle;//优惠信息title
}
