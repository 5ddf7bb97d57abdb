/*
 * Opens an HTTP connection to the URL and hands the response stream to the given storage, which
 * writes the file and closes the stream. Returns the saved path, or null when opening or reading
 * fails.
 */
package com.netease.vopen.encrypt.m3u8;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlDownloader implements Downloader {

    private CacheStorage storage;

    public UrlDownloader(CacheStorage storage) {
        this.storage = storage;
    }

    @Override
    public String download(String cacheDirName, String fileName, String url) {
        Log.d("m3u8_flow", "download: " + fileName);
        String path = null;
        InputStream inputStream = null;
        try {
            inputStream = ((HttpURLConnection) (new URL(url).openConnection())).getInputStream();
            // available() reports only the bytes readable without blocking, not the body length,
            // so this log line is no size check.
            Log.d("m3u8_flow", "available input stream: " + inputStream.available());
            path = storage.saveStream(cacheDirName, fileName, inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("m3u8_flow", e.toString());
        }
        return path;
    }
}
