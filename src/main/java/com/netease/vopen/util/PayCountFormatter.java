/*
 * Formats a count for display: below 10000 it uses pay_count with the raw number, and from 10000
 * up it uses pay_w_count with the count in units of 10000.
 */
package com.netease.vopen.util;

import android.content.Context;

import com.netease.vopen.R;

/**
 * 帮点工具类
 */

public class PayCountFormatter {

    public static String formatPayCount(Context context, int payCount) {
        if (context == null) {
            return "";
        }
        if (payCount < 10000) {
            return context.getResources().getString(R.string.pay_count, payCount);
        } else if (payCount >= 10000) {
            // An exact multiple prints as a whole number, so 30000 gives "3" rather than "3.0".
            if (payCount % 10000 == 0) {
                return context.getResources().getString(R.string.pay_w_count, "" + (payCount / 10000));
            } else {
                // For example, 12345 gives 1.2345, which FileSizeUtil.roundToScale then rounds to
                // one decimal place.
                float currentCount = payCount / 10000f;
                String formatString = String.valueOf(FileSizeUtil.roundToScale(currentCount, 1));
                return context.getResources().getString(R.string.pay_w_count, formatString);
            }
        } else {
            return "";
        }
    }
}
