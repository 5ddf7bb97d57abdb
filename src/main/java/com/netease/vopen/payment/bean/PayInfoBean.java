/*
 * Plain holder of an order id with prepay, nonce, timestamp and signature fields.
 */
package com.netease.vopen.payment.bean;

public class PayInfoBean {
    public String orderId;
    public String appid;
    public String noncestr;
    public String packageValue;
    public String partnerid;
    public String prepayid;
    public String sign;
    public long timestamp;
}
