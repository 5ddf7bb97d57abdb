/*
 * Hosts the media session, the queue manager, the playback manager and the notification in one
 * browsable service. onCreate wires them in order. The queue manager pushes metadata and queue
 * changes into the session. The NEPlayback is built from AudioManager's library path and
 * registered back with AudioManager. The PlaybackManager handles session commands and calls this
 * service back to toggle the session, the foreground state and the notification. A network
 * listener passes each connectivity change to the playback manager, and onDestroy unwinds it all.
 */
package com.netease.awakening.music;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.netease.awakening.music.playback.NEPlayback;
import com.netease.awakening.music.playback.PlaybackManager;
import com.netease.awakening.music.playback.QueueManager;
import com.netease.awakening.music.utils.net.NetChangeManager;
import com.netease.awakening.notification.MediaNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The player service AudioManager connects to: owns the media session, the queue, the NEPlayback
 * and the notification. Commands arrive through the session; "ACTION_CMD" intents carry
 * CMD_NAME (CMD_PAUSE) for callers outside the session.
 */
public class MusicService extends MediaBrowserServiceCompat implements PlaybackManager.PlaybackServiceCallback {
    private static final String TAG = "MusicService";

    public static final String ACTION_CMD = "com.netease.awakeing.music.ACTION_CMD";
    public static final String CMD_NAME = "CMD_NAME";
    public static final String CMD_PAUSE = "CMD_PAUSE";
    private static final String MEDIA_ID_ROOT = "__ROOT__";

    private MediaSessionCompat mSession;
    private QueueManager mQueueManager;
    private PlaybackManager mPlaybackManager;
    private MediaNotificationManager mMediaNotificationManager;
    /**
     * The reported type is unused; every change simply hands the decision to the playback
     * manager's pauseWhenNotAllow.
     */
    private final NetChangeManager.NetworkChangeListener mNetworkChangeListener = new NetChangeManager.NetworkChangeListener() {
        @Override
        public void onNetworkChange(String netType) {
            mPlaybackManager.pauseWhenNotAllow();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        mQueueManager = new QueueManager(getResources(), new QueueManager.MetadataUpdateListener() {
            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                // Pushes the current item's metadata to the session so connected controllers see
                // it.
                mSession.setMetadata(metadata);
            }

            @Override
            public void onMetadataRetrieveError() {
                mPlaybackManager.updatePlaybackState("Unable to retrieve metadata");
            }

            @Override
            public void onBeforeMetadataChanged(MediaMetadataCompat metadata) {
            }

            @Override
            public void onQueueUpdated(String title, List<MediaSessionCompat.QueueItem> newQueue) {
                mSession.setQueue(newQueue);
                mSession.setQueueTitle(title);
            }
        });

        // The same NEPlayback instance is shared by AudioManager and PlaybackManager.
        NEPlayback playback = new NEPlayback(this, AudioManager.getInstance().getSoPath());
        AudioManager.getInstance().setPlayback(playback);
        mPlaybackManager = new PlaybackManager(this, this, mQueueManager, playback);

        mSession = new MediaSessionCompat(this, TAG);
        // The token is set in onCreate so the browser service can hand it to clients that connect
        // later.
        setSessionToken(mSession.getSessionToken());
        mSession.setCallback(mPlaybackManager.getMediaSessionCallback());
        // Lets the session receive media-button and transport-control commands, which go to the
        // playback manager's callback.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        try {
            mMediaNotificationManager = new MediaNotificationManager(this);
        } catch (RemoteException e) {
            // onCreate cannot throw the checked RemoteException, so a failed notification setup
            // aborts service creation with an unchecked one.
            throw new IllegalStateException("Could not create a MediaNotificationManager", e);
        }
        // Publishes an initial playback state with no error message, once the session and
        // notification exist.
        mPlaybackManager.updatePlaybackState(null);

        NetChangeManager.getInstant().init(this);
        NetChangeManager.getInstant().addNetworkChangeListener(mNetworkChangeListener);
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // Only the pause command is handled; other intents, including the plain start from
        // onPlaybackStart, do nothing here.
        if (startIntent != null && ACTION_CMD.equals(startIntent.getAction())
                && CMD_PAUSE.equals(startIntent.getStringExtra(CMD_NAME))) {
            mPlaybackManager.handlePauseRequest();
        }
        // Not sticky: if the system kills the process, the service is not recreated with a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        NetChangeManager.getInstant().removeNetworkChangeListener(mNetworkChangeListener);
        // A failure stopping the network monitor is swallowed so playback, notification and
        // session are still torn down.
        try {
            NetChangeManager.getInstant().stop();
        } catch (Exception ignored) {
        }
        mPlaybackManager.handleStopRequest(null);
        mMediaNotificationManager.stopNotification();
        // Released last, after the stop request and the notification teardown that run while the
        // session still exists.
        mSession.release();
        super.onDestroy();
    }

    /** Only this app may browse the player. */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Returning null refuses the connection, so clients from other packages cannot browse or
        // control the player.
        if (!getPackageName().equals(clientPackageName)) {
            return null;
        }
        return new BrowserRoot(MEDIA_ID_ROOT, null);
    }

    /** The root's children are the items of the current queue. */
    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        // Any other parent id gets an empty list.
        if (MEDIA_ID_ROOT.equals(parentId)) {
            for (MediaMetadataCompat metadata : mQueueManager.getAllMusics()) {
                items.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(),
                        MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
        }
        result.sendResult(items);
    }

    @Override
    public void onPlaybackStart() {
        mSession.setActive(true);
        // Started as well as bound, so playback goes on when the app's screens unbind.
        startService(new Intent(getApplicationContext(), MusicService.class));
    }

    @Override
    public void onNotificationRequired() {
        mMediaNotificationManager.startNotification();
    }

    @Override
    public void onPlaybackStop() {
        mSession.setActive(false);
        // Passing true drops foreground status and also removes the notification.
        stopForeground(true);
    }

    @Override
    public void onPlaybackStateUpdated(PlaybackStateCompat newState) {
        mSession.setPlaybackState(newState);
    }

    @Override
    public void onPlaybackPause() {
        // Passing false leaves the notification shown while the service leaves the foreground, so
        // the system may stop it.
        stopForeground(false);
    }
}
