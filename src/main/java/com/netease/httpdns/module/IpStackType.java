package com.netease.httpdns.module;

/**
 * Which IP versions the device's network has; the code is what the server cache table stores.
 */
public enum IpStackType {
    NETWORK_UNKNOWN(0),
    NETWORK_IPV4(1),
    NETWORK_IPV6(2),
    NETWORK_IPV4_AND_IPV6(3);

    private final int code;

    IpStackType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static IpStackType parse(int code) {
        for (IpStackType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return NETWORK_UNKNOWN;
    }
}
