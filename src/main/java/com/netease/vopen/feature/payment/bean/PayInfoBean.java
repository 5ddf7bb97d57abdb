package com.netease.vopen.feature.payment.bean;

/**
 * 下单结果: the order id and the parameters handed to the payment platform.
 */
public class PayInfoBean {
    public String orderId;
    /**
     * 1 WeChat, 3 Alipay, 12 pay by a friend.
     */
    public String payPlatform;
    /**
     * Alipay order string.
     */
    public String body;
    /**
     * Help-pay link and its share image.
     */
    public String link;
    public String image;
    public String appid;
    public String noncestr;
    public String packageValue;
    public String partnerid;
    public String prepayid;
    public String sign;
    public long timestamp;
}
