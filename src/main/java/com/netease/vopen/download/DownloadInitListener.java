/*
 * Callback for download setup: onExecute, or onErrorListener with an error text.
 */
package com.netease.vopen.download;

public interface DownloadInitListener {

    public void onExecute();

    public void onErrorListener(String error);

}
