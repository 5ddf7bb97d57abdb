/*
 * Serializable page of coupons: the items plus a separate totalNum count.
 */
package com.netease.vopen.feature.pay.beans;

import java.io.Serializable;
import java.util.List;

public class CouponData implements Serializable {
    public List<CouponBean> items;
    public int totalNum;
}
