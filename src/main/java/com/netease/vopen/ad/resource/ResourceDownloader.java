package com.netease.vopen.ad.resource;

/**
 * Fetches a url into a local file and reports to its listener.
 */
public interface ResourceDownloader {
    void setListener(DownloadListener listener);

    void download(String url, String destFilename, boolean isVideoFile);
}
