package com.netease.httpdns.util;

/**
 * Second name under which the HTTP-DNS files reach the SDK log; the same log as HttpDnsSdk.LOG, so one switch turns both on.
 */
public final class SdkLogHolder {

    public static final HttpDnsSdk.SdkLog LOG = HttpDnsSdk.LOG;

    private SdkLogHolder() {
    }
}
