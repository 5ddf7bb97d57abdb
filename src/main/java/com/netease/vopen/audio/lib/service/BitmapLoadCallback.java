package com.netease.vopen.audio.lib.service;

import android.app.Notification;
import android.graphics.Bitmap;

import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.crash.Logger;

/**
 * Rebuilds the notification once album art has loaded.
 */
class BitmapLoadCallback implements FrescoUtil.LoadCallback {
    final AudioNotificationManager manager;

    BitmapLoadCallback(AudioNotificationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoadSuccess(Bitmap bitmap) {
        Logger.debug(AudioNotificationManager.TAG, "GET BITMAP SUC");
        // Stored as albumArt. onMetadataChanged recycles it when the item changes.
        manager.albumArt = Bitmap.createBitmap(bitmap);
        Notification notification = manager.buildNotification();
        if (notification != null) {
            manager.notificationManager.notify(412, notification);
        }
    }

    @Override
    public void onLoadFailed() {
        Logger.debug(AudioNotificationManager.TAG, "GET BITMAP FAIL");
    }
}
