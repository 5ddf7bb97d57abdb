/*
 * Wraps another NELivePlayer and passes most playback, surface, data-source and query calls
 * straight to it, so a subclass can intercept chosen calls while the rest reach the back end
 * unchanged. The wrapped player is fixed at construction and can be retrieved through
 * getInternalMediaPlayer. Each listener setter installs an adapter on the back end that calls the
 * caller's listener with this proxy as the player argument, so callbacks name the proxy rather
 * than the inner player. Passing null clears the back end's listener instead of wrapping it.
 */
package com.netease.neliveplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.netease.neliveplayer.misc.ITrackInfo;
import com.netease.neliveplayer.misc.NEMediaDataSource;

import java.io.IOException;

/**
 * NEMediaPlayer的代理类,便于外部进行其他操作.
 */

public class NEMediaPlayerProxy implements NELivePlayer {

    /**
     * The player that receives forwarded calls. It is final, so the delegate cannot be swapped
     * after construction, and protected, so subclasses can reach it directly.
     */
    protected final NELivePlayer mBackEndMediaPlayer;

    /**
     * The argument is stored as given with no check; if it is null, the first forwarded call
     * throws NullPointerException.
     */
    public NEMediaPlayerProxy(NELivePlayer backEndMediaPlayer) {
        mBackEndMediaPlayer = backEndMediaPlayer;
    }

    /**
     * Returns the same instance passed to the constructor, for callers that need the inner player
     * itself rather than the proxy.
     */
    public NELivePlayer getInternalMediaPlayer() {
        return mBackEndMediaPlayer;
    }

    public void setDisplay(SurfaceHolder sh) {
        mBackEndMediaPlayer.setDisplay(sh);
    }

    @TargetApi(14)
    public void setSurface(Surface surface) {
        mBackEndMediaPlayer.setSurface(surface);
    }

