// Stand-in for the X5 web view SDK's DownloadListener (SDK not served by Maven Central).
package com.tencent.smtt.sdk;

/** Told when a link leads to a file to download instead of a page. */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
