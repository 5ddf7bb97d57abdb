/*
 * Places orders and checks their status with the server, reporting every result through one
 * PayOrderCallback. buyItem uses request id 1 and queryOrder uses id 2. networkCallBack switches
 * on that id so each reply reaches the right callback methods. A successful order yields parsed
 * payment parameters. A successful query yields a boolean.
 */
package com.netease.vopen.pay.request;

import android.os.Bundle;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.pay.bean.PayInfoBean;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;

/**
 * 下单及查询订单
 *
 */
public class PayOrderRequest implements NetworkCallback {

    private PayOrderCallback callback = null;

    public PayOrderRequest(PayOrderCallback callback) {
        this.callback = callback;
    }

    public interface PayOrderCallback {

        /**
         * 下单成功，返回支付信息
         */
        void onPayInfo(PayInfoBean info);

        /**
         * 错误信息
         */
        void onError(String err);

        /**
         * 订单查询结果
         */
        void onOrderChecked(boolean succ);

        /**
         * 订单查询失败
         */
        void onOrderError(String err);
    }

    /**
     * payPlatform 支付平台
     */
    public void buyItem(String itemId, int packetId, long amount, long price,
                        int buyNow, int cid, int productType, int payPlatform) {
        HashMap<String, String> param = new HashMap<>();
        // Optional fields are left out of the request: itemId when it is empty, and packetId and
        // price unless they are greater than zero. For example, price 0 sends no price key, while
        // amount, payPlatform, buyNow, columnId and productType are always sent.
        if (!StringUtils.isEmpty(itemId))
            param.put("itemId", itemId);
        param.put("amount", amount + "");
        if (packetId > 0)
            param.put("packetId", packetId + "");
        param.put("payPlatform", payPlatform + "");
        if (price > 0)
            param.put("price", price + "");
        param.put("buyNow", buyNow + "");
        param.put("columnId", cid + "");
        param.put("productType", productType + "");
        NetworkManager.getInstance().requestWithParamsAndHeaders(this, 1, null, ApiUrls.BUY_ITEM_URL, param, null);
    }

    /**
     * 查询订单
     */
    public void queryOrder(String orderId, int packetId, int buyNow, int cid) {
        HashMap<String, String> param = new HashMap<>();
        param.put("orderId", orderId + "");
        param.put("packetId", "");
        param.put("buyNow", buyNow + "");
        param.put("columnId", cid + "");
        // Request id 2 marks this as a query, so the reply goes to the query branch instead of the
        // order branch.
        NetworkManager.getInstance().requestWithParamsAndHeaders(this, 2, null, ApiUrls.QUERY_ORDER_URL, param, null);
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse response) {
        switch (requestId) {
            case 1:
                // 下单购买
                switch (response.code) {
                    case 200:
                        // On 200 the response data is parsed into PayInfoBean and handed to
                        // onPayInfo as it is.
                        PayInfoBean info = response.parseData(PayInfoBean.class);
                        callback.onPayInfo(info);
                        break;
                    // Code -1 gets a fixed network-failure message, and any other code passes the
                    // server message through.
                    case -1:
                        callback.onError("网络异常，请检查网络");
                        break;
                    default:
                        callback.onError(response.message);
                        break;
                }
                break;
            case 2:
                // 查询订单
                switch (response.code) {
                    case 200:
                        // The check succeeds when the string form of the data contains true
                        // anywhere. For example, data {"status":true} gives succ true, and data
                        // {"status":false} gives false.
                        boolean succ = response.data.toString().contains("true");
                        callback.onOrderChecked(succ);
                        break;
                    // Query failures go through onOrderError, separate from the order-placement
                    // errors sent to onError.
                    case -1:
                        callback.onOrderError("网络异常，请检查网络");
                        break;
                    default:
                        callback.onOrderError(response.message);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int requestId) {

    }
}
