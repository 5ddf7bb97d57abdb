package com.netease.mam.agent.util;

/**
 * Codes the agent reports for network facts.
 */
public class NetUtils {

    public static final int PROXY_NONE = 0;
    public static final int PROXY_HTTP = 1;

    /** 1 for true, 0 for false. */
    public static int fromBoolean(boolean value) {
        return value ? 1 : 0;
    }

    /** Whether the request went through an HTTP proxy, as PROXY_HTTP / PROXY_NONE. */
    public static int proxyStatus(boolean usingProxy) {
        return usingProxy ? PROXY_HTTP : PROXY_NONE;
    }
}