    public int setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mBackEndMediaPlayer.setDataSource(path);
        return 0;
    }

    @Override
    public void setDataSource(NEMediaDataSource mediaDataSource) {
        mBackEndMediaPlayer.setDataSource(mediaDataSource);
    }

    @Override
    public void setLogPath(String path){

    }

    @Override
    public void getAudioQueue(NEAudioQueue audioQueue){

    }

    @Override
    public void setMute(boolean isMute) {

    }

    @Override
    public boolean getSnapshot(Bitmap bitmap) {
        return false;
    }

    @Override
    public void setLogLevel(int logLevel) {

    }

    @Override
    public void setHardwareDecoder(boolean isHardware) {

    }

    @Override
    public void setLogEnabled(boolean enabled) {

    }

    @Override
    public void setBufferStrategy(int type) {

    }

    @Override
    public long getPlayableDuration() {
        return 0;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public String getDataSource() {
        return mBackEndMediaPlayer.getDataSource();
    }

    public void prepareAsync(Context context) throws IllegalStateException{
        mBackEndMediaPlayer.prepareAsync(context);
    }


    public void start() throws IllegalStateException {
        mBackEndMediaPlayer.start();
    }

    public void stop() throws IllegalStateException {
        mBackEndMediaPlayer.stop();
    }

    public void pause() throws IllegalStateException {
        mBackEndMediaPlayer.pause();
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mBackEndMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    public int getVideoWidth() {
        return mBackEndMediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mBackEndMediaPlayer.getVideoHeight();
    }

    public boolean isPlaying() {
        return mBackEndMediaPlayer.isPlaying();
    }

    public void seekTo(long msec) throws IllegalStateException {
        mBackEndMediaPlayer.seekTo(msec);
    }

    public long getCurrentPosition() {
        return mBackEndMediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mBackEndMediaPlayer.getDuration();
    }

    /**
     * The proxy keeps no playback state of its own, so release and reset affect only the back end.
     */
    public void release() {
        mBackEndMediaPlayer.release();
    }

    public void reset() {
        mBackEndMediaPlayer.reset();
    }

    public void setVolume(float volume) {
        mBackEndMediaPlayer.setVolume(volume);
    }


    public int getAudioSessionId() {
        return mBackEndMediaPlayer.getAudioSessionId();
    }

    @Override
    public NEMediaInfo getMediaInfo() {
        return mBackEndMediaPlayer.getMediaInfo();
    }

    /**
     * A non-null listener is wrapped in a new adapter that ignores the back end's player argument
     * mp and passes NEMediaPlayerProxy.this instead, so a caller comparing the callback player
     * with its own reference sees the proxy. A null listener is forwarded as null rather than
     * wrapped, which clears the back end's registration instead of installing an adapter that
     * would call through a null reference.
     */
    public void setOnPreparedListener(final OnPreparedListener listener) {
        if (listener != null) {
            mBackEndMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

                @Override
                public void onPrepared(NELivePlayer mp) {
                    listener.onPrepared(NEMediaPlayerProxy.this);
                }
            });
        } else {
            mBackEndMediaPlayer.setOnPreparedListener(null);
        }
    }

    /**
     * Same wrapping rule as the prepared listener: the adapter substitutes the proxy for the
     * player, and null clears the back end's listener.
     */
    public void setOnCompletionListener(final OnCompletionListener listener) {
        if (listener != null) {
            mBackEndMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(NELivePlayer mp) {
                    listener.onCompletion(NEMediaPlayerProxy.this);
                }
            });
        } else {
            mBackEndMediaPlayer.setOnCompletionListener(null);
        }
    }

    /**
     * The percent value passes through unchanged; only the player argument is replaced.
     */
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        if (listener != null) {
            mBackEndMediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(NELivePlayer mp, int percent) {
                    listener.onBufferingUpdate(NEMediaPlayerProxy.this, percent);
                }
            });
        } else {
            mBackEndMediaPlayer.setOnBufferingUpdateListener(null);
        }
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        if (listener != null) {
            mBackEndMediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {

                @Override
                public void onSeekComplete(NELivePlayer mp) {
                    listener.onSeekComplete(NEMediaPlayerProxy.this);
                }
            });
        } else {
            mBackEndMediaPlayer.setOnSeekCompleteListener(null);
        }
    }

    /**
     * The four size values reach the caller's listener in the same order and unchanged; only the
     * player argument is swapped for the proxy.
     */
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        if (listener != null) {
            mBackEndMediaPlayer.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {

                @Override
                public void onVideoSizeChanged(NELivePlayer mp, int width, int height, int sar_num, int sar_den) {
                    listener.onVideoSizeChanged(NEMediaPlayerProxy.this, width, height, sar_num, sar_den);
                }
            });
        } else {
            mBackEndMediaPlayer.setOnVideoSizeChangedListener(null);
        }
    }

    /**
     * The boolean from the caller's listener is handed back to the back end, so whether the error
     * counts as handled is decided by the outer listener, not by the adapter.
     */
    public void setOnErrorListener(final OnErrorListener listener) {
        if (listener != null) {
            mBackEndMediaPlayer.setOnErrorListener(new OnErrorListener() {

                @Override
                public boolean onError(NELivePlayer mp, int what, int extra) {
                    return listener.onError(NEMediaPlayerProxy.this, what, extra);
                }
            });
        } else {
            mBackEndMediaPlayer.setOnErrorListener(null);
        }
    }

    /**
     * As with errors, the adapter returns the outer listener's result unchanged, so the back end
     * sees exactly what the caller decided.
     */
    public void setOnInfoListener(final OnInfoListener listener) {
        if (listener != null) {
            mBackEndMediaPlayer.setOnInfoListener(new OnInfoListener() {

                @Override
                public boolean onInfo(NELivePlayer mp, int what, int extra) {
                    return listener.onInfo(NEMediaPlayerProxy.this, what, extra);
                }
            });
        } else {
            mBackEndMediaPlayer.setOnInfoListener(null);
        }
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mBackEndMediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
        mBackEndMediaPlayer.setKeepInBackground(keepInBackground);
    }

    @Override
    public int getVideoSarNum() {
        return mBackEndMediaPlayer.getVideoSarNum();
    }

    @Override
    public int getVideoSarDen() {
        return mBackEndMediaPlayer.getVideoSarDen();
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mBackEndMediaPlayer.setWakeMode(context, mode);
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return mBackEndMediaPlayer.getTrackInfo();
    }

    @Override
    public void setLooping(boolean looping) {
        mBackEndMediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mBackEndMediaPlayer.isLooping();
    }
}
