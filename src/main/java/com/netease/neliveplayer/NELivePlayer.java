/*
 * Declares the contract of a media player whose method names describe a lifecycle: set a data
 * source, prepare asynchronously with a Context, then start, pause, seek, stop, reset and release.
 * Events come back through the nested listener interfaces, each registered by its own setter. The
 * int constants fall into four groups: log levels, playback info codes, buffering strategies and
 * encryption statuses. Callback carries the int status of an asynchronous operation such as
 * initDecryption.
 */
package com.netease.neliveplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public interface NELivePlayer {
    /**
     * Log levels run from 0 to 8, ordered by name from unknown through verbose up to fatal, with
     * NELP_LOG_SILENT last; setLogLevel and setLogPath take the level as a plain int.
     */
    public static final int NELP_LOG_UNKNOWN = 0;
    public static final int NELP_LOG_DEFAULT = 1;
    public static final int NELP_LOG_VERBOSE = 2;
    public static final int NELP_LOG_DEBUG = 3;
    public static final int NELP_LOG_INFO = 4;
    public static final int NELP_LOG_WARN = 5;
    public static final int NELP_LOG_ERROR = 6;
    public static final int NELP_LOG_FATAL = 7;
    public static final int NELP_LOG_SILENT = 8;
    /**
     * Info codes are named for playback events. NELP_FIRST_VIDEO_RENDERED has the value 3, the
     * same as NELP_LOG_DEBUG, so a code only has meaning within its own group.
     */
    public static final int NELP_FIRST_VIDEO_RENDERED = 3;
    public static final int NELP_BUFFERING_START = 701;
    public static final int NELP_BUFFERING_END = 702;
    public static final int NELP_HARDWARE_DECODER_OPEN = 1001;
    public static final int NELP_FIRST_AUDIO_RENDERED = 10002;
    /**
     * Buffering strategies are numbered 0 to 3, with NELPTOPSPEED as 0; setBufferStrategy takes
     * its type as a plain int.
     */
    public static final int NELPLOWDELAY = 1;
    public static final int NELPFLUENT = 2;
    public static final int NELPANTIJITTER = 3;
    public static final int NELPTOPSPEED = 0;
    /**
     * Encryption statuses start at 0x0 for no encryption and 0x01 for a passed check; the named
     * error cases follow from 0x02 to 0x06.
     */
    public static final int NELP_NO_ENCRYPTION = 0x0;
    public static final int NELP_ENCRYPTION_CHECK_OK = 0x01;
    public static final int NELP_ENCRYPTION_UNSUPPORT_PROTOCAL = 0x02;
    public static final int NELP_ENCRYPTION_KEY_CHECK_ERROR = 0x03;
    public static final int NELP_ENCRYPTION_INPUT_INVALIED = 0x04;
    public static final int NELP_ENCRYPTION_GET_KEY_TIMEOUT = 0x05;
    public static final int NELP_ENCRYPTION_UNKNOWN_ERROR = 0x06;

    /**
     * Pairs a listener with a frequentTime value; OnCurrentRealTimeListener receives a long, the
     * same type getCurrentRealTime returns.
     */
    public void setOnCurrentRealTimeListener(long frequentTime, OnCurrentRealTimeListener listener);
    public long getCurrentRealTime();
    interface OnPreparedListener {
        void onPrepared(NELivePlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(NELivePlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(NELivePlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(NELivePlayer mp);
    }

    interface OnVideoSizeChangedListener {
        /**
         * Besides width and height, sar_num and sar_den give the numerator and denominator of the
         * sample aspect ratio.
         */
        void onVideoSizeChanged(com.netease.neliveplayer.NELivePlayer mp, int width, int height, int sar_num, int sar_den);
    }

    interface OnErrorListener {
        /**
         * Both onError and onInfo report a what code plus an extra int and return a boolean to the
         * caller.
         */
        boolean onError(com.netease.neliveplayer.NELivePlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(com.netease.neliveplayer.NELivePlayer mp, int what, int extra);
    }

    interface OnVideoParseErrorListener {
        void onVideoParseError(com.netease.neliveplayer.NELivePlayer mp);
    }

    interface OnCurrentRealTimeListener {
        void onCurrentRealTime(long currentRealTime);
    }

    /**
     * A callback run on completion of an asynchronous operation.
     */
    interface Callback
    {
        public void result(int status);
    }

    void setScreenOnWhilePlaying(boolean screenOn);
    /**
     * Returns an int, unlike the other setters, and declares four exception types a caller may
     * have to handle.
     */
    int setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
    NEMediaInfo getMediaInfo();
    String getDataSource();
    /**
     * Takes a Context; OnPreparedListener is the hook for learning when preparation has finished.
     */
    void prepareAsync(Context context) throws IllegalStateException;
    void start() throws IllegalStateException;
    void stop() throws IllegalStateException;
    void pause() throws IllegalStateException;
    void setSurface(Surface surface);
    void release();
    void reset();
    boolean isPlaying();
    void setLogPath(int level, String path);
    void setLogLevel(int level);
    String getVersion();
    void setBufferStrategy(int type);
    int getVideoWidth();
    int getVideoHeight();

    void setOnPreparedListener(OnPreparedListener listener);
    void setOnCompletionListener(OnCompletionListener listener);
    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
    void setOnSeekCompleteListener(OnSeekCompleteListener listener);
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
    void setOnErrorListener(OnErrorListener listener);
    void setOnInfoListener(OnInfoListener listener);
    void setOnVideoParseErrorListener(OnVideoParseErrorListener listener);
    void setPlaybackSpeed(float speed);
    void seekTo(long msec) throws IllegalStateException;
    long getCurrentPosition();
    long getDuration();
    void setDisplay(SurfaceHolder popupSurfaceHolder);
    void setVolume(float volume);
    void setPlaybackTimeout(long msec);
    void setShouldAutoplay(boolean isToAutoplay);
    long getPlayableDuration();
    void setMute(boolean on);
    void setHardwareDecoder(boolean on);
    boolean getSnapshot(Bitmap bitmap);
    void getAudioQueue(NEAudioQueue queue);
    /**
     * Takes the path, iv, key and opt as strings and reports its outcome through Callback.result
     * as an int status.
     */
    void initDecryption(Context context, String path, String iv, String key, String opt, Callback cb);
}
