package com.netease.hearttouch.hthttpdns.utils;

/**
 * Names the mobile operator of the current network ("mobile", "unicom", "telecom", or the operator code).
 */
public interface OperatorSupplier {
    String getOperatorName();
}
