/*
 * Connects a coupon screen to its network layer. The constructor builds a CouponRequest whose
 * listener forwards each of the four results to the CouponView: coupon list, list error, price
 * info and price error. The two request methods pass their arguments straight to that
 * CouponRequest. Each forward checks the view first, so results that arrive after release() are
 * dropped. After release() clears both references, later request calls do nothing.
 */
package com.netease.vopen.feature.pay.coupon.mvp;

import com.netease.vopen.feature.pay.beans.CouponData;
import com.netease.vopen.feature.pay.beans.CouponPriceBean;

public class CouponPresenter {

    /**
     * Contract between CouponRequest and this presenter; the anonymous implementation below maps
     * each method one-to-one onto a CouponView method.
     */
    public interface CouponListener {
        void onRequestSuccess(CouponData data, String cursor);

        void onRequestError(int code, String message);

        void onPriceLoaded(CouponPriceBean data);

        void onPriceError(int code, String message);
    }

    private CouponView view;
    private CouponRequest request;

    public CouponPresenter(CouponView view) {
        this.view = view;
        // The view is read through CouponPresenter.this at call time rather than captured once, so
        // clearing the field in release() also silences these callbacks.
        request = new CouponRequest(new CouponListener() {
            @Override
            public void onRequestSuccess(CouponData data, String cursor) {
                if (CouponPresenter.this.view != null) {
                    CouponPresenter.this.view.onCouponSuccess(data, cursor);
                }
            }

            @Override
            public void onRequestError(int code, String message) {
                if (CouponPresenter.this.view != null) {
                    CouponPresenter.this.view.onCouponErr(code, message);
                }
            }

            @Override
            public void onPriceLoaded(CouponPriceBean data) {
                if (CouponPresenter.this.view != null) {
                    CouponPresenter.this.view.onCouponPriceInfo(data);
                }
            }

            @Override
            public void onPriceError(int code, String message) {
                if (CouponPresenter.this.view != null) {
                    CouponPresenter.this.view.onCouponPriceErr(code, message);
                }
            }
        });
    }

    public void requestCoupons(int couponStatus, String productId, String cursor) {
        if (request != null) {
            request.requestCoupons(couponStatus, productId, cursor);
        }
    }

    public void requestCouponPrice(String productId, String couponId, String productType,
                                   String couponActivityId, String useXuebi, String studyCurrency) {
        if (request != null) {
            request.requestCouponPrice(productId, couponId, productType, couponActivityId, useXuebi, studyCurrency);
        }
    }

    /**
     * The request is released before the view is cleared, so pending requests are cancelled; a
     * second call is harmless because the request step is guarded.
     */
    public void release() {
        if (request != null) {
            request.release();
            request = null;
        }
        view = null;
    }

}
