package com.netease.hearttouch.hthttpdns.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One host's answer: its addresses, their time to live in seconds, when it was resolved and by which DNS server.
 * The server's items and the stored cache use the same fields; the last quarter of the time to live is EXPIRING.
 */
public class DNSEntity {
    private static final String HOST = "host";
    private static final String IPS = "ips";
    private static final String TTL = "ttl";
    private static final String QUERY_TIME = "queryTime";
    private static final String DNS_SERVER_IP = "dnsServerIp";

    private String host;
    private final List<String> ips = new ArrayList<String>();
    private long ttl;
    private long queryTime;
    private String dnsServerIp;

    /** An item of the server's "dns" list, resolved now; null when it names no host. */
    public static DNSEntity fromJsonObject(JSONObject item) throws JSONException {
        DNSEntity entity = read(item);
        if (entity != null && !item.has(QUERY_TIME)) {
            entity.queryTime = System.currentTimeMillis();
        }
        return entity;
    }

    /** An entity stored by toJsonString; null when the text can't be read. */
    public static DNSEntity fromJsonString(String text) {
        try {
            return read(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    private static DNSEntity read(JSONObject item) throws JSONException {
        String host = item.optString(HOST);
        if (host.isEmpty()) {
            return null;
        }
        DNSEntity entity = new DNSEntity();
        entity.host = host;
        JSONArray ips = item.optJSONArray(IPS);
        for (int i = 0; ips != null && i < ips.length(); i++) {
            entity.ips.add(ips.getString(i));
        }
        entity.ttl = item.optLong(TTL);
        entity.queryTime = item.optLong(QUERY_TIME);
        entity.dnsServerIp = item.optString(DNS_SERVER_IP, null);
        return entity;
    }

    public String toJsonString() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(HOST, host);
        json.put(IPS, new JSONArray(ips));
        json.put(TTL, ttl);
        json.put(QUERY_TIME, queryTime);
        if (dnsServerIp != null) {
            json.put(DNS_SERVER_IP, dnsServerIp);
        }
        return json.toString();
    }

    public String getHost() {
        return host;
    }

    public synchronized List<String> getIps() {
        return ips;
    }

    /** A copy of the addresses, which the caller may change. */
    public synchronized List<String> getIpsWrap() {
        return new ArrayList<String>(ips);
    }

    /** Drops ip; true when it was there. */
    public synchronized boolean removeIp(String ip) {
        return ips.remove(ip);
    }

    public String getDnsServerIp() {
        return dnsServerIp;
    }

    public void setDnsServerIp(String dnsServerIp) {
        this.dnsServerIp = dnsServerIp;
    }

    public synchronized CacheStatus getStatus() {
        if (ips.isEmpty()) {
            return CacheStatus.NOCACHE;
        }
        long age = System.currentTimeMillis() - queryTime;
        long ttlMillis = ttl * 1000L;
        if (age >= ttlMillis) {
            return CacheStatus.EXPIRED;
        }
        return age >= ttlMillis * 3 / 4 ? CacheStatus.EXPIRING : CacheStatus.CACHED;
    }
}
