package com.netease.vopen.audio.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.netease.vopen.audio.lib.AudioPlayer;

/**
 * Service that holds a media session: a bound client gets the service and, through it, the
 * session token to build its MediaControllerCompat on.
 */
public abstract class BaseAudioService extends Service {
    private MediaSessionCompat.Token sessionToken;
    private final IBinder binder = new LocalBinder();

    /** What a bound client (AudioServiceClient) reads from the service. */
    public class LocalBinder extends Binder {
        public MediaSessionCompat.Token getSessionToken() {
            return sessionToken;
        }

        public PlaybackStateCompat getPlaybackState() {
            return BaseAudioService.this.getPlaybackState();
        }

        public AudioPlayer getPlayer() {
            return BaseAudioService.this.getPlayer();
        }
    }

    public void setSessionToken(MediaSessionCompat.Token token) {
        this.sessionToken = token;
    }

    protected abstract PlaybackStateCompat getPlaybackState();

    protected abstract AudioPlayer getPlayer();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
