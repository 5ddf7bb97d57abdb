/*
 * Runs the payment calls for a purchase and passes every result to one PaymentCallback. The wallet
 * balance is fetched directly through NetworkManager, with this object as the callback. The
 * balance purchase, the platform order and the paid check go to a CouponPriceRequest and a
 * PayInfoRequest, built in the constructor with callbacks that forward to the view. All of these
 * paths share the nullable view field. release() clears it and each forwarding step checks it, so
 * results that arrive after release are dropped.
 */
package com.netease.vopen.feature.payment.presenter;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.payment.bean.PayInfoBean;
import com.netease.vopen.feature.payment.bean.PriceByCouponBean;
import com.netease.vopen.feature.payment.bean.WalletBean;
import com.netease.vopen.feature.payment.request.CouponPriceRequest;
import com.netease.vopen.feature.payment.request.PayInfoRequest;
import com.netease.vopen.feature.payment.views.PaymentCallback;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * 组合课程支付: wallet balance, purchase from the balance, order for the shortfall and the paid
 * check.
 */
public class PaymentPresenter implements NetworkCallback {

    /**
     * Request id of the wallet call; networkCallBack ignores any other id that reaches this
     * callback.
     */
    private static final int REQ_WALLET = 1;

    /**
     * Not final because release() sets it to null; every relay below reads it afresh and skips the
     * call when it is null.
     */
    private PaymentCallback view;
    private final CouponPriceRequest buyRequest;
    private final PayInfoRequest payRequest;

    public PaymentPresenter(PaymentCallback callback) {
        this.view = callback;
        // Outcomes of this request are mapped onto the view: success or error of the balance
        // purchase, and the loaded price or failure of a coupon.
        buyRequest = new CouponPriceRequest(new CouponPriceRequest.CouponPriceCallback() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.onBuySu();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (view != null) {
                    view.onBuyErr(code, message);
                }
            }

            @Override
            public void onPriceLoaded(PriceByCouponBean bean) {
                if (view != null) {
                    view.onCouponApplySu(bean);
                }
            }

            @Override
            public void onFailure(String message) {
                if (view != null) {
                    view.onCouponApplyErr(message);
                }
            }
        });
        // Maps order creation to onPaySu or onPayErr, and the paid query to onCheckSu or
        // onCheckErr.
        payRequest = new PayInfoRequest(new PayInfoRequest.PayInfoCallback() {
            @Override
            public void onPayInfo(PayInfoBean info) {
                if (view != null) {
                    view.onPaySu(info);
                }
            }

            @Override
            public void onError(String msg) {
                if (view != null) {
                    view.onPayErr(msg);
                }
            }

            @Override
            public void onQueryResult(boolean complete) {
                if (view != null) {
                    view.onCheckSu(complete);
                }
            }

            @Override
            public void onQueryError(String msg) {
                if (view != null) {
                    view.onCheckErr(msg);
                }
            }
        });
    }

    public void getWalletInfo() {
        // The answer comes back through networkCallBack under REQ_WALLET; no user data bundle is
        // attached.
        NetworkManager.getInstance().startRequest(this, REQ_WALLET, null, ApiEndpoints.accountBalanceUrl);
    }

    public void buyByBalance(int productId, int productType, long productPrice, String actId, String couponId,
                             String source, long studyCurrency, int option, String attrSource) {
        // Only delegates; CouponPriceRequest decides which of the buyRequest callbacks fires.
        buyRequest.requestPrice(productId, productType, productPrice, actId, couponId, source, studyCurrency, option, attrSource);
    }

    public void requestPay(String itemId, int productId, String amount, String productPrice,
                           int buyNow, int productType, int payPlatform,
                           String couponActivityId, String couponId, String source,
                           int studyCurrency, int option, int hbFqNum, int hbFqSellerPercent, int hbFlag,
                           String attrSource) {
        payRequest.requestPayInfo(itemId, productId, amount, productPrice, buyNow, productType, payPlatform,
                couponActivityId, couponId, source, studyCurrency, option, hbFqNum, hbFqSellerPercent, hbFlag, attrSource);
    }

    /**
     * The answer reaches the view through onCheckSu with the completion flag, or through
     * onCheckErr.
     */
    public void checkPayResult(String orderId, int productId, int buyNow, int productType) {
        payRequest.queryPayResult(orderId, productId, buyNow, productType);
    }

    /**
     * Clearing the view first means a response still in flight stops at a null check instead of
     * reaching a released view. This holds whether it comes from NetworkManager or from either
     * request object.
     */
    public void release() {
        view = null;
        NetworkManager.getInstance().cancel(this);
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        // Other ids, or a call after release(), return without telling the view.
        if (id != REQ_WALLET || view == null) {
            return;
        }
        // Success needs both a 200 code and a bean that parses. For example, a 200 whose body
        // fails to parse falls through to the error below and carries response.message.
        if (response.code == 200) {
            WalletBean bean = response.parse(WalletBean.class);
            if (bean != null) {
                view.onGetWalletInfoSu(bean);
                return;
            }
        }
        // Code -1 gets a fixed network-problem text instead of the response message.
        view.onGetWalletInfoErr(response.code == -1 ? "网络异常，请检查网络" : response.message);
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
