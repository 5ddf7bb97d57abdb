/*
 * Mutable holder for a client id, a server id and two string maps, headers and extras. Both ids
 * default to the text "0" and both maps start empty.
 */
package com.netease.pushservice.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息服务相关配置
 */
public class ServiceConfig {
    private String clientId = "0";
    private String serverId = "0";
    /**
     * Getters hand back the map object itself, so changes made through them alter this config;
     * setters replace the reference instead of copying entries.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private Map<String, String> extras = new HashMap<String, String>();

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
