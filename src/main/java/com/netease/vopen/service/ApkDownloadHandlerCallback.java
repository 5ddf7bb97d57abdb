/*
 * Runs on the APK download service's handler. Message 0 refreshes the progress notification from
 * the service's byte counts and reposts itself every 500 ms. Message 1 ends the download and
 * installs the file, and -1 ends it without installing.
 */
package com.netease.vopen.service;

import android.os.Handler;
import android.os.Message;

import com.netease.vopen.app.VopenApplicationLike;

class ApkDownloadHandlerCallback implements Handler.Callback {
    final ApkDownloadService service;

    ApkDownloadHandlerCallback(ApkDownloadService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                VopenApplicationLike.getInstance().showApkDownloadingNotification(service.downloadedBytes, service.apkFileSize, service.apkFileName);
                // Reposting keeps the notification loop alive until a 1 or -1 message clears the
                // queue.
                service.handler.sendEmptyMessageDelayed(0, 500);
            } else if (msg.what == 1) {
                VopenApplicationLike.getInstance().dismissApkDownloadingNotification();

                service.handler.removeCallbacksAndMessages(null);
                if (service.apkFile != null) {
                    service.installApk(service.apkFile);
                }
            } else if (msg.what == -1) {
                VopenApplicationLike.getInstance().dismissApkDownloadingNotification();
                service.handler.removeCallbacksAndMessages(null);
            }
            return true;
    }
}
