/*
 * Builds the cacheList.do URL by formatting movieCacheListUrl with the pids joined by commas, then
 * hands it to NetworkManager with the caller's callback.
 */
package com.netease.vopen.feature.video.free.request;

import android.text.TextUtils;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.List;

/**
 * Sends the feed's pids to cacheList.do, joined into one comma-separated string.
 */
public class PidSubmitter {
    private final NetworkCallback callback;

    public PidSubmitter(NetworkCallback callback) {
        this.callback = callback;
    }

    public void submitPids(List<String> pids) {
        // For example, pids [a, b, c] fill the format slot with "a,b,c".
        String url = String.format(ApiEndpoints.movieCacheListUrl, TextUtils.join(",", pids));
        // The response goes to the callback given to the constructor.
        NetworkManager.getInstance().request(callback, 0, null, url);
    }
}
