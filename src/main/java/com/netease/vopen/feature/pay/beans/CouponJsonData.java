/*
 * Same shape as CouponData, but without implementing Serializable.
 */
package com.netease.vopen.feature.pay.beans;

import java.util.List;

public class CouponJsonData {
    public List<CouponBean> items;
    public int totalNum;
}
