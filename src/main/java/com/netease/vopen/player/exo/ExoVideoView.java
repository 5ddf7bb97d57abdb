/*
 * Plays a video URL inside a view by wrapping an ExoPlayer instance and turning its callbacks into
 * the app's VideoPlayer listener lists. setVideoPath builds a new player each time, gives it a
 * media source fetched over OkHttp, prepares it and fires the begin listeners. ComponentListener
 * then maps ExoPlayer playback states to completion, buffer-start, stall ("kartun"), pause/resume
 * and prepared callbacks. Errors go through onError, which sorts them into network, local-file or
 * retryable cases. The flags isFirst, isSeeking and beginSended, shared between setVideoPath,
 * seekTo and the listener, keep stalls from being reported right after a load or seek and keep
 * prepared to once per load, while a delayed KadunRunnable posts a stall event on EventBus unless
 * a later state cancels it.
 */
package com.netease.vopen.player.exo;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.PlayerLog;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.video.VideoPlayer;
import com.netease.vopen.feature.video.VideoPlayer.OnBeginListener;
import com.netease.vopen.feature.video.VideoPlayer.OnBufferChangeListener;
import com.netease.vopen.feature.video.VideoPlayer.OnKartunListener;
import com.netease.vopen.feature.video.VideoPlayer.PauseResumeListener;
import com.netease.vopen.feature.video.listener.OnCompletionListener;
import com.netease.vopen.feature.video.listener.OnErrorListener;
import com.netease.vopen.feature.video.listener.OnPreparedListener;
import com.netease.vopen.feature.video.performance.KardunEvent;
import com.netease.vopen.player.PlayerErrorType;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.ne.NEVideoView;
import com.netease.vopen.util.ScreenUtil;
import com.netease.vopen.util.net.NetworkUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ExoVideoView extends PlayerView implements VideoPlayer {
    private static String TAG = "ExoPlayerView";

    /**
     * Retry limit. onError asks the retry listeners while mRetryCount_WhenError is below this
     * value. If they reload with setVideoPath(path, true), the count goes 1, 2, 3 over three
     * retries, so the fourth error reaches the error listeners instead.
     */
    private static final int MAX_RETRY_COUNT_ON_ERROR = 3;

    private AudioManager mAudioManager;

    /**
     * Rebuilt on every initializePlayer call; setVideoPath wraps it in the media source factory,
     * so it always matches the current player's bandwidth meter.
     */
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    /**
     * Registered on the current player only; each rebuild creates a fresh instance after the old
     * one has been detached from the released player.
     */
    private ComponentListener componentListener;

    protected BaseMediaController mMediaController;

    private List<OnCompletionListener> mOnCompletionListeners = new ArrayList<>();
    private List<OnErrorListener> mOnErrorListeners = new ArrayList<>();
    private PauseResumeListener pauseResumeListener = null;
    private List<OnPreparedListener> mOnPreparedListeners = new ArrayList<>();
    private List<OnBeginListener> onBedinListeners = new ArrayList<>();
    private List<OnRetryListener> mOnRetryListeners = new ArrayList<>();
    private Context context;
    private String url;
    private Handler handler = null;
    /**
     * Gate for onPrepared: false after onBegin runs in setVideoPath, true once prepared listeners
     * have been told, so they fire at most once per load.
     */
    private boolean beginSended = false;
    /**
     * True from setVideoPath until the first READY or ENDED state; while true, buffering is
     * reported as buffer start but not as a stall.
     */
    private boolean isFirst = true;
    /**
     * Set by seekTo and cleared on READY or ENDED, so buffering caused by a seek is not counted as
     * a stall.
     */
    private boolean isSeeking = false;
    private List<OnBufferChangeListener> mOnBufferChangeListeners = new ArrayList<>();
    private List<OnKartunListener> mOnKartunListeners = new ArrayList<>();
    /**
     * Only stored by manualPause and returned by isManualPause; nothing in this class pauses or
     * resumes because of it.
     */
    private boolean manualPause = false;
    private NEVideoView.OnSeekListener mOnSeekListener;
    private NELivePlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private int mRetryCount_WhenError = 0;
    /**
     * Milliseconds between a stall starting and the KardunEvent being posted, unless a later state
     * cancels it first.
     */
    private long kardunDelays = 5000;
    /**
     * One shared instance, so removeCallbacks can cancel any pending post by identity before a new
     * one is scheduled.
     */
    private final KadunRunnable mKadunRunnable = new KadunRunnable();

    public ExoVideoView(Context context) {
        super(context);
        initVideoView();
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView();
    }

    public ExoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView();
    }

    /**
     * Uses the application context, not the view's context, for the audio service and the player.
     * It turns off PlayerView's own controller because touches toggle mMediaController instead. It
     * builds a player at once, so getters and start work before any path is set.
     */
    private void initVideoView() {
        PlayerLog.logInfo(TAG, "---initVideoView---");
        this.context = VopenApplicationLike.context();
        handler = new Handler();
        // If the audio service lookup throws, the error is swallowed and mAudioManager stays null.
        try {
            mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        setUseController(false);
        initializePlayer();
    }



    /**
     * Called from initVideoView and from every setVideoPath, so each load gets a brand-new player.
     * Any previous player has its listeners removed before release, so the old instance sends no
     * more callbacks into this view. The new one uses an OkHttp data source, a default load
     * control and a default track selector, and one bandwidth meter is shared by source and
     * player.
     */
    private void initializePlayer() {
        if (player != null) {
            // 释放之前的播放器
            player.removeVideoListener(componentListener);
            player.removeListener(componentListener);
            player.release();
            player = null;
        }
        componentListener = new ComponentListener();

        // The same meter goes to both data source factories and to the player builder, so they
        // share one bandwidth estimate.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        okhttp3.OkHttpClient.Builder client = new okhttp3.OkHttpClient.Builder();
        // Read, write and connect timeouts are each 15000 ms, so a stalled connection fails after
        // 15 seconds and reaches onPlayerError.
        client.readTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS)
                .connectTimeout(15000, TimeUnit.MILLISECONDS);

        /**
         * 创建网络数据源
         */
        dataSourceFactory = new DefaultDataSourceFactory(context,
                bandwidthMeter,
                new OkHttpDataSourceFactory(
                        client.build(),
                        "user-agent",
                        bandwidthMeter));


        // 创建播放器
        player = new SimpleExoPlayer.Builder(context,
                new DefaultRenderersFactory(context))
                .setLoadControl(this.createLoadControl())
                .setBandwidthMeter(bandwidthMeter)
                .setTrackSelector(new DefaultTrackSelector(this.context))
                .build();
        // Binds the PlayerView's surface to the newly built player; since a rebuild replaces the
        // instance, this must run each time for the new video to render.
        setPlayer(player);
        // 创建完成
        player.addTextOutput(componentListener);
        player.addVideoListener(componentListener);
        player.addListener(componentListener);
        // With playWhenReady on from the start, playback begins as soon as the source is ready,
        // without a call to start().
        player.setPlayWhenReady(true);
    }

    /**
     * 创建加载控制（LoadControl）
     */
    private LoadControl createLoadControl() {
        return new DefaultLoadControl();
    }



    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Toggles the controller only in STATE_READY, so taps while idle or buffering do nothing.
        // It returns true in every case, so the touch is always consumed.
        if (player != null && mMediaController != null && player.getPlaybackState() == Player.STATE_READY) {
            toggleMediaControlsVisiblity();

        }
        return true;
    }


    private void toggleMediaControlsVisiblity() {
        if (mMediaController.isShowing()) {
            mMediaController.hide();
        } else {
            mMediaController.show();
        }
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public void start() {
        // start only sets playWhenReady; the resulting resume reaches listeners later through
        // onPlayerStateChanged.
        PlayerLog.logInfo(TAG, "---start--- " + System.currentTimeMillis());
        if (player == null)
            return;
        player.setPlayWhenReady(true);

    }

    @Override
    public void pause() {
        PlayerLog.logInfo(TAG, "---pause--- " + System.currentTimeMillis());
        if (player == null)
            return;
        player.setPlayWhenReady(false);

    }

    @Override
    public long getDuration() {
        if (player == null)
            return 0;
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {

        if (player == null)
            return 0;
        return player.getCurrentPosition();
    }

    @Override
    public void seekTo(long msec) {
        PlayerLog.logInfo(TAG, "---seekTo--- " + System.currentTimeMillis());
        if (player == null)
            return;
        //seek事件 忽略 当用户快速seek 在seek完成前一个seek完成时不发送当前点的视频
        isSeeking = true;

        player.seekTo(msec);
    }

    /**
     * Order matters: setVideoPath releases and rebuilds the player, so the seek must come after it
     * to reach the new instance and its freshly prepared source.
     */
    @Override
    public void seekAndChangeUrl(long msec, String filePath) {
        PlayerLog.logInfo(TAG, "---seekAndChangeUrl--- " + System.currentTimeMillis());
        PlayerLog.logInfo(TAG, " path: " + filePath);
        setVideoPath(filePath);
        seekTo(msec);
    }


    @Override
    public boolean isPlaying() {
        if (player == null)
            return false;
        // Counts as playing only when playWhenReady is set and the state is READY;
        // playing-but-buffering returns false.
        if (player.getPlayWhenReady() && (player.getPlaybackState() == Player.STATE_READY)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isPaused() {
        if (player == null)
            return false;
        // Paused means ready with playWhenReady off; idle, buffering and ended all return false,
        // so isPlaying and isPaused can both be false at once.
        if (!player.getPlayWhenReady() && (player.getPlaybackState() == Player.STATE_READY)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void manualPause(boolean pause) {
        manualPause = pause;

    }

    @Override
    public int getBufferPercentage() {
        // ExoPlayer reports 0 to 100; with no player the answer is 0.
        return player != null ? player.getBufferedPercentage() : 0;
    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public boolean isDeviceMute() {
        // Reads the player's own volume, so 0 or below counts as mute; no player means false.
        return player != null && player.getVolume() <= 0;
    }

    @Override
    public void setVideoScalingMode(int mode) {
        if(player == null)
            return;

    }

    @Override
    public void setSpeed(float speed) {
        // Speeds of zero or below are ignored. Pitch stays at 1.0, so setSpeed(1.5f) gives
        // PlaybackParameters(1.5, 1.0): faster playback at unchanged pitch.
        if(player == null || speed <= 0.0f)
            return;
        PlaybackParameters param = new PlaybackParameters(speed, 1.0f);
        player.setPlaybackParameters(param);
    }

    @Override
    public void setHardwareDecoder(boolean hardware) {

    }

    @Override
    public boolean isHardware() {
        return false;
    }

    @Override
    public void setPauseInBackground(boolean pauseInBackground) {

    }

    @Override
    public boolean isInBackground() {
        return false;
    }

    public void setCache(boolean nocache) {

    }

    public void setBufferStrategy(int type) {

    }

    @Override
    public String getMediaType() {
        return "";
    }

    @Override
    public void getSnapshot() {

    }

    @Override
    public void setBufferPrompt(View buffer) {

    }

    @Override
    public void stopPlayback() {
        // stop(true) also resets the player before release. Afterwards player is null, so the
        // other methods return defaults or do nothing until setVideoPath builds a new player.
        if (player != null) {
            player.stop(true);
            player.removeListener(componentListener);
            player.removeVideoListener(componentListener);
            player.release();
            player = null;
        }
        // Runs even when no player exists, so a pending stall post is always dropped when playback
        // stops.
        cancelKardunEvent();
    }

    @Override
    public boolean isInPlaybackState() {
        if (player == null)
            return false;

        int state = player.getPlaybackState();
        // BUFFERING and READY count as playback; IDLE and ENDED do not.
        if (state == Player.STATE_BUFFERING || state == Player.STATE_READY) {
            return true;
        }
        return false;
    }

    @Override
    public void addOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListeners.add(listener);

    }

    @Override
    public void addOnErrorListener(OnErrorListener listener) {
        mOnErrorListeners.add(listener);
    }

    public void addOnRetryListener(OnRetryListener listener) {
        mOnRetryListeners.add(listener);
    }

    /**
     * Called from onRetry while the retry count is below the limit. Reloading through
     * setVideoPath(path, true) is what advances that count.
     */
    public static interface OnRetryListener {
        //　执行重试动作
        void retryOnError(VideoPlayer videoView);
    }

    @Override
    public void setMediaController(BaseMediaController controller) {
        // 释放
        if (mMediaController != null)
            mMediaController.hide();

        // The previous controller is hidden before it is replaced; attaching happens only if a
        // player exists at this moment.
        mMediaController = controller;
        attachMediaController();
    }

    private void attachMediaController() {
        if (player != null && mMediaController != null) {
            mMediaController.setMediaPlayer(this);
            View anchorView = this.getParent() instanceof View ?
                    (View) this.getParent() : this;
            // The controller is always anchored to this view itself.
            mMediaController.setAnchorView(this);
            mMediaController.setEnabled(true);
        }
    }

    /**
     * Retry loads raise the counter up to the limit, and any other load resets it. For example,
     * false sets it to 0, then true, true, true give 1, 2, 3, and a fourth true stays at 3.
     */
    public void setVideoPath(String path, boolean isRetry) {
        if (isRetry) {
            mRetryCount_WhenError++;
            if (mRetryCount_WhenError >= MAX_RETRY_COUNT_ON_ERROR) {
                mRetryCount_WhenError = MAX_RETRY_COUNT_ON_ERROR;
            }
        } else {
            mRetryCount_WhenError = 0;
        }
        setVideoPath(path);
    }

    public void setVideoPath(String path) {
        PlayerLog.logInfo(TAG, "---setVideoPath--- " + System.currentTimeMillis());
        // Every new path tears down and rebuilds the player, so state from the previous video,
        // including the playback speed, does not carry over.
        initializePlayer();
        url = path;
        PlayerLog.logInfo(TAG, "setVideoPath: " + path);
        // 播放数据源
        if (player != null) {
            // 重置首次加载标记
            isFirst = true;
            // The media type is chosen by DefaultMediaSourceFactory from the URI, so the same call
            // handles progressive files and adaptive streams it recognizes.
            Uri contentUri = Uri.parse(url);

            PlayerLog.logInfo(TAG, "prepare: " + System.currentTimeMillis());
            player.setMediaSource(new DefaultMediaSourceFactory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(contentUri)));
            // 准备播放
            player.prepare();
            // 播放开始
            onBegin();
        } else {
            PlayerLog.logInfo(TAG, "player == null" + System.currentTimeMillis());
            // Goes through onError like any other failure, so it may be reported as a network or
            // local-file error instead of EXO_PLAYER_ERROR.
            onError(PlayerErrorType.EXO_PLAYER_ERROR.getType(), "EXO player == null");
        }
    }

    @Override
    public String getPlayUrl() {
        return url;
    }

    @Override
    public void requestAudioFocWhenPlay(boolean request) {

    }

    @Override
    public void addOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListeners.add(listener);
    }

    @Override
    public void addOnBeginListener(OnBeginListener listener) {
        onBedinListeners.add(listener);
    }

    public void setPauseResumeListener(PauseResumeListener listener) {
        pauseResumeListener = listener;
    }


    @Override
    public boolean isManualPause() {
        return manualPause;
    }

    @Override
    public void addOnBufferChangeListener(OnBufferChangeListener listener) {
        mOnBufferChangeListeners.add(listener);
    }

    @Override
    public void addOnKartunListener(OnKartunListener listener) {
        mOnKartunListeners.add(listener);
    }

    private MediaSource createMediaSource(Uri uri) {
        // Returns null for a null or empty URI; otherwise builds a progressive source from the
        // current dataSourceFactory.
        if (uri == null || TextUtils.isEmpty(uri.toString()))
            return null;

        MediaSource videoSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri));
        return videoSource;
    }


    //设置seek监听
    public void setSeekListner(NEVideoView.OnSeekListener onSeekListener) {
        mOnSeekListener = onSeekListener;
    }

    //设置seek complete监听
    public void setOnSeekCompleteListener(NELivePlayer.OnSeekCompleteListener onSeekCompleteListener) {
        mOnSeekCompleteListener = onSeekCompleteListener;
    }

    /**
     * Resets the prepared gate before notifying, so the next loading-stopped or READY callback
     * will send prepared for this load.
     */
    private void onBegin() {
        // 置为false
        beginSended = false;

        if (onBedinListeners != null && onBedinListeners.size() != 0) {
            for (OnBeginListener listener : onBedinListeners) {
                listener.onBegin();
            }
        }
    }


    /**
     * Reached both when loading stops and on READY with playWhenReady. Whichever comes first sends
     * prepared; the other is skipped by beginSended.
     */
    private void onPrepared() {
        if (beginSended)
            return;


        // 发送onprepard消息
        if (mOnPreparedListeners != null && mOnPreparedListeners.size() > 0) {
            for (OnPreparedListener listener : mOnPreparedListeners
                    ) {
                listener.onPrepared(this);
            }
        }
        // 置为true
        beginSended = true;
    }

    /**
     * Notifies retry listeners only while the count is below MAX_RETRY_COUNT_ON_ERROR. With no
     * retry listeners, an error here is neither retried nor reported.
     */
    private void onRetry(int type, String msg) {
        PlayerLog.logInfo(TAG, "---onRetry--- " + System.currentTimeMillis());
        if (mRetryCount_WhenError < MAX_RETRY_COUNT_ON_ERROR) {
            if (mOnRetryListeners != null && mOnRetryListeners.size() > 0) {
                PlayerLog.logInfo(TAG, "ExoVideoView  retryOnError");
                for (OnRetryListener listener : mOnRetryListeners
                        ) {
                    listener.retryOnError(this);
                }
            }
        }
    }

    /**
     * Checks are made in this order. With no context or no network, every error becomes
     * EXO_NET_ERROR. A non-empty URL not starting with "http" becomes EXO_LOCAL_VIDEO_ERROR.
     * Otherwise a count below three triggers a retry, and at three the original type is passed on.
     * For example, an online http URL at count 3 gives error listeners the ExoPlayer error type.
     */
    private void onError(int type, String msg) {
        PlayerLog.logInfo(TAG, "---onError--- " + System.currentTimeMillis());
        if (getContext() == null || !NetworkUtil2.isNetworkConnected(getContext())) {
            PlayerLog.logInfo(TAG, "ExoVideoView  onError EXO_NET_ERROR");
            for (OnErrorListener listener : mOnErrorListeners
                    ) {
                listener.onError(this, PlayerErrorType.EXO_NET_ERROR.getType(), msg);
            }
            return;
        }

        // An empty or null URL skips this check and falls through to the retry logic.
        if (!TextUtils.isEmpty(getPlayUrl()) && !getPlayUrl().startsWith("http")) {
            PlayerLog.logInfo(TAG, "ExoVideoView  onError EXO_LOCAL_VIDEO_ERROR");
            for (OnErrorListener listener : mOnErrorListeners
                    ) {
                listener.onError(this, PlayerErrorType.EXO_LOCAL_VIDEO_ERROR.getType(), msg);
            }
            return;
        }

        // 判断次数，未达到最大次数回调出去
        if (mRetryCount_WhenError < MAX_RETRY_COUNT_ON_ERROR) {
            onRetry(type, msg);
        } else {
            PlayerLog.logInfo(TAG, "ExoVideoView  onError final error");
            // 发送出去
            for (OnErrorListener listener : mOnErrorListeners
                    ) {
                listener.onError(this, type, msg);
            }
        }
    }

    /**
     * 保持屏幕常亮
     */
    private void keepScreenOn() {
        // Uses the view's context rather than the stored application context, so the flag applies
        // to the screen hosting this view.
        ScreenUtil.setKeepScreenOn(this.getContext(), true);
    }

    /**
     * 清除常亮
     */
    private void clearScreenOn() {
        ScreenUtil.setKeepScreenOn(this.getContext(), false);
    }

    private void sendKardunEvent() {
        PlayerLog.logInfo(TAG, "prepare to send KadunEvent");
        // Any earlier pending post is removed first, so at most one stall event is ever waiting.
        removeCallbacks(mKadunRunnable);
        if (player != null) {
            // The position is captured when buffering starts, not when the event fires five
            // seconds later.
            mKadunRunnable.setPosition(player.getCurrentPosition());
            postDelayed(mKadunRunnable, kardunDelays);
        }
    }

    private void cancelKardunEvent() {
        removeCallbacks(mKadunRunnable);

    }

    /**
     * Listener for player, video, text and layout events
     */
    private final class ComponentListener implements  TextOutput,
            VideoListener, View.OnLayoutChangeListener , Player.EventListener {


        @Override
        public void onRenderedFirstFrame() {
            UiLog.logInfo(TAG, "onRenderedFirstFrame");

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Loading stopping is taken as a sign the media is prepared; beginSended keeps this
            // from repeating.
            if (!isLoading) onPrepared();
            PlayerLog.logInfo(TAG, "onLoadingChanged isLoading : " + isLoading);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            PlayerLog.logInfo(TAG, "---onPlayerStateChanged--- " + System.currentTimeMillis());
            PlayerLog.logInfo(TAG, "playWhenReady: " + playWhenReady);
            PlayerLog.logInfo(TAG, "playbackState：" + playbackState);
            // The branches are tested in order, so ENDED wins first, and READY and BUFFERING are
            // split by playWhenReady.
            if (playbackState == Player.STATE_ENDED) {
                isFirst = false;
                isSeeking = false;
                cancelKardunEvent();
                if (mOnCompletionListeners != null && mOnCompletionListeners.size() > 0) {
                    PlayerLog.logInfo(TAG, "onCompletion");
                    for (OnCompletionListener listener : mOnCompletionListeners
                            ) {
                        listener.onCompletion(ExoVideoView.this);
                    }
                }

            } else if (playbackState == Player.STATE_BUFFERING && playWhenReady == true) {
                // 播放暂停，缓冲事件
                if (mOnBufferChangeListeners != null && mOnBufferChangeListeners.size() > 0) {
                    PlayerLog.logInfo(TAG, "onBufferStart");
                    for (OnBufferChangeListener listener : mOnBufferChangeListeners
                            ) {
                        listener.onBufferStart();
                    }
                }
                // For example, right after setVideoPath isFirst is true, so initial buffering
                // returns here. After the first READY it is false, and a later buffering with no
                // seek reaches the stall code.
                if (isFirst || isSeeking) {
                    PlayerLog.logInfo(TAG, "isFirst " + isFirst + " isSeeking " + isSeeking);
                    return;
                }
                // Kartun listeners are told at once, while the EventBus KardunEvent waits
                // kardunDelays and is dropped if READY, ENDED or paused buffering arrives first.
                sendKardunEvent();
                if (mOnKartunListeners != null && mOnKartunListeners.size() > 0) {
                    PlayerLog.logInfo(TAG, "onKartunEvent");
                    for (OnKartunListener listener : mOnKartunListeners
                            ) {
                        listener.onKartunEvent();
                    }
                }
            } else if (playWhenReady == false && playbackState == Player.STATE_READY) {
                PlayerLog.logInfo(TAG, "ExoVideoView  onPause");
                // Reaching READY ends the first-load and seek windows, so later buffering counts
                // as stalls again.
                isFirst = false;
                isSeeking = false;
                cancelKardunEvent();
                if (pauseResumeListener != null) {
                    pauseResumeListener.onPause();
                }
                clearScreenOn();
            } else if (playWhenReady == true && playbackState == Player.STATE_READY) {
                PlayerLog.logInfo(TAG, "ExoVideoView  onResume");
                isFirst = false;
                isSeeking = false;
                cancelKardunEvent();
                if (pauseResumeListener != null) {
                    pauseResumeListener.onResume();
                }
                // Calls onPrepared again in case loading never reported stopping; beginSended
                // keeps this to one notice.
                onPrepared();
                keepScreenOn();
            } else if (playbackState == Player.STATE_BUFFERING) {
                // Buffering while paused is not a stall, so any pending stall event is dropped.
                cancelKardunEvent();
            } else if (playbackState == Player.STATE_IDLE) {
                // IDLE, as after stop or an error, is passed to the pause listener as a pause but
                // does not touch the screen-on flag or the stall timer.
                PlayerLog.logInfo(TAG, "ExoVideoView  onPause");
                if (pauseResumeListener != null) {
                    pauseResumeListener.onPause();
                }
            }
        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            PlayerLog.logInfo(TAG, "---onPlayerError--- " + System.currentTimeMillis());
            error.printStackTrace();
            PlayerLog.logInfo(TAG, "type :" + error.type);
            // msg stays empty when the exception has no cause; with a cause it is that cause's
            // message.
            String msg = "";
            if (error != null && error.getCause() != null) {
                msg = error.getCause().getMessage();
            }
            PlayerLog.logInfo(TAG, "msg :" + msg);
            // ExoPlayer's error type is passed through unchanged and reaches error listeners only
            // once retries run out and the network and local checks do not apply.
            onError(error.type, msg);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            PlayerLog.logInfo(TAG, "onPositionDiscontinuity");

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            PlayerLog.logInfo(TAG, "onPlaybackParametersChanged");

        }


        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

        }


        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            PlayerLog.logInfo(TAG, "onLayoutChange");
        }

        @Override
        public void onCues(List<Cue> cues) {

        }
    }

    /**
     * Static, so it holds no reference to the view. It is posted with View.postDelayed, so run
     * executes on the view's UI thread and publishes the captured position as a KardunEvent.
     */
    public static class KadunRunnable implements Runnable {
        private long position = 0;

        @Override
        public void run() {
            PlayerLog.logInfo(TAG, "ready to send KadunEvent");
            KardunEvent event = new KardunEvent();
            event.position = position;
            EventBus.getDefault().post(event);
        }

        public void setPosition(long position) {
            this.position = position;
        }
    }

}
