/*
 * Read-only view of one purchase: its start and end times, cid, package id and price, marked
 * serializable so it can be passed around as one object.
 */
package com.netease.vopen.pay.bean;

import java.io.Serializable;

/**
 * 购买信息
 *
 */
public interface IBuyInfo extends Serializable {

    /**
     * 获取结束时间
     */
    long getEndTime();

    /**
     * 获取开始时间
     */
    long getStartTime();

    /**
     * 获取cid
     */
    int getCid();

    /**
     * 获取包id
     */
    int getPackageId();

    long getPrice();

}
