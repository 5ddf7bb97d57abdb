// Stand-in for the native (ffmpeg-based) engine behind NELivePlayer: no native lib here, so it plays the device on a clock, no decoding.
package com.netease.neliveplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.netease.neliveplayer.core.NELibLoader;
import com.netease.neliveplayer.misc.NEMediaDataSource;
import com.netease.neliveplayer.proxy.gslb.NEGslbResultListener;
import com.netease.neliveplayer.proxy.gslb.NEGslbServerModel;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.sdk.model.NEAudioPcmConfig;
import com.netease.neliveplayer.sdk.model.NEAudioTrackInfo;
import com.netease.neliveplayer.sdk.model.NEAutoRetryConfig;
import com.netease.neliveplayer.sdk.model.NEDataSourceConfig;
import com.netease.neliveplayer.sdk.model.NEMediaInfo;
import com.netease.neliveplayer.sdk.model.NEMediaRealTimeInfo;
import com.netease.neliveplayer.sdk.model.NESDKInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Takes the data source, reads its duration and size from the media's metadata on prepare,
 * then reports prepared, position, duration, buffering, seek and completion the way the engine
 * does. A source whose metadata gives no duration plays as a live stream (duration 0, no end).
 */
public class NELivePlayerImpl extends NELivePlayer {
    private static final String VERSION = "stand-in";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String mDataSource;
    private NEDataSourceConfig mConfig;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mAutoplay;
    private boolean mHardware;
    private boolean mMute;
    private boolean mReleased;
    private float mSpeed = 1.0f;
    private float mVolume = 1.0f;
    private int mLoopCount;
    private long mDuration;
    private long mPosition;
    private long mPlayStartedAt;
    private int mWidth;
    private int mHeight;
    private int mGeneration;

    private OnPreparedListener mOnPrepared;
    private OnCompletionListener mOnCompletion;
    private OnReleasedListener mOnReleased;
    private OnVideoSizeChangedListener mOnSize;
    private OnBufferingUpdateListener mOnBuffering;
    private OnSeekCompleteListener mOnSeek;
    private OnErrorListener mOnError;
    private OnInfoListener mOnInfo;
    private OnCurrentPositionListener mOnPosition;
    private long mPositionInterval;

    public NELivePlayerImpl() {
    }

    public NELivePlayerImpl(NELibLoader loader) {
    }

