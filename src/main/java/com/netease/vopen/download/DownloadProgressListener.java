/*
 * Callback receiving a download size as a long, or an error text.
 */
package com.netease.vopen.download;

public interface DownloadProgressListener {
    public void onDownloadSize(long size);

    public void onErrorListener(String error);
}
