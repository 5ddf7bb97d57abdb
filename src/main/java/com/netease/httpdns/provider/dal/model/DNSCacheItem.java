/*
 * Mutable row bean: each field starts at null or 0 and is filled through its own setter, with no
 * checks, so an item stays partly empty until every setter has run.
 */
package com.netease.httpdns.provider.dal.model;

/**
 * A row of the DNS cache table: one host's answer (as JSON) on one network, for one configuration.
 */
public class DNSCacheItem {
    private String configId;
    private String host;
    private String networkType;
    private String contentJson;
    /**
     * Stays 0 until setCreatedAt is called, because this class never reads the clock itself.
     */
    private long createdAt;

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
