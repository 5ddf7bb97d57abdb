package com.netease.vopen.service;

import android.os.Handler;
import android.os.Message;

import com.netease.vopen.app.VopenApp;

class ApkDownloadHandlerCallback implements Handler.Callback {
    final ApkDownloadService service;

    ApkDownloadHandlerCallback(ApkDownloadService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                VopenApp.getInstance3().showApkNotification(service.downloadedBytes, service.apkFileSize, service.apkFileName);
                service.handler.sendEmptyMessageDelayed(0, 500);
            } else if (msg.what == 1) {
                VopenApp.getInstance3().cancelApkNotification();

                service.handler.removeCallbacksAndMessages(null);
                if (service.apkFile != null) {
                    service.installApk(service.apkFile);
                }
            } else if (msg.what == -1) {
                VopenApp.getInstance3().cancelApkNotification();
                service.handler.removeCallbacksAndMessages(null);
            }
            return true;
    }
}
