/*
 * Fetches surprise-coupon and final-price data for an order and hands each result to a
 * PaymentView. The surprise-coupon check and apply go straight through NetworkManager with this
 * object as callback, and REQ_CHECK and REQ_APPLY tell them apart. Price, price-change and status
 * results come from a PriceInfoRequest, which reports back through the PaymentListener methods.
 * Both paths share the nullable view, which release() clears so that late results are dropped.
 */
package com.netease.vopen.feature.payment.request;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.beans.SurpriseCouponBean;
import com.netease.vopen.feature.payment.bean.FinalPriceInfoBean;
import com.netease.vopen.feature.payment.bean.OrderPriceChangeBean;
import com.netease.vopen.feature.payment.contract.PaymentActions;
import com.netease.vopen.feature.payment.views.PaymentView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;

/**
 * 惊喜优惠券与最终价格: checks whether a surprise coupon can be applied, applies it, and loads
 * the final price of the order.
 */
public class PaymentCouponHelper implements NetworkCallback, PaymentActions.PaymentListener {

    private static final int REQ_CHECK = 1;
    private static final int REQ_APPLY = 2;

    private PaymentView view;
    /**
     * Created with this object as its listener, so its results come back through the
     * PaymentListener overrides below.
     */
    private final PriceInfoRequest priceRequest;

    public PaymentCouponHelper(PaymentView view) {
        this.view = view;
        this.priceRequest = new PriceInfoRequest(this);
    }

    /**
     * Final price of the order, and whether a surprise coupon is waiting for the user.
     */
    public void queryFinalPrice(String productId, int productType) {
        // The price request and the coupon check start together, and their answers may arrive in
        // either order; the last two arguments are passed as empty strings.
        priceRequest.requestFinalPrice(productId, productType, "", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", productId);
        // The int type is sent as its decimal text; for example, 3 becomes "3".
        params.put("productType", productType + "");
        NetworkManager.getInstance().startRequest(this, REQ_CHECK, null, ApiEndpoints.surpriseCouponCheckUrl, params);
    }

    public void requestSurpriseCoupon(String productId, int productType, String source) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", productId);
        params.put("productType", productType + "");
        // A null source becomes an empty string before it is put in the map.
        params.put("source", source == null ? "" : source);
        // Sent as a POST; its answer arrives under REQ_APPLY.
        NetworkManager.getInstance().startPostRequest(this, REQ_APPLY, null, ApiEndpoints.surpriseCouponApplyUrl, params, null);
    }

    public void release() {
        view = null;
        NetworkManager.getInstance().cancel(this);
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        // After release() every network answer is dropped here.
        if (view == null) {
            return;
        }
        if (id == REQ_CHECK) {
            // A non-200 code skips parsing, and a failed parse is treated the same way, so the
            // error callback receives the response's own code and message.
            SurpriseCouponBean bean = response.code == 200 ? response.parse(SurpriseCouponBean.class) : null;
            if (bean != null) {
                view.onCheckSurpriseCouponSu(bean);
            } else {
                view.onCheckSurpriseCouponErr(response.code, response.message);
            }
        } else if (id == REQ_APPLY) {
            SurpriseCouponBean bean = response.code == 200 ? response.parse(SurpriseCouponBean.class) : null;
            if (bean != null) {
                // Only the coupon id of the parsed bean is passed on.
                view.applyCouponSu(bean.couponId);
            } else {
                view.applyCouponErr(response.code, response.message);
            }
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }

    /**
     * These overrides forward to view methods that PaymentView gives empty defaults, so a view
     * that does not override them ignores these results.
     */
    @Override
    public void onFinalPriceLoaded(FinalPriceInfoBean bean) {
        if (view != null) {
            view.getFinalPriceInfoSuc(bean);
        }
    }

    @Override
    public void onFinalPriceError(int code, String message) {
        if (view != null) {
            view.getFinalPriceInfoErr(code, message);
        }
    }

    @Override
    public void onOrderPriceChanged(OrderPriceChangeBean bean) {
        if (view != null) {
            view.checkOrderPriceChangeSuc(bean);
        }
    }

    @Override
    public void onOrderPriceError(int code, String message) {
        if (view != null) {
            view.checkOrderPriceChangeErr(code, message);
        }
    }

    /**
     * Status success and error are forwarded to the view as cancel-order results.
     */
    @Override
    public void onStatusSuccess() {
        if (view != null) {
            view.cancelOrderSuc();
        }
    }

    @Override
    public void onStatusError(int code, String message) {
        if (view != null) {
            view.cancelOrderErr(code, message);
        }
    }
}
