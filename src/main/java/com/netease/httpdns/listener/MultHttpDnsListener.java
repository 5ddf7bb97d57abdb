package com.netease.httpdns.listener;

import com.netease.httpdns.module.DomainInfo;

import java.util.List;

/**
 * Receives the fresh answers of a getMultIpsWithAsync call.
 */
public interface MultHttpDnsListener {
    void onIpsParsed(List<DomainInfo> result);
}
