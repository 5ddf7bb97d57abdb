/*
 * Each thread resumes its part of a download from the end point in its DownloadConfig, and asks
 * for a byte range when that point is past zero. While writing, it stores the new end point after
 * every chunk and reports the chunk size to the service, so a stopped run can restart where it
 * left off. After a normal finish or an IOException, run hands a final state to the service and
 * then wakes all threads waiting on DownloadService2.LOCK.
 */
package com.netease.vopen.service;

import com.netease.vopen.crash.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import vopen.app.AppGlobals;
import vopen.db.DownloadState;
import vopen.download.DownloadConfig;
import vopen.download.DownloadHelper;
import vopen.download.DownloadPoints;

/**
 * One video thread of DownloadService2: loads the task's url into its file from the saved end point on,
 * reports each chunk, keeps its end point, then sets the task's final state and wakes the service.
 */
class DownloadThread extends Thread {

    private final DownloadService2 service;
    private final DownloadConfig config;
    /**
     * Set before the thread is interrupted, to choose the state the stop ends in: true gives
     * DOWNLOAD_WAITTING, false gives DOWNLOAD_PAUSE.
     */
    private volatile boolean pauseRequested;

    DownloadThread(DownloadService2 service, DownloadConfig config) {
        super("DownloadThread " + config.threadIndex);
        this.service = service;
        this.config = config;
    }

    void setPauseRequested(boolean pauseRequested) {
        this.pauseRequested = pauseRequested;
    }

    @Override
    public void run() {
        DownloadState state;
        HttpURLConnection conn = null;
        try {
            int from = config.endPoint;
            // The Range header is sent only for a resume; with endPoint 1000 it asks for
            // "bytes=1000-".
            conn = DownloadHelper.open(config.url, from > 0 ? "Range" : null, "bytes=" + from + "-");
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK && from > 0) {
                // the server sends the whole file: start it again
                from = 0;
                // The shared downloaded-size counter is reset along with the offset, because the
                // bytes before the old end point will be written again.
                AppGlobals.setDownloadedSize(0L);
            } else if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                // Any status other than 200 or 206 ends as DOWNLOAD_FAILED through the catch
                // below.
                throw new IOException("HTTP " + code);
            }
            state = load(conn.getInputStream(), from);
        } catch (IOException e) {
            Logger.warn(getName(), "下载出错 " + e);
            state = DownloadState.DOWNLOAD_FAILED;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The state is set before the notify, so a thread woken from LOCK already sees it.
        service.setFinalState(state);
        synchronized (DownloadService2.LOCK) {
            DownloadService2.LOCK.notifyAll();
        }
    }

    private DownloadState load(InputStream in, int from) throws IOException {
        RandomAccessFile out = new RandomAccessFile(config.file, "rw");
        try {
            out.seek(from);
            byte[] buffer = new byte[8192];
            int position = from;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                position += n;
                DownloadPoints.setEndPoint(service, config.courseId, config.lessonIndex, config.threadIndex, position);
                service.onProgress(n);
                // The stop is checked only between chunks, after the chunk and its end point are
                // saved, so a pause loses no written byte.
                if (isInterrupted()) {
                    return pauseRequested ? DownloadState.DOWNLOAD_WAITTING : DownloadState.DOWNLOAD_PAUSE;
                }
            }
            // The stream has ended, and the download counts as done only if the position reached
            // the total size. A stream that closes at 4000 of 5000 bytes counts as failed.
            return position >= config.totalSize ? DownloadState.DOWNLOAD_DONE : DownloadState.DOWNLOAD_FAILED;
        } finally {
            out.close();
            in.close();
        }
    }
}
