/*
 * Converts amounts kept in hundredths to yuan, e.g. 1999 becomes 19.99.
 */
package com.netease.vopen.pay;

public class CurrencyUtil {

    public static double toYuan(long cents) {
        return cents / 100.0;
    }

}
