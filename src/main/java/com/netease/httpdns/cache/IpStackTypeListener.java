package com.netease.httpdns.cache;

import com.netease.httpdns.module.IpStackType;

/**
 * Told the IP stack of the network each time the domain servers are fetched.
 */
public interface IpStackTypeListener {
    void onIpStackType(IpStackType ipStackType);
}
