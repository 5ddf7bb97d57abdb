/*
 * Requests payment parameters for a purchase and checks whether a payment finished, reporting both
 * through one PayInfoCallback. requestPayInfo signs its parameters the same way as
 * CouponPriceRequest: sorted key=value pairs, then the key entry, then the upper-cased MD5 stored
 * under sign. It then posts them with request id 1. queryPayResult sends an unsigned map through
 * startRequest with id 2. networkCallBack uses the id to choose between onPayInfo/onError and
 * onQueryResult/onQueryError, so one instance can serve both calls.
 */
package com.netease.vopen.feature.payment.request;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.payment.bean.PayInfoBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.util.text.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PayInfoRequest implements NetworkCallback {
    private PayInfoCallback listener = null;

    public PayInfoRequest(PayInfoCallback listener) {
        this.listener = listener;
    }

    public interface PayInfoCallback {
        void onPayInfo(PayInfoBean info);

        void onError(String msg);

        void onQueryResult(boolean complete);

        void onQueryError(String msg);
    }

    /**
     * @param itemId            itemId
     * @param productId         productId
     * @param amount            amount
     * @param productPrice      productPrice
     * @param buyNow            buyNow
     * @param productType       产品类型
     * @param payPlatform       支付平台
     * @param couponActivityId  活动id
     * @param couponId          优惠券id
     * @param source            来源
     * @param studyCurrency     学币数量
     * @param option            option
     * @param hbFqNum           花呗分期数，小于0时不传
     * @param hbFqSellerPercent 花呗分期手续费率，小于0时不传
     * @param hbFlag            花呗支付标记，小于0时不传
     * @param attrSource        付费来源
     */
    public void requestPayInfo(String itemId, int productId, String amount, String productPrice,
                               int buyNow, int productType, int payPlatform,
                               String couponActivityId, String couponId, String source,
                               int studyCurrency, int option, int hbFqNum, int hbFqSellerPercent, int hbFlag,
                               String attrSource) {
        StringBuffer kv = new StringBuffer();
        HashMap<String, String> map = new HashMap<String, String>();
        // A zero or negative option or studyCurrency is neither sent nor signed.
        if (option > 0)
            map.put("option", option + "");
        if (studyCurrency > 0)
            map.put("studyCurrency", studyCurrency + "");
        // amount is always put in the map. A null amount becomes the text "null", which the
        // signing loop skips, so that value is sent but not signed.
        map.put("amount", "" + amount);
        map.put("buyNow", buyNow + "");
        if (TextUtil.isEmpty(couponId) == false) {
            map.put("couponId", couponId);
        }
        if (TextUtil.isEmpty(itemId) == false) {
            map.put("itemId", itemId);
        }
        map.put("nonceStr", System.currentTimeMillis() + "");
        map.put("payPlatform", payPlatform + "");
        if (productId > 0)
            map.put("productId", productId + "");
        // productPrice is put in as given; a null or blank value is kept out of the signature by
        // the isNoneBlank check.
        map.put("productPrice", productPrice);
        // Any value of -1 or below means the parameter is not sent; 0 is a real value and is both
        // sent and signed.
        if (hbFqNum > -1) map.put("hbFqNum", hbFqNum + "");
        if (hbFqSellerPercent > -1) map.put("hbFqSellerPercent", hbFqSellerPercent + "");
        if (hbFlag > -1) map.put("hbFlag", hbFlag + "");

        if (TextUtil.isEmpty(source) == false) {
            map.put("source", source);
        }

        if (TextUtil.isEmpty(attrSource) == false) {
            map.put("attrSource", attrSource);
        }

        map.put("productType", productType + "");
        if (TextUtil.isEmpty(couponActivityId) == false) {
            map.put("activityId", couponActivityId);
        }

        // 按参数名排序后拼接签名串
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);
        int flag = 0;
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = map.get(key);
            // Pairs that are blank, have the literal value null, or use the key sign, key or
            // paySign stay out of the signed string but remain in the request.
            if (isNoneBlank(key, value) && !"sign".equals(key) && !"key".equals(key) && !"null".equals(value)) {
                if ("paySign".equals(key))
                    continue;
                kv.append((flag == 0 ? "" : "&") + key + "=" + value);
                flag++;
            }
        }

        // The key entry closes the string and is not sent as a parameter.
        kv.append("&key=" + "YOUR_SIGN_KEY");
        // Hashed before sign is added, so the signature never covers itself.
        String sign = HashUtils.md5(kv.toString());
        sign = sign.toUpperCase();
        map.put("sign", sign);

        // Request id 1 routes the response to onPayInfo or onError.
        NetworkManager.getInstance().startPostRequest(this, 1, null, ApiEndpoints.payRechargeUrl, map, null);
    }

    /**
     * A plain purchase with no coupon, activity, source, coins or option. The zeros fail the >0
     * guards and the -1 values fail the >-1 guards, so none of those keys are sent.
     */
    public void requestPayInfo(String itemId, int productId, String amount, String productPrice,
                               int buyNow, int productType, int payPlatform) {
        requestPayInfo(itemId, productId, amount, productPrice,buyNow,
                productType,payPlatform,"","","",0,0,-1,-1,-1,"");
    }

    /**
     * 查询支付结果
     */
    public void queryPayResult(String orderId, int productId, int buyNow, int productType) {
        // There is no nonceStr or sign here; the map goes out exactly as built. Note that orderId
        // + "" turns a null order id into the text "null".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("buyNow", buyNow + "");
        map.put("productId", productId + "");
        map.put("orderId", orderId + "");
        map.put("productType", productType + "");
        // Request id 2 routes the response to onQueryResult or onQueryError.
        NetworkManager.getInstance().startRequest(this, 2, null, ApiEndpoints.rechargeVerifyUrl, map, null);
    }

    // 所有参数都不为空白时返回true
    private static boolean isNoneBlank(String... args) {
        // Evaluates every argument, because &= does not short-circuit. An empty or null argument
        // list gives false.
        boolean result = false;
        if ((args == null) || (args.length == 0)) {
            result = false;
        } else {
            result = true;
            for (String param : args) {
                result &= (!isBlank(param));
            }
        }
        return result;
    }

    /**
     * Null, empty and all-whitespace strings are blank under Character.isWhitespace.
     */
    private static boolean isBlank(String value) {
        if (value == null) {
            return true;
        }
        int len = value.length();
        if (len == 0) {
            return true;
        } else {
            for (int i = 0; i < len; i++) {
                if (!Character.isWhitespace(value.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void onPreExecute(int what) {

    }

    @Override
    public void onCancelled(int what) {

    }

    @Override
    public void networkCallBack(int what, Bundle extras, NetResponse response) {
        if (what == 1) {
            // A code of -1 gets the fixed network message; any other non-200 code passes the
            // server message.
            if (response.code == -1) {
                listener.onError("网络异常，请检查网络");
            } else if (response.code != 200) {
                listener.onError(response.message);
            } else {
                PayInfoBean payInfo = response.parse(PayInfoBean.class);
                listener.onPayInfo(payInfo);
            }
        } else if (what == 2) {
            if (response.code == -1) {
                listener.onQueryError("网络异常，请检查网络");
            } else if (response.code == 200) {
                // data is compared with a boxed Integer 1, so only an Integer equal to 1 reports
                // complete. Any other value, including other number types, reports not complete.
                boolean complete = response.data.equals(1) ? true : false;
                listener.onQueryResult(complete);
            } else {
                listener.onQueryError(response.message);
            }
        }
    }
}
