package com.netease.vopen.encrypt.http;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

/**
 * Keeps the local m3u8 file server (M3u8Server, port 8080) running while the service lives;
 * DownloadManager starts it before each load and hands the player 127.0.0.1:8080 URLs.
 */
public class HttpService extends Service {

    private M3u8Server server;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (server == null || !server.isAlive()) {
            server = new M3u8Server(new File(getCacheDir(), "m3u8_cache"));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (server != null) {
            server.stop();
            server = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
