package com.netease.vopen.net.client;

import android.content.Context;

import com.netease.vopen.net.NetworkManager;

import java.util.concurrent.TimeUnit;

/**
 * Makes the client a download runs its requests with: the app's OkHttp client with a download's
 * timeouts.
 */
public class NetClientFactory {

    private static final int CONNECT_TIMEOUT_MS = 15 * 1000;
    private static final int READ_TIMEOUT_MS = 30 * 1000;

    public static NetClient create(Context context) {
        return new NetClient(NetworkManager.getInstance().getClient().newBuilder()
                .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .build());
    }
}
