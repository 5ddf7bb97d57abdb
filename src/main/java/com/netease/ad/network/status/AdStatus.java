package com.netease.ad.network.status;

/**
 * Network state the ad SDK reads: the HTTP proxy the system is set to (system properties
 * http.proxyHost / http.proxyPort) and the answer of the last probe, if any.
 */
public class AdStatus {
    private AdResponse response = null;

    public String getProxyHost() {
        return System.getProperty("http.proxyHost", "");
    }

    /**
     * Null when no proxy is set.
     */
    public AdResponse getProxy() {
        String host = getProxyHost();
        if (host == null || host.length() == 0) {
            return null;
        }
        int port = 80;
        try {
            port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        } catch (NumberFormatException e) {
        }
        return new AdResponse(host, port, null);
    }

    public AdResponse getResponse() {
        return response;
    }
}
