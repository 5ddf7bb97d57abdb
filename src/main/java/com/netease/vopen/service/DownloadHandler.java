/*
 * Stores a download's size in the database. It receives only messages that DownloadHandlerCallback
 * returns false for, which in practice means every fifth throttled progress message.
 */
package com.netease.vopen.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.vopen.db.VopenDbApi;

class DownloadHandler extends Handler {
    final DownloadService service;

    DownloadHandler(DownloadService service, Looper looper, Handler.Callback callback) {
        super(looper, callback);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            super.handleMessage(msg);
            if (msg != null && msg.obj != null) {
                int pid = msg.arg1;
                int total = msg.arg2;
                if (DownloadService.getInstance() != null && service.currentRecord != null) {
                    // Here arg2 carries the downloaded byte count, so the stored value is the
                    // progress so far, keyed by the id in arg1 as a string.
                    VopenDbApi.updateDownloadSize(DownloadService.getInstance(), String.valueOf(pid), total);
                }
            }
        }
    }
}
