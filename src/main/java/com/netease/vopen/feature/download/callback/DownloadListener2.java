/*
 * Callback contract for a download's start, progress and finish; each call names the item by
 * sequence and index and carries an int status.
 */
package com.netease.vopen.feature.download.callback;

import com.netease.vopen.db.DownloadDatabase.DownloadStatus;

public interface DownloadListener2 {

    /**
     * 下载结束的回调
     */
    void onFinishDownload(int status, DownloadStatus code, int sequence, int index);
    
    /**
     * 开始下载的回调
     */
    void onStartDownload(int status, int sequence,  int index);
    
    /**
     * 下载中的回调
     */
    void onDownloadProgeress(int status, int sequence,  int index, int progress);
}
