package com.netease.httpdns.listener;

import com.netease.httpdns.module.DomainInfo;

import java.util.Map;

/**
 * Receives the answers of a request for several hosts, by host.
 */
public interface MultiHttpDnsListener {
    void onIpsParsed(Map<String, DomainInfo> result);
}
