/*
 * Worker thread that downloads one task's URL into its file with an HTTP range request, resuming
 * from task.downloadedSize. It first asks for the content length and retries when the answer is
 * too small. It then streams the body into a RandomAccessFile at the resume offset, passing the
 * bytes of each chunk to the service. Every outcome goes through service.setFinishState and then a
 * notifyAll on DownloadService.lock. Interrupting the thread ends the loop, and the result is
 * reported as paused or waiting according to setWaiting.
 */
package com.netease.vopen.feature.download.callback;

import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DownloadDatabase.DownloadStatus;
import com.netease.vopen.feature.download.constants.DownloadConstants;
import com.netease.vopen.net.client.NetClient;
import com.netease.vopen.net.client.NetClientFactory;
import com.netease.vopen.service.DownloadService;
import com.netease.vopen.util.storage.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class DownloadThread extends Thread {

    private DownloadTask task;
    /**
     * Static and public, so it is shared by all threads; it sets the read chunk size and is
     * separate from task.getBufferSize().
     */
    public static int bufferSize = 8 * 1024;

    /**
     * Never reset, so both retry paths draw on one budget of three. For example, two bad length
     * probes followed by one bad range response use all three.
     */
    private int retryCount = 0;
    private String logTag;
    private DownloadService service;
    /**
     * Consulted only when an interruption stops the loop, to choose between a waiting and a paused
     * state.
     */
    private boolean waiting;
    private boolean completed;  // 下载完成
    
    public DownloadThread(DownloadService service, DownloadTask task) {
        super("DownloadThread " + task.index);
        logTag ="DownloadThread " +task.index;
        this.task = task;
        this.service = service;
    }
    
    @Override
    public void run() {
        // With a null task nothing is reported to the service and no waiter is notified.
        if (task != null) {
            download(task);
        }
    }
    
    private void download(DownloadTask task) {
        final String url = task.url;
        int total = DownloadConstants.getContentLength(this.service,
                url, null, null);

        // Any length up to task.getBufferSize(), including zero or negative values, is treated as
        // a failed probe.
        UiLog.logWarning(logTag, "从http协议返回的大小:" + total);
        if (total <= task.getBufferSize()) {
            if (retryCount < 3) {
                retryCount++;
                UiLog.logInfo(logTag,"重试" + retryCount  + "次");
                // Each retry re-enters download recursively; the return after the if/else stops
                // the outer call from continuing.
                download(task);
            } else {
                UiLog.logError(logTag,
                        "http返回的视频/音频文件过小，网络错误，跳过下载");
                onError(DownloadStatus.DOWNLOAD_FAILED);
            }
            return;
        }
        
        // 如果下载文件的大小改变
        if (total != task.totalSize) {
            // The service hears about a size change before any bytes are requested.
            service.startTaskIfChanged(url, total);
            UiLog.logWarning(logTag,"下载文件大小改变");
        }
        
        //开始下载
        int startpos = task.downloadedSize;
        // target file
        final File file = task.file;
        // If the file is shorter than total, the download resumes from the end of the file on
        // disk. Without a file the task is reported as failed.
        if (startpos >= total) {
            if (file == null) {
                onError(DownloadStatus.DOWNLOAD_FAILED);
                return;
            }
            long fileLength = file.length();
            if (fileLength >= total) {
                completed = true;
                onDone();   // 已经下载完成
                return;
            }
            // This runs only when the recorded size already reaches total. For example,
            // downloadedSize 5000, total 4000 and a 3000-byte file resume at 3000; otherwise the
            // recorded size is trusted as is.
            startpos = (int) fileLength;
            task.downloadedSize = startpos;
        }
        NetClient client = NetClientFactory.create(service);
        try {
            InputStream is = null;
            RandomAccessFile os = null;
            try {
                HttpResponse response = DownloadConstants.requestRange(client, url, startpos, total,
                     null, null);
                // Only a 206 response with a Content-Range header is accepted; a full 200 body
                // written at the resume offset would corrupt the file, so it goes to the retry
                // path instead.
                if (response != null && response.getStatusLine().
                        getStatusCode() ==HttpStatus.SC_PARTIAL_CONTENT
                        && response.getFirstHeader("Content-Range")!= null) {
                    HttpEntity entity = response.getEntity();                    
                    // A missing or empty body is reported as a video error straight away, without
                    // a retry.
                    if (entity == null || entity.getContentLength() == 0) {
                        onError(DownloadStatus.DOWNLOAD_FAILED_VIDEO_ERROR);
                        return;
                    }
                    UiLog.logInfo(logTag,"下载线程开始下载");
                    is = entity.getContent();
                    byte[] buffer = new byte[bufferSize];
                    int readCount;
                    // Mode "rwd" writes content to storage synchronously on each write. The seek
                    // puts new bytes directly after those already on disk.
                    os = new RandomAccessFile(file, "rwd");
                    os.seek(startpos);
                    while (true) {
                        // Thread.interrupted clears the flag. The check runs once per chunk, so a
                        // pause takes effect after at most one more read.
                        if (Thread.interrupted()) {
                            completed = false;
                            break;
                        }
                        readCount = is.read(buffer);
                        if (readCount == -1) {
                            completed = true;
                            break;
                        }
                        os.write(buffer, 0, readCount);
                        startpos += readCount;
                        task.downloadedSize = startpos;
                        // The service receives the size of this chunk, not the running total.
                        service.updateDownloadProgress(readCount);
                    }
                    // 连接在此释放，finally 中不再重复释放
                    if (client != null) {
                        client.close();
                        client = null;
                    }
                    os.close();
                    is.close();
                    // completed is true only at end of stream, which reports done; an interruption
                    // reports a pause.
                    if (completed) {
                        onDone();
                    } else {
                        onPause();
                    }
                } else {
                    if (retryCount < 3) {
                        retryCount++;
                        UiLog.logInfo(logTag,"重试" + retryCount  + "次");
                        download(task);
                    } else {
                        onError(DownloadStatus.DOWNLOAD_FAILED);
                    }
                    return;
                }
            } catch (IOException e) {
                UiLog.logError(logTag, e.toString());
                // Less than 10000 available bytes, or no file at all, is reported as a lack of
                // storage space rather than a general failure.
                long storage = file == null ? 0 : StorageUtils.getAvailableBytes(file.getAbsolutePath());
                if(storage < 10000) {
                    onError(DownloadStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME);  //SD卡空间不足
                } else {
                    onError(DownloadStatus.DOWNLOAD_FAILED); //下载失败
                }
            } finally {
                // Closes quietly whatever was opened if the body loop did not close it or an
                // exception cut it short.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        } finally {
            // client is non-null here only when the body loop did not already close it and set it
            // to null.
            if (client != null) {
                client.close();
            }
        }
    }
    
    private void onDone() {
        UiLog.logInfo(logTag,"下载完成");
        // Each of the three outcomes sets the finish state and then wakes the threads waiting on
        // the shared lock.
        service.setFinishState(DownloadStatus.DOWNLOAD_DONE);
        notifyWaiters();
    }
    
    private void onPause() {
        UiLog.logInfo(logTag,"下载暂停");
        service.setFinishState(waiting ? DownloadStatus.DOWNLOAD_WAITTING
                : DownloadStatus.DOWNLOAD_PAUSE);
        notifyWaiters();
    }

    private void onError(DownloadStatus errorCode) {
        UiLog.logError(logTag, "下载出错");
        service.setFinishState(errorCode);
        notifyWaiters();
    }

    private void notifyWaiters() {
        // notifyAll requires holding the lock's monitor; calling it without the synchronized block
        // throws IllegalMonitorStateException.
        synchronized (DownloadService.lock) {
            DownloadService.lock.notifyAll();
        }
    }

    /**
     * Must be set before the thread is interrupted for the pause to be reported as
     * DOWNLOAD_WAITTING instead of DOWNLOAD_PAUSE.
     */
    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }
    
}
