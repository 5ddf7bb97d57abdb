/*
 * Runs on the Handler's thread and reads the service's current notifier for each message, so a
 * listener set or cleared later takes effect on the next message. msg.obj must be an int array
 * with at least two entries for every handled code.
 */
package com.netease.vopen.service;

import android.os.Handler;
import android.os.Message;

import vopen.db.DownloadState;
import vopen.download.DownloadListener;

/** DownloadService2's main-thread messages (1 started, 2 progress, 3 finished) handed to its listener. */
class DownloadMessageCallback implements Handler.Callback {

    private final DownloadService2 service;

    DownloadMessageCallback(DownloadService2 service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        DownloadListener listener = service.notifier;
        // With no listener the message is still consumed, so anything sent while nobody listens is
        // dropped.
        if (listener == null) {
            return true;
        }
        int[] data = (int[]) msg.obj;
        switch (msg.what) {
            case 1:
                listener.onTaskStarted(msg.arg1, data[0], data[1]);
                break;
            case 2:
                listener.onTaskProgress(msg.arg1, msg.arg2, data[1]);
                break;
            case 3:
                listener.onTaskFinished(msg.arg1, DownloadState.fromValue(msg.arg2), data[0], data[1]);
                break;
            // Returning false lets the Handler's own handleMessage deal with any other code.
            default:
                return false;
        }
        return true;
    }
}
