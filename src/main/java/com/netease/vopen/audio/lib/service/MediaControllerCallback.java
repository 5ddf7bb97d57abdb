package com.netease.vopen.audio.lib.service;

import android.app.Notification;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.netease.vopen.crash.Logger;

/**
 * Receives callbacks from the MediaController and keeps the notification in sync
 * with the current playback state and metadata.
 */
class MediaControllerCallback extends MediaControllerCompat.Callback {
    final AudioNotificationManager manager;

    MediaControllerCallback(AudioNotificationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        manager.playbackState=state;
        Logger.debug(AudioNotificationManager.TAG, "Received new playback state: " + state);
        // STOPPED and NONE remove the notification. Every other state rebuilds it, so the controls
        // always match the latest state.
        if (state.getState()==PlaybackStateCompat.STATE_STOPPED|| state.getState()==PlaybackStateCompat.STATE_NONE) {
            manager.stopNotification();
        } else {
            Logger.debug(AudioNotificationManager.TAG, "Received new playback state, create notification");
            // The queue position is refreshed before building, so the notification reflects the
            // current item.
            manager.updateQueuePosition();
            Notification notification = manager.buildNotification();
            if (notification != null) {
                // All notify calls use id 412, so each one replaces the existing notification
                // instead of adding another. A null notification posts nothing.
                manager.notificationManager.notify(412, notification);
            }
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        manager.mediaMetadata=metadata;
        manager.albumTitle = manager.mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
        manager.mediaId    = manager.mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        Logger.debug(AudioNotificationManager.TAG, "Received new metadata: "+ manager.albumTitle + " : " +manager.mediaId);
        manager.updateQueuePosition();
        // Art cached for the previous item is recycled and cleared, so the rebuilt notification
        // never draws the old cover.
        if (null != manager.albumArt) {
            manager.albumArt.recycle();
            manager.albumArt=null;
        }
        Notification notification = manager.buildNotification();
        if (notification != null) {
            manager.notificationManager.notify(412, notification);
        }
    }

    @Override
    public void onSessionDestroyed() {
        super.onSessionDestroyed();
        Logger.debug(AudioNotificationManager.TAG, "Session was destroyed, resetting to the new session token");
        // Controller-side failures while switching to the new session are only logged.
        try {
            manager.updateMediaSession();
        } catch (RemoteException e) {
            Logger.error(AudioNotificationManager.TAG, "could not connect media controller: "+e);
        }
    }
}
