/*
 * Fetches the final payable price, checks an order's price and closes an order, delivering each
 * result to a PaymentActions.PaymentListener. Each public method first asks NetworkManager to
 * cancel the request this instance started under the same id (100, 162 or 172), then starts a new
 * one. In this way a newer call of one kind replaces an older pending call of that kind.
 * networkCallBack maps each id to its pair of listener methods and does nothing when the listener
 * is null.
 */
package com.netease.vopen.feature.payment.request;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.payment.bean.FinalPriceInfoBean;
import com.netease.vopen.feature.payment.bean.OrderPriceChangeBean;
import com.netease.vopen.feature.payment.contract.PaymentActions;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.text.TextUtil;

import java.util.HashMap;

/**
 * 主要用来验证最终价格的请求请求
 */
public class PriceInfoRequest implements NetworkCallback {

    private PaymentActions.PaymentListener listener;

    public PriceInfoRequest(PaymentActions.PaymentListener listener){
        this.listener = listener;
    }

    //获取最终支付价格
    public void requestFinalPrice(String productId, int productType, String couponId, String actId){
        // Cancels the previous final-price request so that only the latest coupon choice is
        // answered.
        NetworkManager.getInstance().cancel(this, 100);

        HashMap<String, String> param = new HashMap<>();
        param.put("productId", productId);
        param.put("productType", productType + "");
        // couponId and couponActivityId are always sent, as an empty string when absent.
        param.put("couponId", TextUtil.isEmpty(couponId) ? "" : couponId);
        param.put("couponActivityId", TextUtil.isEmpty(actId) ? "" : actId);
        NetworkManager.getInstance().startRequest(this, 100, null, ApiEndpoints.couponFinalPriceUrl, param, null);
    }

    //获取订单信息
    public void requestOrderPrice(String productId, int productType, String couponId, String actId, int amount,int option){
        NetworkManager.getInstance().cancel(this,162);
        HashMap<String,String> param = new HashMap<String, String>();
        param.put("productId",productId);
        param.put("productType",productType+"");
        param.put("couponId", TextUtil.isEmpty(couponId)?"":couponId);
        // Unlike requestFinalPrice, the activity goes under activityId and only when present.
        // option and studyCurrency are sent only when positive.
        if(!TextUtil.isEmpty(actId)) param.put("activityId",actId);
        if(option>0) param.put("option",option+"");
        if(amount>0) param.put("studyCurrency",amount+"");
        NetworkManager.getInstance().startPostRequest(this,162,null,ApiEndpoints.delegateCheckUrl,param,null);
    }

    public void checkOrderStatus(String orderId){
        NetworkManager.getInstance().cancel(this,172);
        HashMap<String,String> param = new HashMap<String, String>();
        param.put("orderId",orderId);
        // Posts only the order id to the close endpoint under id 172.
        NetworkManager.getInstance().startPostRequest(this,172,null,ApiEndpoints.delegateCloseUrl,param,null);
    }


    @Override
    public void onPreExecute(int what) {

    }

    @Override
    public void onCancelled(int what) {

    }

    @Override
    public void networkCallBack(int what, Bundle extras, NetResponse response) {
        // 使用折扣和优惠券后的实际金额
        if (what==100){
            if (listener!=null){
                // There is no separate network-failure case here: every non-200 code reaches
                // onFinalPriceError with the response message.
                if (response.code==200){
                    FinalPriceInfoBean finalPriceInfoBean = response.parse(FinalPriceInfoBean.class);
                    listener.onFinalPriceLoaded(finalPriceInfoBean);
                }else {
                    listener.onFinalPriceError(response.code, response.message);
                }
            }
        }else if (what == 162){//订单信息
            if (listener != null){
                if (response.code == 200){
                    OrderPriceChangeBean orderPriceChangeBean = response.parse(OrderPriceChangeBean.class);
                    // A 200 response that parses to null is reported through onOrderPriceError
                    // with code 200 and the response message.
                    if (orderPriceChangeBean!=null){
                        listener.onOrderPriceChanged(orderPriceChangeBean);
                    }else {
                        listener.onOrderPriceError(response.code,response.message);
                    }
                }else {
                    listener.onOrderPriceError(response.code,response.message);
                }
            }
        }else if (what == 172){
            if (listener!=null){
                // Success carries no data; any other code goes to onStatusError.
                if (response.code==200){
                    listener.onStatusSuccess();
                }else {
                    listener.onStatusError(response.code,response.message);
                }
            }
        }
    }
}
