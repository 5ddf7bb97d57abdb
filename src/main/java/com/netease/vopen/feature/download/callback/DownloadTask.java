/*
 * Mutable record of one download, read and updated in place by DownloadThread. downloadedSize is
 * the resume offset and advances after every chunk written to file.
 */
package com.netease.vopen.feature.download.callback;

import java.io.File;

public class DownloadTask {

    public String url;
    public int index;
    public int sequence;
    public String title;
    public File file;                              // 下载到本地的文件
    public int downloadedSize;                      // 已经下载的大小
    public int totalSize;                           // 总的大小
    public int id;
    public int status = 1;
    public int state;

    /**
     * url must be non-null. DownloadThread uses this value as a threshold: a server length at or
     * below it counts as a failed probe. For example, "a.mp4" gives 10240 and any other URL gives
     * 1024.
     */
    public int getBufferSize() {
        if (url.endsWith(".mp4")) {
            return 10240;
        } else {
            return 1024;
        }
    }
}
