package com.netease.vopen.net.client;

import android.content.Context;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;

/**
 * Makes the client a download runs its requests with.
 */
public class NetClientFactory {

    private static final int CONNECT_TIMEOUT_MS = 15 * 1000;
    private static final int READ_TIMEOUT_MS = 30 * 1000;

    public static NetClient create(Context context) {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(CONNECT_TIMEOUT_MS)
                .setSocketTimeout(READ_TIMEOUT_MS)
                .build();
        return new NetClient(HttpClients.custom().setDefaultRequestConfig(config).build());
    }
}
