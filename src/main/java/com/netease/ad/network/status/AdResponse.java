package com.netease.ad.network.status;

/**
 * An answer about the network: a proxy's host and port, or the body of a probe request.
 */
public class AdResponse {
    private final String host;
    private final int port;
    private final String body;

    public AdResponse(String host, int port, String body) {
        this.host = host;
        this.port = port;
        this.body = body;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getBody() {
        return body;
    }
}
