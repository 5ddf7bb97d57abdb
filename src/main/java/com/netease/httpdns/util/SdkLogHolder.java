package com.netease.httpdns.util;

/**
 * Second name under which the HTTP-DNS files reach the SDK log; the same log as S.LOG, so one switch turns both on.
 */
public final class SdkLogHolder {

    public static final S.SdkLog LOG = S.LOG;

    private SdkLogHolder() {
    }
}
