package com.netease.hearttouch.hthttpdns.utils;

import java.util.regex.Pattern;

/**
 * Whether a text is a host name that can be resolved: dot-separated labels of letters, digits and inner hyphens,
 * each at most 63 characters, 253 in all, ending in a label that is not all digits.
 */
public class DomainValidator {
    private static final DomainValidator INSTANCE = new DomainValidator();
    private static final Pattern LABEL = Pattern.compile("[A-Za-z0-9](?:[A-Za-z0-9-]{0,61}[A-Za-z0-9])?");

    public static DomainValidator getInstance() {
        return INSTANCE;
    }

    public boolean isValid(String domain) {
        if (domain == null || domain.isEmpty() || domain.length() > 253) {
            return false;
        }
        String[] labels = domain.split("\\.", -1);
        if (labels.length < 2) {
            return false;
        }
        for (String label : labels) {
            if (!LABEL.matcher(label).matches()) {
                return false;
            }
        }
        return !labels[labels.length - 1].matches("\\d+");
    }
}
