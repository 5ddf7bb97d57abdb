package com.netease.vopen.net.client;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;

import java.io.IOException;

/**
 * The HTTP client of one download: it runs the requests of that download and is closed when the
 * download ends, which also drops its open connection.
 */
public class NetClient {

    private final CloseableHttpClient httpClient;

    NetClient(CloseableHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return httpClient.execute(request);
    }

    public void close() {
        try {
            httpClient.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
