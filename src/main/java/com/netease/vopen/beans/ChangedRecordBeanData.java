/*
 * One entry of a balance change record: order id, amount text, trade description, time and
 * consumed quantity, plus type codes, of which TYPE_COIN is named here.
 */
package com.netease.vopen.beans;

public class ChangedRecordBeanData {

    /**
     * 订单Id
     */
    public String orderId;
    /**
     * 金额：单位默认元
     */
    public String money;
    public String expiredContent;
    public String tradeDesc;
    /**
     * 发放时间
     */
    public long createTime;
    /**
     * 消耗的数量
     */
    public long amount;
    public int type;
    /** 消费的类型 **/
    public int tradeType;


    public static final int TYPE_COIN = 10;
}
