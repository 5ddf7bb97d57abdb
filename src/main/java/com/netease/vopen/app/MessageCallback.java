/*
 * Handler callback that starts the download service through VopenApp for any message, whatever its
 * what code, and returns true to mark the message handled.
 */
package com.netease.vopen.app;

import android.os.Handler;
import android.os.Message;

class MessageCallback implements Handler.Callback {


    final VopenApp app;

    MessageCallback(VopenApp vopoapp) {
        app = vopoapp;
    }

    @Override
    public boolean handleMessage(Message message) {
        app.startDownloadService();
        return true;
    }
}
