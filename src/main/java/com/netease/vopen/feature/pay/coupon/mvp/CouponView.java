/*
 * Receives coupon results on the screen side: one success and one error method each for the coupon
 * list and for the price info, called by CouponPresenter.
 */
package com.netease.vopen.feature.pay.coupon.mvp;

import com.netease.vopen.feature.pay.beans.CouponData;
import com.netease.vopen.feature.pay.beans.CouponPriceBean;

public interface CouponView {

    void onCouponSuccess(CouponData data, String cursor);

    void onCouponErr(int code, String message);

    void onCouponPriceInfo(CouponPriceBean data);

    void onCouponPriceErr(int code, String message);

}
