/*
 * Downloads each url with OkHttp into the destination file it is given, then reports the result to
 * the one listener set on it. All instances share one single-thread executor, so downloads run one
 * after another across the app. The listener is called on that background thread, not on the
 * caller's. A response that is not successful or has no body reports its HTTP code. Any exception
 * thrown reports -1.
 */
package com.netease.vopen.ad.resource;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads ad resources into the file names the cache hands out, one at a time on a background
 * thread, and reports each result to the listener.
 */
public class PathProvider implements ResourceDownloader {
    /**
     * Static, so every instance queues on the same thread and only one download runs at a time.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Read on the executor thread when a download ends. While it is null, results go unreported.
     */
    private DownloadListener listener;

    public PathProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void download(final String url, final String destFilename, boolean isVideoFile) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Try-with-resources closes the response, and with it the connection, on every
                // path, including the early return.
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        notifyError(url, response.code(), new Exception("http " + response.code()));
                        return;
                    }
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(new File(destFilename))) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // Completion is reported only after both streams are closed, so the file is
                    // fully written when the listener hears of it.
                    if (listener != null) {
                        listener.onComplete(url);
                    }
                } catch (Exception e) {
                    notifyError(url, -1, e);
                }
            }
        });
    }

    private void notifyError(String url, int code, Exception e) {
        if (listener != null) {
            listener.onError(url, code, e);
        }
    }
}
