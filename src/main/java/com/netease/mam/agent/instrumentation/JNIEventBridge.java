package com.netease.mam.agent.instrumentation;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Hands the server IPs of traced requests to the native socket hooks, which trace only sockets
 * to known IPs. Without the native library the IPs are only kept here.
 */
public class JNIEventBridge {

    private static final Set<String> ips = Collections.synchronizedSet(new HashSet<String>());

    public static void mayAddIp(String ip) {
        if (ip != null && !ip.isEmpty()) {
            ips.add(ip);
        }
    }
}
