package com.netease.vopen.feature.payment.bean;

/**
 * 帮付订单价格校验结果
 */
public class OrderPriceChangeBean {
    /**
     * 1 = the price of the earlier help-pay order is still valid.
     */
    public int priceValid;
    public String orderId;
}
