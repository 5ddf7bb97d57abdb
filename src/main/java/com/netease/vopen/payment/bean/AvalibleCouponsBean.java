/*
 * Wraps a public list of CouponBean items as one holder object.
 */
package com.netease.vopen.payment.bean;

import com.netease.vopen.pay.coupon.beans.CouponBean;

import java.util.List;

public class AvalibleCouponsBean {

    public List<CouponBean> items;

}
