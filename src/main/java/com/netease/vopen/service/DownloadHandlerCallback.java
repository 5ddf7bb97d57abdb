/*
 * Turns download messages into calls on the service's settings listener, keeping speed state in
 * DownloadService fields: lastSize as a timestamp, progressA as the byte count at that time, and
 * progressB as an update counter. Message 1 starts progress and resets the baseline, 2 reports
 * speed at most about once a second, and 3 reports a status change. Returning false hands the
 * message on to DownloadHandler.handleMessage.
 */
package com.netease.vopen.service;

import android.os.Handler;
import android.os.Message;

import com.netease.vopen.db.VopenDbApi;

class DownloadHandlerCallback implements Handler.Callback {
    final DownloadService service;

    DownloadHandlerCallback(DownloadService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        // Messages without obj return false; messages with obj count as handled even if settings
        // is null or what is unknown.
        if (msg != null && msg.obj != null) {
            handled = true;
            if (service.settings != null) {
                switch (msg.what) {
                    case 1: {
                        final int id = msg.arg1;
                        final int[] sizes = (int[]) msg.obj;
                        final int downloadedBytes = sizes[0];
                        final int totalBytes = sizes[1];
                        service.lastSize = System.currentTimeMillis();
                        service.progressA = downloadedBytes;
                        service.progressB = 0;
                        service.settings.onProgress(id, downloadedBytes, totalBytes);
                    }
                    break;
                    case 2: {
                        final int id = msg.arg1;
                        final int downloadedBytes = msg.arg2;
                        final int totalBytes = ((int[]) msg.obj)[0];
                        service.lastTime = System.currentTimeMillis() - service.lastSize;
                        // Speed is computed only once more than a second has passed or the
                        // download has finished.
                        if (downloadedBytes == totalBytes || service.lastTime > 1000) {
                            int speed = 0;
                            if (service.lastTime != 0) {
                                // Elapsed time is cut to whole seconds with a floor of one. For
                                // example, 2500 ms gives 2, so 600000 bytes minus a baseline of
                                // 100000 gives 250000 bytes per second.
                                service.lastTime = (service.lastTime / 1000 == 0 ? 1 : service.lastTime / 1000);
                                speed = (int) ((downloadedBytes - service.progressA) / service.lastTime);
                            }
                            if (speed > 0) {
                                service.settings.onSpeedUpdate(id, speed, downloadedBytes, totalBytes);
                            }
                            service.lastSize = System.currentTimeMillis();
                            service.progressA = downloadedBytes;
                            // progressB counts throttled updates since the last message 1, which
                            // resets it to zero.
                            service.progressB++;
                            // every fifth update is passed on to the handler, which stores the size
                            if (service.progressB % 5 == 0) {
                                return false;
                            }
                        }
                    }
                    break;
                    case 3: {
                        final int id = msg.arg1;
                        VopenDbApi.DownloadStatus status = VopenDbApi.DownloadStatus
                                .fromValue(msg.arg2);
                        final int[] sizes = (int[]) msg.obj;
                        final int statusCode = sizes[0];
                        final int downloadedBytes = sizes[1];
                        service.progressA = 0;
                        service.settings.onStatusChanged(id, status,
                                statusCode, downloadedBytes);
                    }
                    break;
                }
            }
        }
        return handled;
    }
}
