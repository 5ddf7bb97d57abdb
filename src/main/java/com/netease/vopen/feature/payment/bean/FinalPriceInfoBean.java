/*
 * Holds the order's price breakdown as parsed from the server: product display data, amounts,
 * coupon and limited-offer state, and the pay methods on offer.
 */
package com.netease.vopen.feature.payment.bean;

import java.util.List;

/**
 * 订单最终价格信息 (amounts in yuan unless named otherwise)
 */
public class FinalPriceInfoBean {
    public String productName;
    public String imageHorizontalUrl;
    public List<String> productTags;

    /**
     * Float amounts in yuan; only the coupon's realDiscountAmount is in fen.
     */
    public float originPrice;
    public float finalPrice;
    public float finalNeedCoin;
    public float validateBalance;
    public float useBalance;
    public float minRechargeAmount;

    /**
     * Study currency counts are ints while its unit price is a float.
     */
    public int validateStudyCurrency;
    public int minStudyCurrency;
    public float studyCurrencyPrice;

    /**
     * 0 no coupon available, 3 coupon not used, otherwise couponInfo holds the coupon used.
     */
    public int priceCouponStatus;
    /**
     * Meaningful only when priceCouponStatus is neither 0 nor 3.
     */
    public CouponInfoBean couponInfo;

    public long limitActivityId;
    /**
     * 1 time-limited, otherwise quantity-limited.
     */
    public int limitDiscountType;
    /**
     * Together with limitDiscount, describes the limited offer named by limitActivityId.
     */
    public int remainLimitSecond;
    public float limitDiscount;

    /**
     * One entry per payment platform; extMap holds the installment options of that platform.
     */
    public List<PayMethodInfoListBean> payMethodInfoList;

    public static class CouponInfoBean {
        public String couponId;
        public String activityId;
        /**
         * 分
         */
        public long realDiscountAmount;
    }

    public static class PayMethodInfoListBean {
        public int payPlatform;
        public String payDesc;
        public ExtMapBean extMap;
    }

    public static class ExtMapBean {
        public int hbFlag;
        public String hbFreeMsg;
        public List<HbFqInfosBean> hbFqInfos;
    }

    public static class HbFqInfosBean {
        public String hbFqStr;
        public String hbFqPriceStr;
        public int hbFqNum;
        public int hbFqSellerPercent;
    }
}
