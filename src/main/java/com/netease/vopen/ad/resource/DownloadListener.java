package com.netease.vopen.ad.resource;

/**
 * Told by a ResourceDownloader how each download ended.
 */
public interface DownloadListener {
    void onComplete(String url);

    void onError(String url, int errorCode, Exception e);
}
