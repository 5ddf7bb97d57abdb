/*
 * Coupon list payload: a reported total count and the coupon items.
 */
package com.netease.vopen.pay.beans;

import java.util.List;

public class CouponJsonData {
    public int totalNum;

    public List<CouponBean> items;
}
