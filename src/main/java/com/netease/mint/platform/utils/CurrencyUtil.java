package com.netease.mint.platform.utils;

import java.text.DecimalFormat;

/**
 * Money amounts as the answer game shows them.
 */
public final class CurrencyUtil {

    private CurrencyUtil() {
    }

    /** At most two decimals, none where the amount is whole (12.5 shows 12.5, 3.0 shows 3). */
    public static String format(double amount) {
        return new DecimalFormat("0.##").format(amount);
    }
}
