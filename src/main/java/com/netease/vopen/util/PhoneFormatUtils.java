package com.netease.vopen.util;

import android.text.TextUtils;

/**
 * Phone numbers as the account screens show them.
 */
public class PhoneFormatUtils {

    /**
     * An 11-digit mobile number keeps its first 3 and last 4 digits, the middle is masked
     * (13812345678 -> 138****5678). Anything else is returned unchanged ("" for null).
     */
    public static String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
