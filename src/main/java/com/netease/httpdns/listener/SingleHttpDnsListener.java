package com.netease.httpdns.listener;

import java.util.List;

/**
 * Receives the fresh answer for one host: its usable addresses and the first of them (null when there are none).
 */
public interface SingleHttpDnsListener {
    void onIpsParsed(List<String> ips);

    void onIpParsed(String ip);
}
