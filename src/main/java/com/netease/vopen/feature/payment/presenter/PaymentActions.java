/*
 * Drives the help-pay order flow for one view that is both a PaymentView and a UserCallback. Price
 * and order-status calls go through PriceInfoRequest, which calls back into this class as its
 * listener. Each answer is then forwarded to the matching PaymentView method. Starting the
 * help-pay order goes through PayInfoRequest with platform 12, and its answers go to the
 * UserCallback methods.
 */
package com.netease.vopen.feature.payment.presenter;

import com.netease.vopen.feature.payment.bean.FinalPriceInfoBean;
import com.netease.vopen.feature.payment.bean.OrderPriceChangeBean;
import com.netease.vopen.feature.payment.bean.PayInfoBean;
import com.netease.vopen.feature.payment.request.PayInfoRequest;
import com.netease.vopen.feature.payment.request.PriceInfoRequest;
import com.netease.vopen.feature.payment.views.PaymentView;
import com.netease.vopen.feature.payment.views.UserCallback;

/**
 * 帮付订单: asks the final price with the chosen coupon, starts a help-pay order (pay platform 12)
 * and cancels one.
 */
public class PaymentActions implements com.netease.vopen.feature.payment.contract.PaymentActions.PaymentListener {

    /**
     * Platform code used for pay-by-a-friend orders.
     */
    public static final int PAY_PLATFORM_FRIEND = 12;

    private final PaymentView view;
    private final UserCallback orderView;
    private final PriceInfoRequest priceRequest;
    private final PayInfoRequest payRequest;

    /**
     * The intersection bound makes the caller pass one object serving both roles; it must be
     * non-null, since every callback calls it without a check.
     */
    public <V extends PaymentView & UserCallback> PaymentActions(V view) {
        this.view = view;
        this.orderView = view;
        // Passing this registers the class as the request's listener; the fully qualified
        // interface name avoids a clash with this class's own simple name.
        priceRequest = new PriceInfoRequest(this);
        payRequest = new PayInfoRequest(new PayInfoRequest.PayInfoCallback() {
            @Override
            public void onPayInfo(PayInfoBean info) {
                orderView.onPaySu(info);
            }

            @Override
            public void onError(String msg) {
                orderView.onPayErr(msg);
            }

            @Override
            public void onQueryResult(boolean complete) {
                orderView.onCheckSu(complete);
            }

            @Override
            public void onQueryError(String msg) {
                orderView.onCheckErr(msg);
            }
        });
    }

    public void requestPriceCheck(String productId, int productType, String couponId, String activityId) {
        priceRequest.requestFinalPrice(productId, productType, couponId, activityId);
    }

    public void requestHelpPay(String productId, int productType, String couponId, String activityId,
                               int studyCurrency, int option) {
        // A productId that is not a decimal int, e.g. "abc", is sent as 0; "1024" is sent as 1024.
        int id = 0;
        try {
            id = Integer.parseInt(productId);
        } catch (NumberFormatException e) {
            id = 0;
        }
        // A help-pay order sends an empty itemId, source and attrSource, amounts of "0", buyNow 1,
        // and -1 for the three installment fields.
        payRequest.requestPayInfo("", id, "0", "0", 1, productType, PAY_PLATFORM_FRIEND,
                activityId, couponId, "", studyCurrency, option, -1, -1, -1, "");
    }

    /**
     * The order id goes to checkOrderStatus, whose answer arrives in onStatusSuccess or
     * onStatusError and is reported as cancelOrderSuc or cancelOrderErr.
     */
    public void cancelOrder(String orderId) {
        priceRequest.checkOrderStatus(orderId);
    }

    /**
     * Each listener method forwards its answer unchanged to one PaymentView method.
     */
    @Override
    public void onFinalPriceLoaded(FinalPriceInfoBean bean) {
        view.getFinalPriceInfoSuc(bean);
    }

    @Override
    public void onFinalPriceError(int code, String message) {
        view.getFinalPriceInfoErr(code, message);
    }

    @Override
    public void onOrderPriceChanged(OrderPriceChangeBean bean) {
        view.checkOrderPriceChangeSuc(bean);
    }

    @Override
    public void onOrderPriceError(int code, String message) {
        view.checkOrderPriceChangeErr(code, message);
    }

    @Override
    public void onStatusSuccess() {
        view.cancelOrderSuc();
    }

    @Override
    public void onStatusError(int code, String message) {
        view.cancelOrderErr(code, message);
    }
}
