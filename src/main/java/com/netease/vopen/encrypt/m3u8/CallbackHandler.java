/*
 * Delivers each download result on the looper it is given. An empty path gives onError; otherwise
 * onSuccess gets the path prefixed with the local server address. Nothing is called without a
 * listener, and clear always runs so the same request can be loaded again.
 */
package com.netease.vopen.encrypt.m3u8;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

class CallbackHandler extends Handler {
    final DownloadManager owner;

    CallbackHandler(DownloadManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        String path = (String) msg.obj;
        if (TextUtils.isEmpty(path) || owner.listener == null) {
            if (owner.listener != null) {
                owner.listener.onError();
            }
        } else {
            owner.listener.onSuccess("http://127.0.0.1:8080" + path);
        }
        owner.clear();
    }
}
