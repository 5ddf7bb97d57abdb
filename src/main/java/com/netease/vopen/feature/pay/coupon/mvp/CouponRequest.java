/*
 * Sends the two coupon requests through the shared NetworkManager and turns its single
 * NetworkCallback into typed listener calls. Each request is tagged with its own id, 29 for the
 * coupon list and 33 for the price info. networkCallBack switches on that id, treats only code 200
 * as success and parses the body into the matching bean. release() cancels work started with this
 * object as callback and drops the listener, so late responses reach nobody.
 */
package com.netease.vopen.feature.pay.coupon.mvp;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.beans.CouponData;
import com.netease.vopen.feature.pay.beans.CouponPriceBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;

public class CouponRequest implements NetworkCallback {

    private CouponPresenter.CouponListener listener;

    public CouponRequest(CouponPresenter.CouponListener listener) {
        this.listener = listener;
    }

    /**
     * Sends status, productId and cursor; a null cursor is sent as an empty string.
     */
    public void requestCoupons(int couponStatus, String productId, String cursor) {
        String url = ApiEndpoints.productCouponListUrl;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("status", String.valueOf(couponStatus));
        params.put("productId", productId);
        params.put("cursor", cursor == null ? "" : cursor);
        NetworkManager.getInstance().request(this, 29, null, url, params);
    }

    /**
     * All six values go into the params map exactly as given, with no null substitution like the
     * one the cursor gets in requestCoupons.
     */
    public void requestCouponPrice(String productId, String couponId, String productType,
                                   String couponActivityId, String useXuebi, String studyCurrency) {
        String url = ApiEndpoints.productPriceInfoUrl;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("productId", productId);
        params.put("couponId", couponId);
        params.put("productType", productType);
        params.put("couponActivityId", couponActivityId);
        params.put("useXuebi", useXuebi);
        params.put("studyCurrency", studyCurrency);
        NetworkManager.getInstance().request(this, 33, null, url, params);
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle param, NetResponse result) {
        // Any code other than 200 goes to the error callback with the server's code and message;
        // responses carrying any other request id are ignored.
        if (requestId == 29) {
            if (result.code == 200) {
                CouponData data = result.parse(CouponData.class);
                if (listener != null) {
                    listener.onRequestSuccess(data, result.cursor);
                }
            } else {
                if (listener != null) {
                    listener.onRequestError(result.code, result.message);
                }
            }
        } else if (requestId == 33) {
            if (result.code == 200) {
                CouponPriceBean data = result.parse(CouponPriceBean.class);
                if (listener != null) {
                    listener.onPriceLoaded(data);
                }
            } else {
                if (listener != null) {
                    listener.onPriceError(result.code, result.message);
                }
            }
        }
    }

    @Override
    public void onCancelled(int requestId) {
    }

    /**
     * The listener is cleared as well, so a response delivered despite the cancel is checked
     * against null and dropped.
     */
    public void release() {
        NetworkManager.getInstance().cancel(this);
        listener = null;
    }

}
