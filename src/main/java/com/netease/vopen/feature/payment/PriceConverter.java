/*
 * toYuan divides by 100.0 in double arithmetic, so 1999 gives 19.99 and 5 gives 0.05.
 */
package com.netease.vopen.feature.payment;

/**
 * 用于不同货币单位的转换
 * 1分=0.01元。
 */
public class PriceConverter {
    public static double toYuan(long price) {
        return price / 100.0;
    }
}
