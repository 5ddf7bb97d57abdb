/*
 * Single process-wide entry point for playing an encrypted playlist. load starts the local HTTP
 * service, stores the listener and the request, and runs a DownloadTask on a cached thread pool.
 * The task builds the decoded key and playlist through M3u8Loader and posts the resulting path to
 * a CallbackHandler on the main looper. That handler reports to the listener and then calls clear.
 * The id, name and URL fields mark the request in flight until clear resets them.
 */
package com.netease.vopen.encrypt.m3u8;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.netease.vopen.encrypt.http.HttpService;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloadManager {

    private Context context;
    private static DownloadManager instance;
    private Executor executor;

    private String id;
    private String name;
    private String m3u8Url;
    private String keyUrl;

    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever pool thread
     * finishes the work.
     */
    private Handler handler = new CallbackHandler(this, Looper.getMainLooper());

    /**
     * Package-visible so CallbackHandler can read it; each load replaces it, so only the latest
     * caller is notified.
     */
    DownloadListener2 listener;

    private DownloadManager(Context context) {
        this.context = context;
        executor = Executors.newCachedThreadPool();
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void startHttpService() {
        Intent intent = new Intent(context, HttpService.class);
        context.startService(intent);
    }

    public void load(String id, String name, String m3u8Url, String keyUrl, String key, DownloadListener2 listener) {

        startHttpService();

        // Set before the duplicate check, so a repeated request takes over the listener of the
        // request already running.
        this.listener = listener;
        if (isLoadingSameRequest(id, name, m3u8Url, keyUrl)) {
            return;
        }

        this.id = id;
        this.name = name;
        this.m3u8Url = m3u8Url;
        this.keyUrl = keyUrl;

        DownloadTask task = new DownloadTask(id, name, m3u8Url, keyUrl, key);
        executor.execute(task);
    }

    /**
     * Called by CallbackHandler after each result; once the fields are cleared, the same id and
     * name can be loaded again.
     */
    final void clear() {
        id = null;
        name = null;
        m3u8Url = null;
        keyUrl = null;
    }

    // True when the same id and name are already being loaded
    private boolean isLoadingSameRequest(String id, String name, String m3u8Url, String keyUrl) {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(m3u8Url) && !TextUtils.isEmpty(keyUrl)
                && !TextUtils.isEmpty(this.id) && !TextUtils.isEmpty(this.name) && this.id.equals(id) && this.name.equals(name);
    }

    public interface DownloadListener2 {
        void onSuccess(String url);

        void onError();
    }

    private class DownloadTask implements Runnable {

        String id;
        String name;
        String m3u8Url;
        String keyUrl;
        String key;

        public DownloadTask(String id, String name, String m3u8Url, String keyUrl, String key) {
            this.id = id;
            this.name = name;
            this.m3u8Url = m3u8Url;
            this.keyUrl = keyUrl;
            this.key = key;
        }

        @Override
        public void run() {
            Log.d("m3u8_flow", "start load m3u8 file task");
            M3u8Loader loader = new M3u8Loader(DownloadManager.this.context);
            loader.setKey(key);
            // path is null or empty when loading failed; CallbackHandler turns that into onError.
            String path = loader.loadM3u8(id, name, m3u8Url, keyUrl);
            handler.obtainMessage(0, path).sendToTarget();
        }
    }
}
