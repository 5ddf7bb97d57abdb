/*
 * Places orders for the order page and routes the answers to three optional views. The
 * wallet-balance purchase and coupon pricing go through CouponPriceRequest, while platform payment
 * orders and the paid-status query go through PayInfoRequest. Buy and pay results go to orderView,
 * coupon pricing to couponView, and the paid-status answer to checkView. After release, late
 * answers are dropped because each callback checks its view for null.
 */
package com.netease.vopen.feature.payment.presenter;

import com.netease.vopen.feature.payment.bean.PayInfoBean;
import com.netease.vopen.feature.payment.bean.PriceByCouponBean;
import com.netease.vopen.feature.payment.request.CouponPriceRequest;
import com.netease.vopen.feature.payment.request.PayInfoRequest;
import com.netease.vopen.feature.payment.views.CouponCallback;
import com.netease.vopen.feature.payment.views.UserCallback;

/**
 * 订单页下单: buys from the balance, places an order for the payment platform, and asks the
 * server whether the order was paid. Any of the views may be null.
 */
public class BuyPresenter {

    /**
     * Receives both the balance purchase result and the payment-platform order result.
     */
    private UserCallback orderView;
    private CouponCallback couponView;
    private UserCallback checkView;
    /**
     * Both requests are built once in the constructor and reused for every call.
     */
    private final CouponPriceRequest buyRequest;
    private final PayInfoRequest payRequest;

    public BuyPresenter(UserCallback orderView, CouponCallback couponView, UserCallback checkView) {
        this.orderView = orderView;
        this.couponView = couponView;
        this.checkView = checkView;
        // The callbacks read the view fields through BuyPresenter.this on each answer, so they see
        // the nulls set by release.
        buyRequest = new CouponPriceRequest(new CouponPriceRequest.CouponPriceCallback() {
            @Override
            public void onSuccess() {
                // Views are optional: a null orderView ignores buy results without an error.
                if (BuyPresenter.this.orderView != null) {
                    BuyPresenter.this.orderView.onBuySu();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (BuyPresenter.this.orderView != null) {
                    BuyPresenter.this.orderView.onBuyErr(code, message);
                }
            }

            // Coupon price answers come on the same request object but go to couponView, not
            // orderView.
            @Override
            public void onPriceLoaded(PriceByCouponBean bean) {
                if (BuyPresenter.this.couponView != null) {
                    BuyPresenter.this.couponView.onCouponApplySu(bean);
                }
            }

            @Override
            public void onFailure(String message) {
                if (BuyPresenter.this.couponView != null) {
                    BuyPresenter.this.couponView.onCouponApplyErr(message);
                }
            }
        });
        // onPayInfo and onError concern placing the order; onQueryResult and onQueryError answer
        // queryPayStatus.
        payRequest = new PayInfoRequest(new PayInfoRequest.PayInfoCallback() {
            @Override
            public void onPayInfo(PayInfoBean info) {
                if (BuyPresenter.this.orderView != null) {
                    BuyPresenter.this.orderView.onPaySu(info);
                }
            }

            @Override
            public void onError(String msg) {
                if (BuyPresenter.this.orderView != null) {
                    BuyPresenter.this.orderView.onPayErr(msg);
                }
            }

            // complete is the server's answer on whether the order is paid, passed to
            // checkView.onCheckSu unchanged.
            @Override
            public void onQueryResult(boolean complete) {
                if (BuyPresenter.this.checkView != null) {
                    BuyPresenter.this.checkView.onCheckSu(complete);
                }
            }

            @Override
            public void onQueryError(String msg) {
                if (BuyPresenter.this.checkView != null) {
                    BuyPresenter.this.checkView.onCheckErr(msg);
                }
            }
        });
    }

    /**
     * Order for the payment platform; the amounts are in fen.
     */
    public void placeOrder(String itemId, int productId, String amount, String productPrice,
                           int buyNow, int productType, int payPlatform,
                           String couponActivityId, String couponId, String source,
                           int studyCurrency, int option, int hbFqNum, int hbFqSellerPercent, int hbFlag,
                           String attrSource) {
        // All arguments are passed through unchanged; the amounts stay strings in fen.
        payRequest.requestPayInfo(itemId, productId, amount, productPrice, buyNow, productType, payPlatform,
                couponActivityId, couponId, source, studyCurrency, option, hbFqNum, hbFqSellerPercent, hbFlag, attrSource);
    }

    /**
     * Purchase paid from the wallet balance.
     */
    public void placeOrder(int productId, int productType, long productPrice, String actId, String couponId,
                           String source, long studyCurrency, int option, String attrSource) {
        // Differs from the other overload in its long price and the absence of a payment platform,
        // and its result comes back as onBuySu or onBuyErr.
        buyRequest.requestPrice(productId, productType, productPrice, actId, couponId, source, studyCurrency, option, attrSource);
    }

    /**
     * Call after the payment platform returns; the answer goes to checkView.
     */
    public void queryPayStatus(String orderId, int productId, int buyNow, int productType) {
        payRequest.queryPayResult(orderId, productId, buyNow, productType);
    }

    /**
     * Call when the page goes away. Requests already sent are not stopped here; their answers are
     * simply no longer delivered.
     */
    public void release() {
        orderView = null;
        couponView = null;
        checkView = null;
    }
}
