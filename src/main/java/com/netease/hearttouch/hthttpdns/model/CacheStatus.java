package com.netease.hearttouch.hthttpdns.model;

/**
 * How a host's cached answer stands: none, fresh, near its time to live (still used while it is refreshed), or past it.
 */
public enum CacheStatus {
    NOCACHE,
    CACHED,
    EXPIRING,
    EXPIRED
}
