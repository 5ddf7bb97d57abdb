/*
 * Keeps one binding to AudioService through the application context and exposes what the service's
 * LocalBinder offers once the connection arrives. connect starts the bind, and onServiceConnected
 * stores the binder and tells the listener. The getters return null before that, after disconnect,
 * and after the service disconnects.
 */
package com.netease.vopen.audio.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.audio.lib.service.BaseAudioService;

/**
 * Binds to AudioService and hands AudioClient its session token and playback state.
 */
public class AudioServiceClient {

    public interface ServiceConnectionListener {
        void onConnected();

        void onConnectFailed();
    }

    private final Context context;
    private ServiceConnectionListener listener;
    private BaseAudioService.LocalBinder binder;
    /**
     * True from a successful bindService until disconnect; it stays true when the service
     * disconnects on its own, since the binding itself remains.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for a binder from the same process.
            binder = (BaseAudioService.LocalBinder) service;
            if (listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
            if (listener != null) {
                listener.onConnectFailed();
            }
        }
    };

    /** Binds through the application context, so a screen's client outlives no bound activity. */
    public AudioServiceClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setConnectionListener(ServiceConnectionListener listener) {
        this.listener = listener;
    }

    public void connect() {
        if (bound) {
            return;
        }
        // A second connect while bound does nothing; a false result means no binding was made,
        // which is reported at once as a failure.
        bound = context.bindService(new Intent(context, AudioService.class), connection, Context.BIND_AUTO_CREATE);
        if (!bound && listener != null) {
            listener.onConnectFailed();
        }
    }

    public void disconnect() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
            // The binder is cleared here because unbinding brings no disconnect callback; the
            // getters then return null at once.
            binder = null;
        }
    }

    public MediaSessionCompat.Token getSessionToken() {
        return binder != null ? binder.getSessionToken() : null;
    }

    /** The service's engine: the service runs in this process, so screens drive it directly. */
    public AudioPlayer getPlayer() {
        return binder != null ? binder.getPlayer() : null;
    }

    public PlaybackStateCompat getPlaybackState() {
        return binder != null ? binder.getPlaybackState() : null;
    }
}
