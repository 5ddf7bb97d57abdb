/*
 * Sends a signed POST to the buy endpoint and reports the outcome to a CouponPriceCallback.
 * requestPrice collects only the parameters that carry a value, signs them, adds the signature
 * under sign, and starts the request with request id 1. networkCallBack later receives the
 * response for that id and calls either onError or onSuccess. The listener given to the
 * constructor is used for every response. isNoneBlank and isBlank serve only the signing loop.
 */
package com.netease.vopen.feature.payment.request;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.payment.bean.PriceByCouponBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.util.text.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CouponPriceRequest implements NetworkCallback {

    private CouponPriceCallback listener = null;

    public CouponPriceRequest(CouponPriceCallback listener) {
        this.listener = listener;
    }

    public interface CouponPriceCallback {
        void onSuccess();

        void onError(int code, String message);

        void onPriceLoaded(PriceByCouponBean bean);

        void onFailure(String message);
    }

    public void requestPrice(int producId, int producType, long productPrice,
                             String actId, String couponId, String source, long studyCurrency, int option, String attrSource) {
        StringBuffer kv = new StringBuffer();
        HashMap<String, String> map = new HashMap<String, String>();
        // Only positive values count; a zero or negative option or studyCurrency is left out of
        // both the request and the signature.
        if (option>0){
            map.put("option", option + "");
        }
        if (studyCurrency>0){
            map.put("studyCurrency", studyCurrency + "");
        }
        if (TextUtil.isEmpty(couponId) == false) {
            map.put("couponId", couponId);
        }
        // The current time in milliseconds, so each call signs a different string even when all
        // other parameters are the same.
        map.put("nonceStr", System.currentTimeMillis() + "");
        if (producId > 0)
            map.put("productId", producId + "");
        if (productPrice > 0)
            map.put("productPrice", productPrice + "");
        if (TextUtil.isEmpty(source) == false) {
            map.put("source", source);
        }

        if (TextUtil.isEmpty(attrSource) == false) {
            map.put("attrSource", attrSource);
        }

        // Together with nonceStr, productType is always present, so the signed string always has
        // pairs before the key entry.
        map.put("productType", producType + "");
        if (TextUtil.isEmpty(actId) == false) {
            map.put("activityId", actId);
        }

        // 按参数名排序后拼接签名串
        List<String> keys = new ArrayList<String>(map.keySet());
        // Sorted in natural String order, which is case sensitive. Example: nonceStr=123,
        // productId=5 and productType=1 sort in that order and join as
        // nonceStr=123&productId=5&productType=1.
        Collections.sort(keys);
        // Counts the pairs appended so far, so that only the first pair goes in without a leading
        // &.
        int flag = 0;
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = map.get(key);
            // Pairs with a blank key or value, with the literal value null, or with the key sign,
            // key or paySign are left out of the signed string. They stay in the map and are still
            // sent.
            if (isNoneBlank(key, value) && !"sign".equals(key) && !"key".equals(key) && !"null".equals(value)) {
                if ("paySign".equals(key))
                    continue;
                kv.append((flag == 0 ? "" : "&") + key + "=" + value);
                flag++;
            }
        }

        // The key entry is appended after all sorted pairs and is never put into the map itself.
        kv.append("&key=" + "YOUR_SIGN_KEY");
        // The MD5 result from HashUtils is upper-cased and stored under sign only after hashing,
        // so the signature is not part of its own input.
        String sign = HashUtils.md5(kv.toString());
        sign = sign.toUpperCase();
        map.put("sign", sign);

        // Request id 1 routes the response to the first branch of networkCallBack.
        NetworkManager.getInstance().startPostRequest(this, 1, null, ApiEndpoints.payBuyUrl, map, null);
    }

    // 所有参数都不为空白时返回true
    private static boolean isNoneBlank(String... args) {
        // Every argument is checked even after one fails, because &= does not short-circuit. A
        // null or empty argument list gives false.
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
     * Null, empty and all-whitespace strings count as blank. Character.isWhitespace also treats
     * tabs and newlines as whitespace, while " a " is not blank.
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
            // A code of -1 is treated as a network failure and gets a fixed message; any other
            // non-200 code passes the server message through.
            if (response.code == -1) {
                listener.onError(response.code, "网络异常，请检查网络");
            } else if (response.code != 200) {
                listener.onError(response.code, response.message);
            } else {
                listener.onSuccess();
            }
        } else if (what == 2) {
            if (response.code == -1) {
                listener.onFailure("网络异常，请检查网络");
            } else if (response.code != 200) {
                listener.onFailure(response.message);
            } else {
                PriceByCouponBean bean = response.parse(PriceByCouponBean.class);
                listener.onPriceLoaded(bean);
            }
        }
    }
}
