/*
 * Holds a list of coupons alongside a separately reported total count.
 */
package com.netease.vopen.pay.coupon.beans;

import java.util.List;

public class CouponJsonModel {
    public int totalNum;
    public List<CouponBean> items;
}
