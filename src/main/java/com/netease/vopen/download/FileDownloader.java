package com.netease.vopen.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one lesson file of the first generation's downloads into dir/savename, going on from the
 * bytes a paused or broken download left in the file (an HTTP range request), and reports the
 * bytes held after each block.
 */
public class FileDownloader {

    private final String url;
    private final File file;
    private long fileSize;
    private volatile boolean paused;

    /** length: the file's size as the course lists it (0 when not known); threads: parts fetched at once (one here). */
    public FileDownloader(Context context, String url, long length, String dir, String savename, int threads) {
        this.url = url;
        this.fileSize = length;
        File folder = new File(dir);
        folder.mkdirs();
        this.file = new File(folder, savename);
    }

    public long getFileSize() {
        return fileSize;
    }

    /** Stops the transfer after the current block; the file keeps what it got. */
    public void pause() {
        paused = true;
    }

    /** Fetches the rest of the file on the calling thread; errors go to the listener's onErrorListener. */
    public void download(DownloadProgressListener listener) throws Exception {
        long done = file.exists() ? file.length() : 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0; // the server sends the whole file
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                listener.onErrorListener("HTTP " + code);
                return;
            }
            long rest = conn.getContentLengthLong();
            if (rest > 0) {
                fileSize = done + rest;
            }
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            InputStream in = conn.getInputStream();
            try {
                out.setLength(done);
                out.seek(done);
                byte[] buf = new byte[8192];
                int n;
                while (!paused && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    listener.onDownloadSize(done);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            listener.onErrorListener(e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
