package com.netease.httpdns.util;

import java.util.regex.Pattern;

/**
 * Whether a text is an IPv4 or IPv6 address literal rather than a host name.
 */
public final class IpTypeUtil {
    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern IPV6_CHARS = Pattern.compile("[0-9A-Fa-f:.]+");

    private IpTypeUtil() {
    }

    public static boolean isIpv4(String text) {
        return text != null && IPV4.matcher(text).matches();
    }

    /** Hex groups and colons (at least two), an IPv4 tail allowed; "::" at most once. */
    public static boolean isIpv6(String text) {
        if (text == null || !text.contains(":") || !IPV6_CHARS.matcher(text).matches()) {
            return false;
        }
        if (text.indexOf("::") != text.lastIndexOf("::")) {
            return false;
        }
        String[] groups = text.split(":", -1);
        if (groups.length < 3 || groups.length > 9) {
            return false;
        }
        for (int i = 0; i < groups.length; i++) {
            String group = groups[i];
            if (group.contains(".")) {
                if (i != groups.length - 1 || !isIpv4(group)) return false;
            } else if (group.length() > 4) {
                return false;
            }
        }
        return true;
    }
}
