package com.netease.hearttouch.hthttpdns.utils;

import com.netease.hearttouch.hthttpdns.model.QueryErrorType;

import java.util.Set;

/**
 * Told when a query to the DNS server fails.
 */
public interface RequestFailedListener {
    void onFailed(String requestId, Set<String> hosts, QueryErrorType type, Exception e);
}
