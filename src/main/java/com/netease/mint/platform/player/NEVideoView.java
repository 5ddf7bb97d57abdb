/*
 * At most one player exists at a time. setVideoPath stores the path, and openVideo releases any
 * old player, wires the listeners, sets the source, attaches the current surface if there is one,
 * and prepares it asynchronously. The surface callbacks track the holder, so a player made before
 * or after the surface exists still gets the display. Two flags gate starting: paused belongs to
 * the page and manualPaused to the user. Either flag holds playback, and start() clears only
 * paused.
 */
package com.netease.mint.platform.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.netease.neliveplayer.sdk.NELivePlayer;

/**
 * The live SDK's player view: plays a stream's address through the live player (NELivePlayer) on its
 * surface. A stream is opened when its path is set and starts once prepared, unless the user paused it
 * (manualPause) or the page asked for a pause; an address the player can't open is reported as a parse error.
 */
public class NEVideoView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The current player. It is null before a path is opened and after release_resource, and each
     * openVideo replaces it.
     */
    private NELivePlayer player;
    private String path;
    /**
     * Set by pause() and cleared by start(), including the start() that manualPause(false) makes.
     */
    private boolean paused;
    /**
     * Changed only by manualPause, so page-driven start() calls can't clear it.
     */
    private boolean manualPaused;
    /**
     * When true, losing the surface also pauses playback.
     */
    private boolean pauseInBackground;
    private int scalingMode;
    /**
     * Applied to each new player in openVideo, and also to the current player when it changes.
     */
    private int bufferStrategy;
    private SurfaceHolder surfaceHolder;

    private NELivePlayer.OnErrorListener onErrorListener;
    /**
     * The completion, error and info listeners are handed to the player only inside openVideo, so
     * one set later takes effect with the next path.
     */
    private NELivePlayer.OnCompletionListener onCompletionListener;
    private NELivePlayer.OnInfoListener onInfoListener;
    /**
     * Read from the field when the prepare callback fires, so a listener set after openVideo but
     * before preparation still gets called.
     */
    private NELivePlayer.OnPreparedListener onPreparedListener;
    private NELivePlayer.OnVideoParseErrorListener onVideoParseErrorListener;
    /**
     * Registered only if it is set before openVideo runs.
     */
    private NELivePlayer.OnCurrentRealTimeListener onCurrentRealTimeListener;

    public NEVideoView(Context context) {
        super(context);
        // Registers for surface callbacks so the holder is captured once the surface exists.
        getHolder().addCallback(this);
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public NEVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    public void setOnErrorListener(NELivePlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnCompletionListener(NELivePlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnInfoListener(NELivePlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnPreparedListener(NELivePlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnVideoParseError(NELivePlayer.OnVideoParseErrorListener l) {
        onVideoParseErrorListener = l;
    }

    public void setmOnCurrentRealTimeListener(NELivePlayer.OnCurrentRealTimeListener l) {
        onCurrentRealTimeListener = l;
    }

    /** How the picture fills the view (the player's scaling modes). */
    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
    }

    public void setBufferStrategy(int strategy) {
        bufferStrategy = strategy;
        // Without a player, the strategy is only stored and is applied at the next openVideo.
        if (player != null) {
            player.setBufferStrategy(strategy);
        }
    }

    public void setPauseInBackground(boolean pause) {
        pauseInBackground = pause;
    }

    /** Opens path in a new player; it starts once prepared. */
    public void setVideoPath(String path) {
        // A null path is stored but opens nothing, and any existing player is left as it is.
        this.path = path;
        openVideo();
    }

    private void openVideo() {
        if (path == null) {
            return;
        }
        // The previous player is released first, which keeps at most one player alive.
        release_resource();
        NELivePlayer newPlayer = NELivePlayer.create();
        newPlayer.setBufferStrategy(bufferStrategy);
        newPlayer.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NELivePlayer mp) {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                // Example: if the page calls pause() while the stream prepares, the player is
                // prepared but not started. A later start() with manualPaused false then starts
                // it.
                if (!paused && !manualPaused) {
                    mp.start();
                }
            }
        });
        newPlayer.setOnCompletionListener(onCompletionListener);
        newPlayer.setOnErrorListener(onErrorListener);
        newPlayer.setOnInfoListener(onInfoListener);
        if (onCurrentRealTimeListener != null) {
            newPlayer.setOnCurrentRealTimeListener(1000, onCurrentRealTimeListener);
        }
        // Assigned before setDataSource, so a player whose source fails is still held and is freed
        // by the next release_resource.
        player = newPlayer;
        try {
            newPlayer.setDataSource(path);
        } catch (Exception e) {
            // A failing source is reported through the parse-error listener, and that player is
            // never prepared.
            if (onVideoParseErrorListener != null) {
                onVideoParseErrorListener.onVideoParseError(newPlayer);
            }
            return;
        }
        // If the surface isn't created yet, surfaceCreated attaches it later.
        if (surfaceHolder != null) {
            newPlayer.setDisplay(surfaceHolder);
        }
        newPlayer.prepareAsync();
    }

    public void start() {
        paused = false;
        // A user pause outranks the page. This clears only paused, so nothing plays while
        // manualPaused is true.
        if (player != null && !manualPaused) {
            player.start();
        }
    }

    public void pause() {
        // The flag is set even without a player, so the next player to finish preparing won't
        // start.
        paused = true;
        if (player != null) {
            player.pause();
        }
    }

    /** The user's own pause: kept until the user plays again, whatever the page does meanwhile. */
    public void manualPause(boolean pause) {
        // The flag is set before start() runs, so start() sees it cleared. manualPause(false) also
        // clears paused by way of start().
        manualPaused = pause;
        if (pause) {
            pause();
        } else {
            start();
        }
    }

    public boolean isPaused() {
        // True if either pause flag is set, even when there is no player.
        return paused || manualPaused;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** The picture on screen now; null without a player. */
    public Bitmap getSnapshotBitmap() {
        return player == null ? null : player.getSnapshot();
    }

    public void release_resource() {
        if (player != null) {
            player.release();
            // Nulling the field makes later calls treat the view as having no player.
            player = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            // Gives the display to a player that was opened before the surface existed.
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // Detaches the display before the surface goes away.
        if (player != null) {
            player.setDisplay(null);
        }
        // Only when pauseInBackground is set; otherwise the player's state is left unchanged.
        if (pauseInBackground) {
            pause();
        }
    }
}