    public static NESDKInfo getSDKInfo(Context context) {
        return new NESDKInfo();
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void switchContentUrl(String contentUrl) {
        switchContentUrl(contentUrl, mConfig);
    }

    @Override
    public void switchContentUrl(String contentUrl, NEDataSourceConfig dataSourceConfig) {
        boolean play = mPlaying || mAutoplay;
        resetState();
        mDataSource = contentUrl;
        mConfig = dataSourceConfig;
        mAutoplay = play;
        prepareAsync();
    }

    @Override
    public void setPlaybackTimeout(long timeout) {
    }

    /**
     * A custom media data source is refused in this stub and false is returned, so only a path or
     * URL can be played; the SDK accepts such a source and reads the media from it.
     */
    @Override
    public boolean setDataSource(NEMediaDataSource mediaDataSource) {
        return false;
    }

    @Override
    public boolean setDataSource(String path) throws IOException {
        return setDataSource(path, null);
    }

    @Override
    public boolean setDataSource(String path, NEDataSourceConfig hint) throws IOException {
        if (mReleased) throw new IllegalStateException("player released");
        if (path == null || path.length() == 0) throw new IllegalArgumentException("empty data source");
        mDataSource = path;
        mConfig = hint;
        return true;
    }

    @Override
    public NEMediaInfo getMediaInfo() {
        NEMediaInfo info = new NEMediaInfo();
        info.mMediaPlayerName = "NELivePlayer";
        info.mVideoDecoderMode = mHardware ? "MediaCodec" : "FFmpeg";
        info.mAudioDecoderMode = mHardware ? "MediaCodec" : "FFmpeg";
        info.mVideoStreamType = mWidth > 0 ? "video" : "none";
        info.mAudioStreamType = "audio";
        return info;
    }

    /**
     * No audio track is ever listed in this stub, and selecting or querying a track gives -1,
     * whereas the SDK reports the tracks of the opened media.
     */
    @Override
    public NEAudioTrackInfo[] getAudioTracksInfo() {
        return new NEAudioTrackInfo[0];
    }

    @Override
    public int setSelectedAudioTrack(int index) {
        return -1;
    }

    @Override
    public int getSelectedAudioTrack() {
        return -1;
    }

    /** Opens the source off the main thread, as the engine does, and reports back on it. */
    @Override
    public void prepareAsync() throws IllegalStateException {
        if (mReleased || mDataSource == null) throw new IllegalStateException("no data source");
        final int generation = ++mGeneration;
        final String source = mDataSource;
        final java.util.Map<String, String> headers = mConfig != null ? mConfig.headers : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration = 0;
                int width = 0;
                int height = 0;
                boolean opened;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (source.startsWith("http") || source.startsWith("rtmp")) {
                        retriever.setDataSource(source, headers != null ? headers : new HashMap<String, String>());
                    } else {
                        String file = source.startsWith("file://") ? source.substring(7) : source;
                        if (!new File(file).exists()) throw new IOException("no such file " + file);
                        retriever.setDataSource(file);
                    }
                    duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    opened = true;
                } catch (Exception e) {
                    opened = false;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                final boolean ok = opened;
                final long d = duration;
                final int w = width;
                final int h = height;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mGeneration || mReleased) return;
                        if (!ok) {
                            notifyError(-1, 0);
                            return;
                        }
                        onOpened(d, w, h);
                    }
                });
            }
        }, "ne-prepare").start();
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void onOpened(long duration, int width, int height) {
        mDuration = duration;
        mWidth = width;
        mHeight = height;
        mPrepared = true;
        if (mOnBuffering != null) mOnBuffering.onBufferingUpdate(this, 100);
        if (width > 0 && height > 0 && mOnSize != null) mOnSize.onVideoSizeChanged(this, width, height, 1, 1);
        if (mOnPrepared != null) mOnPrepared.onPrepared(this);
        if (mAutoplay && !mPlaying) start();
    }

    @Override
    public void start() throws IllegalStateException {
        if (mReleased) throw new IllegalStateException("player released");
        if (!mPrepared) {
            mAutoplay = true;
            return;
        }
        if (mPlaying) return;
        if (mDuration > 0 && mPosition >= mDuration) mPosition = 0;
        mPlaying = true;
        mPlayStartedAt = SystemClock.elapsedRealtime();
        schedule();
    }

    @Override
    public void stop() throws IllegalStateException {
        pauseClock();
        mPosition = 0;
        mPrepared = false;
        mAutoplay = false;
        mGeneration++;
    }

    @Override
    public void pause() throws IllegalStateException {
        mAutoplay = false;
        pauseClock();
    }

    private void pauseClock() {
        if (mPlaying) {
            mPosition = getCurrentPosition();
            mPlaying = false;
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /** Posts the end of the media and the position ticks while playing (what opens or seeks meanwhile stays posted). */
    private void schedule() {
        if (!mPlaying) return;
        mHandler.removeCallbacksAndMessages(null);
        final int generation = mGeneration;
        if (mDuration > 0) {
            long left = (long) ((mDuration - getCurrentPosition()) / mSpeed);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (generation == mGeneration && mPlaying) onEnd();
                }
            }, Math.max(0, left));
        }
        if (mOnPosition != null && mPositionInterval > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (generation != mGeneration || !mPlaying || mOnPosition == null) return;
                    mOnPosition.onCurrentPosition(getCurrentPosition());
                    mHandler.postDelayed(this, mPositionInterval);
                }
            }, mPositionInterval);
        }
    }

    private void onEnd() {
        if (mLoopCount != 0) {
            if (mLoopCount > 0) mLoopCount--;
            mPosition = 0;
            mPlayStartedAt = SystemClock.elapsedRealtime();
            schedule();
            return;
        }
        mPosition = mDuration;
        mPlaying = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mOnCompletion != null) mOnCompletion.onCompletion(this);
    }

    private void notifyError(int what, int extra) {
        mPlaying = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mOnError != null) mOnError.onError(this, what, extra);
    }

    /**
     * No frame is decoded in this stub, so a snapshot is always null (and the bitmap variant below
     * always false); the SDK captures the current video frame.
     */
    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    @Override
    public boolean getSnapshot(Bitmap bmp) {
        return false;
    }

    /**
     * The volume is only stored, since this stub plays no audio; the SDK applies it to the sound
     * it outputs.
     */
    @Override
    public void setVolume(float volume) {
        mVolume = volume;
    }

    @Override
    public long getCurrentPosition() {
        if (!mPlaying) return mPosition;
        long pos = mPosition + (long) ((SystemClock.elapsedRealtime() - mPlayStartedAt) * mSpeed);
        return mDuration > 0 ? Math.min(pos, mDuration) : pos;
    }

    @Override
    public long getDuration() {
        return mPrepared ? mDuration : 0;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (!mPrepared) {
            // a seek while the media opens: playback starts from there
            mPosition = Math.max(0, msec);
            return;
        }
        long target = Math.max(0, mDuration > 0 ? Math.min(msec, mDuration) : msec);
        mPosition = target;
        mPlayStartedAt = SystemClock.elapsedRealtime();
        schedule();
        final int generation = mGeneration;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation == mGeneration && mOnSeek != null) mOnSeek.onSeekComplete(NELivePlayerImpl.this);
            }
        });
    }

    @Override
    public void release() {
        if (mReleased) return;
        resetState();
        mReleased = true;
        if (mOnReleased != null) mOnReleased.onReleased(this);
    }

    @Override
    public void reset() {
        resetState();
        mDataSource = null;
        mConfig = null;
    }

    private void resetState() {
        mHandler.removeCallbacksAndMessages(null);
        mGeneration++;
        mPlaying = false;
        mPrepared = false;
        mAutoplay = false;
        mPosition = 0;
        mDuration = 0;
        mWidth = 0;
        mHeight = 0;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    /**
     * The surface holder is ignored in this stub, so nothing is ever drawn; the SDK renders the
     * video onto it.
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    /**
     * Likewise this surface is ignored here, while the SDK draws the decoded frames onto it.
     */
    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public NEMediaRealTimeInfo getMediaRealTimeInfo() {
        return new NEMediaRealTimeInfo();
    }

    @Override
    public void setShouldAutoplay(boolean isRunning) {
        mAutoplay = isRunning;
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        if (speed <= 0) return;
        if (mPlaying) {
            mPosition = getCurrentPosition();
            mPlayStartedAt = SystemClock.elapsedRealtime();
        }
        mSpeed = speed;
        schedule();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletion = listener;
    }

    @Override
    public void setOnReleasedListener(OnReleasedListener listener) {
        mOnReleased = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnSize = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBuffering = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeek = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfo = listener;
    }

    @Override
    public void setOnHttpResponseInfoListener(OnHttpResponseInfoListener listener) {
    }

    /**
     * Frame filters are never installed in this stub and -1 comes back, so the listener is never
     * called; the SDK hands it decoded frames.
     */
    @Override
    public int setOnVideoFrameFilterListener(int format, OnVideoFrameFilterListener listener) {
        return -1;
    }

    @Override
    public int setOnAudioFrameFilterListener(OnAudioFrameFilterListener listener) {
        return -1;
    }

    @Override
    public int setOnAudioFrameFilterListener(NEAudioPcmConfig audioParams, OnAudioFrameFilterListener listener) {
        return -1;
    }

    @Override
    public int setAudioPcmDataConfig(NEAudioPcmConfig audioPcmConfig) {
        return -1;
    }

    @Override
    public void setOnSubtitleListener(OnSubtitleListener listener) {
    }

    @Override
    public void setSubtitleFile(String subtitlePath) {
    }

    @Override
    public void setMirror(boolean isMirror) {
    }

    @Override
    public int getLoopCount() {
        return mLoopCount;
    }

    @Override
    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    @Override
    public void setOnCurrentPositionListener(long interval, OnCurrentPositionListener listener) {
        mPositionInterval = interval;
        mOnPosition = listener;
        schedule();
    }

    @Override
    public void setOnCurrentRealTimeListener(long interval, OnCurrentRealTimeListener listener) {
    }

    @Override
    public boolean setSyncOpen(boolean bEnable) {
        return false;
    }

    @Override
    public void setOnCurrentSyncContentListener(OnCurrentSyncContentListener listener) {
    }

    @Override
    public void syncClockTo(NELivePlayer other) {
    }

    @Override
    public long getCurrentRealTime() {
        return 0;
    }

    @Override
    public long getCurrentSyncTimestamp() {
        return 0;
    }

    @Override
    public void setOnCurrentSyncTimestampListener(long interval, OnCurrentSyncTimestampListener listener) {
    }

    @Override
    public void setAutoRetryConfig(NEAutoRetryConfig config) {
    }

    @Override
    public void setAccurateSeek(boolean v) {
    }

    @Override
    public NEGslbServerModel getCurrentServerModel() {
        NEGslbServerModel model = new NEGslbServerModel();
        model.url = mDataSource;
        return model;
    }

    @Override
    public void setHardwareDecoder(boolean enable) {
        mHardware = enable;
    }

    @Override
    public void queryPreloadUrlResult(String url, NEGslbResultListener queryListener) {
    }

    @Override
    public void switchWithGslbResult(Object nltHandle, NEGslbServerModel hostModel) {
        if (hostModel != null && hostModel.url != null) switchContentUrl(hostModel.url);
    }

    @Override
    public void setBufferStrategy(int playStrategy) {
    }

    @Override
    public boolean isLooping() {
        return mLoopCount != 0;
    }

    @Override
    public void setLooping(int mode) {
        mLoopCount = mode;
    }

    /**
     * Mute is only stored here and changes no output, unlike the SDK, which silences its audio.
     */
    @Override
    public void setMute(boolean isMute) {
        mMute = isMute;
    }

    @Override
    public void setBufferingStopStrategy(int playStrategy) {
    }

    @Override
    public long getPlayableDuration() {
        return getDuration();
    }

    @Override
    public void setBufferSize(int bufferSize) {
    }

    /**
     * Returns the fixed VERSION string rather than the SDK's own version number.
     */
    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public int getVideoWidth() {
        return mWidth;
    }

    @Override
    public int getVideoHeight() {
        return mHeight;
    }
}
