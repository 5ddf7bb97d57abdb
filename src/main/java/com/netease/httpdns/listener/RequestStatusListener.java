package com.netease.httpdns.listener;

import java.util.List;
import java.util.Map;

/**
 * Told of each answered domain request: its address, the hosts asked for, the HTTP status, the answer and the
 * usable addresses by host.
 */
public interface RequestStatusListener {
    void requestSuccess(String url, String domains, int responseCode, String response, Map<String, List<String>> ipMap);
}
