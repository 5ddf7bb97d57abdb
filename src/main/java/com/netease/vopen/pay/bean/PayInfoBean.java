/*
 * Holds the payment parameters and order id that PayOrderRequest parses from a successful order
 * response.
 */
package com.netease.vopen.pay.bean;

public class PayInfoBean {

    public long timestamp;

    public String appid;

    public String noncestr;

    public String partnerid;

    public String prepayid;

    public String packageValue;

    public String sign;

    public String orderId;
}
