/*
 * Shows video from an NELivePlayer on a SurfaceView inside a FrameLayout and implements the app's
 * VideoPlayer contract for controllers and pages. A path or bean passed to setVideoPath is stored
 * as mUri and mVideoBean, and openVideo builds a new player only once both the Uri and a surface
 * holder exist. openVideo then picks one of three data sources (plain, headers, or fetched decode
 * info) and calls prepareAsync. Player callbacks move mCurrState and mNextState and notify lists
 * of app listeners. Surface callbacks decide whether the player is reopened, detached or paused
 * when the surface goes away and comes back, with mSeekWhenPrepared carrying the position across.
 */
package com.netease.vopen.player.ne;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.sdk.model.NECacheConfig;
import com.netease.neliveplayer.sdk.model.NEDataSourceConfig;
import com.netease.neliveplayer.sdk.model.NEDecryptionConfig;
import com.netease.neliveplayer.sdk.model.NEMediaInfo;
import com.netease.neliveplayer.sdk.model.NESDKConfig;
import com.netease.vopen.R;
import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.core.log.PlayerLog;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.video.VideoPlayer;
import com.netease.vopen.feature.video.listener.OnCompletionListener;
import com.netease.vopen.feature.video.listener.OnErrorListener;
import com.netease.vopen.feature.video.listener.OnPreparedListener;
import com.netease.vopen.player.beans.VideoDecodeInfo;
import com.netease.vopen.player.model.VideoDecodeInfoModel;
import com.netease.vopen.player.ne.bean.INeVideoBean;
import com.netease.vopen.player.ne.bean.NeVideoBean;
import com.netease.vopen.util.ScreenUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.util.storage.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Two state fields drive the behaviour: mCurrState records what the player has reached, and
 * mNextState records what was last asked for, which callbacks check before acting.
 */
public class NEVideoView extends FrameLayout implements AudioManager.OnAudioFocusChangeListener, VideoPlayer {

    private static final String TAG = "NEVideoView";

    // all possible internal states
    private static final int ERROR = -1;
    private static final int IDLE = 0;
    private static final int INITIALIZED = 1;
    private static final int PREPARING = 2;
    private static final int PREPARED = 3;
    private static final int STARTED = 4;
    private static final int PAUSED = 5;
    private static final int STOPED = 6;
    private static final int PLAYBACKCOMPLETED = 7;
    private static final int END = 8;
    /**
     * Set by surfaceDestroyed when no pause was pending, so that surfaceCreated reopens or resumes
     * the player.
     */
    private static final int RESUME = 9;

    /**
     * mNextState == PAUSED is checked in onPrepared, on first-frame info and in onSeekComplete so
     * that a pause asked for during preparation or seeking is applied again.
     */
    private int mCurrState = IDLE;
    private int mNextState = IDLE;

    // All the stuff we need for playing and showing a video
    private boolean mHardwareDecoder;
    /**
     * setHardwareDecoder and setPauseInBackground force this to true whenever hardware decoding is
     * on. In surfaceDestroyed it selects pausing over only detaching the display.
     */
    private boolean mPauseInBackground;


    private boolean mMute;
    /**
     * Set true by surfaceDestroyed. It is cleared by setVideoPath, by the no-surface path of
     * openVideo and by surfaceCreated.
     */
    private boolean isBackground;

    /**
     * When false, tryToGetAudioFocus returns without requesting focus, both on prepare and on
     * start.
     */
    private boolean requestAudioFocxWhenPlay = true;
    private AudioManager mAudioManager;

    /**
     * Listeners are kept in insertion order, duplicates included, and each one is called once per
     * event.
     */
    private List<OnCompletionListener> mOnCompletionListeners = new ArrayList<OnCompletionListener>();
    private List<OnErrorListener> mOnErrorListeners = new ArrayList<OnErrorListener>();

    private List<OnPreparedListener> mOnPreparedListeners = new ArrayList<OnPreparedListener>();

    private Uri mUri;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private long mDuration;
    private long mPlayableDuration;
    /**
     * Position in milliseconds to restore. seekTo sets it even before the player is prepared, and
     * surfaceDestroyed saves the current position here. setVideoURI and completion reset it to 0,
     * and getCurrentPosition falls back to it when the player reports 0 or less.
     */
    private long mSeekWhenPrepared;
    private int mPixelSarNum;
    private int mPixelSarDen;

    private int videoWidthLand;
    private int videoHeightLand;
    private int videoWidthPort;
    private int videoHeightPort;

    /**
     * Gates every call into the player (start, pause, seekTo, duration, position). It is false
     * from openVideo until onPrepared and again after completion.
     */
    private boolean mIsPrepared;
    private SurfaceView surfaceView;
    private SurfaceHolder mSurfaceHolder = null;

    private NELivePlayer mMediaPlayer = null;
    protected BaseMediaController mMediaController;

    private NELivePlayer.OnInfoListener mOnInfoListener;
    private NELivePlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private NELivePlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoDecodeInfoListener mVideoDecodeInfoListener;
    private int mCurrentBufferPercentage;
    /**
     * Passed to setBufferStrategy only when openVideo creates a player, so a change takes effect
     * on the next open.
     */
    private int mBufferStrategy;
    private OnTouchScreen onTouchScreen;
    private PauseResumeListener pauseResumeListener = null;

    public static final int VIDEO_SCALING_MODE_NONE = 0;
    public static final int VIDEO_SCALING_MODE_FIT = 1;
    public static final int VIDEO_SCALING_MODE_FILL = 2;
    public static final int VIDEO_SCALING_MODE_FULL = 3;
    private int mVideoScalingMode = VIDEO_SCALING_MODE_FIT;


    private Context mContext;
    private String mMediaType = "";
    /**
     * Set only through manualPause(boolean). onPrepared reads it to choose between start and
     * pause, and isPaused returns the same flag.
     */
    private boolean manualPause = false;

    /**
     * The app's loading indicator. It is hidden on buffering end and on the first rendered frame,
     * but only when no external info listener is set.
     */
    private View mBuffer;//缓冲View

    private List<OnBufferChangeListener> mOnBufferChangeListeners = new ArrayList<OnBufferChangeListener>();// 缓冲回调接口
    private List<OnKartunListener> mOnKartunListeners = new ArrayList<OnKartunListener>();// 卡顿回调
    private List<OnBeginListener> onBedinListeners=new ArrayList<OnBeginListener>();//开始播放监听
    /**
     * Reset to false by setVideoPath and by seekTo on a prepared player. The next buffering start
     * only sets it, so stall events begin with the second one.
     */
    private boolean isKardun = false;

    /**
     * Created lazily by getVideoDecodeInfoAndPrepareAsync and reused; onDestroy is called on
     * prepare and on error.
     */
    private VideoDecodeInfoModel mVideoDecodeInfoModel;
    private INeVideoBean mVideoBean;

    public static String mVersion;


    /**
     * Reads the size from the player rather than the callback arguments. Zero sizes are skipped;
     * otherwise the surface buffer is sized to the video and a layout pass lets onMeasure
     * recompute the aspect fit.
     */
    NELivePlayer.OnVideoSizeChangedListener mSizeChangedListener =
            new NELivePlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(NELivePlayer mp, int width, int height, int sarNum,
                                               int sarDen) {
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                    if (mVideoWidth != 0 && mVideoHeight != 0) {
                        surfaceView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                        requestLayout();
                    }
                }
            };

    /**
     * Completes the asynchronous prepare started by openVideo or by the decode-info callback.
     */
    NELivePlayer.OnPreparedListener mPreparedListener = new NELivePlayer.OnPreparedListener() {
        @Override
        public void onPrepared(NELivePlayer mp) {
            PlayerLog.logInfo(TAG, "---onPrepared---");
            PlayerLog.logInfo(TAG, "onPrepared mNextState ： " + mNextState);
            tryToGetAudioFocus();
            // Set before the pause check so that pause() below passes its mIsPrepared guard and
            // reaches the player.
            mIsPrepared = true;
            if (mMediaController != null) {
                mMediaController.setEnabled(true);
            }

            // Returning here skips the resume callback, the prepared listeners and keepScreenOn;
            // pause() leaves both states at PAUSED.
            if (mNextState == PAUSED) {
                PlayerLog.logInfo(TAG, "onPrepared \"mNextState == PAUSED pauses\" ");
                pause();
                return;
            }
            if (pauseResumeListener != null) {
                pauseResumeListener.onResume();
            }
            mCurrState = PREPARED;
            mNextState = STARTED;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            // Now that mIsPrepared is true, seekTo reaches the player, keeps the saved position
            // and resets the stall flag.
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }

            // With a known size, start() runs here only when the surface already matches the video
            // size, for example 1280x720 on a 1280x720 surface. With an unknown (zero) size the
            // player is started or paused right away.
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                if (mSurfaceWidth == mVideoWidth && mSurfaceHeight == mVideoHeight) {
                    if (mNextState == STARTED) {
                        if (!isManualPause()) {
                            start();
                        } else {
                            pause();
                        }
                        if (mMediaController != null) {
                            mMediaController.show();
                        }
                    } else if (!isPlaying() && (mSeekWhenPrepared != 0 || getCurrentPosition() > 0
                            )) {
                        if (mMediaController != null) {
                            mMediaController.show(0);
                        }
                    }
                }
            } else if (mNextState == STARTED) {
                if (!isManualPause()) {
                    start();
                } else {
                    pause();
                }
            }

            if (mOnPreparedListeners != null && mOnPreparedListeners.size() > 0) {
                for (OnPreparedListener onPreparedListener : mOnPreparedListeners) {
                    onPreparedListener.onPrepared(NEVideoView.this);
                }
            }

            // Screen-on is cleared again by completion, error and stopPlayback.
            keepScreenOn();

            // Decode-info fetching has served its purpose once the player is prepared.
            if (null != mVideoDecodeInfoModel) {
                mVideoDecodeInfoModel.onDestroy();
            }
        }
    };

    /**
     * Clearing mIsPrepared makes position return 0 and duration -1 afterwards. Zeroing
     * mSeekWhenPrepared makes a later reopen start from the beginning.
     */
    private NELivePlayer.OnCompletionListener mCompletionListener = new NELivePlayer.OnCompletionListener() {
        @Override
        public void onCompletion(NELivePlayer mp) {
            PlayerLog.logInfo(TAG, "---onCompletion---");
            mCurrState = PLAYBACKCOMPLETED;
            mIsPrepared = false;
            mSeekWhenPrepared = 0;
            if (mMediaController != null) {
                mMediaController.hide();
            }
            if (mOnCompletionListeners != null && mOnCompletionListeners.size() > 0) {
                for (OnCompletionListener onCompletionListener : mOnCompletionListeners) {
                    onCompletionListener.onCompletion(NEVideoView.this);
                }
            }
            clearScreenOn();
        }
    };

    /**
     * Also called directly with a null player and -1 codes by openVideo's fallback paths and by
     * the decode-info callbacks.
     */
    private NELivePlayer.OnErrorListener mErrorListener = new NELivePlayer.OnErrorListener() {
        @Override
        public boolean onError(NELivePlayer mp, int framework_err, int impl_err) {
            PlayerLog.logInfo(TAG, "---onError---");
            PlayerLog.logInfo(TAG, "what: " + framework_err);
            PlayerLog.logInfo(TAG, "extra: " + impl_err);
            mCurrState = ERROR;
            if (mMediaController != null) {
                mMediaController.hide();
            }
            clearScreenOn();
            if (null != mVideoDecodeInfoModel) {
                mVideoDecodeInfoModel.onDestroy();
            }

            // With no error listeners this still returns true. Otherwise the listeners are called
            // in order until one returns true, and with no player it then returns false.
            // Internal callers pass a null player and -1 codes, so "what" is -1 for those.
            if (mOnErrorListeners == null || mOnErrorListeners.size() <= 0) {
            } else {
                // The SDK's second code is handed to app listeners as text, since their onError
                // takes a string.
                String errorInfo = "nevideo what: " + framework_err + " extra: " + impl_err;
                for (OnErrorListener onErrorListener : mOnErrorListeners) {
                    boolean result = onErrorListener.onError(NEVideoView.this, framework_err, errorInfo);
                    if (result) {
                        break;
                    }
                }
                if (mMediaPlayer == null) {
                    return false;
                }

            }
            return true;
        }
    };

    /**
     * The percentage is kept for getBufferPercentage and then forwarded to the single outer
     * listener, if set.
     */
    private NELivePlayer.OnBufferingUpdateListener mBufferingUpdateListener = new NELivePlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(NELivePlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    /**
     * When an outer info listener is set, it receives every event instead, and none of the buffer,
     * stall or prompt handling below runs. Either way the method returns true.
     */
    private NELivePlayer.OnInfoListener mInfoListener = new NELivePlayer.OnInfoListener() {
        @Override
        public boolean onInfo(NELivePlayer mp, int framework_err, int impl_err) {
            PlayerLog.logInfo(TAG, "---onInfo---");
            PlayerLog.logInfo(TAG,"what: " + framework_err);
            PlayerLog.logInfo(TAG,"extra: " + impl_err);
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(mp, framework_err, impl_err);
            } else {
                if (mMediaPlayer == null) {
                } else {
                    if (framework_err == 701) { // buffering start
                        if (mOnBufferChangeListeners != null && mOnBufferChangeListeners.size() > 0) {
                            for (OnBufferChangeListener onBufferChangeListener : mOnBufferChangeListeners) {
                                onBufferChangeListener.onBufferStart();
                            }
                        }
                        PlayerLog.logInfo(TAG,"onInfo: NELP_BUFFERING_START");

                        // the first buffering after a new path or a seek is not reported as a stall
                        if (!isKardun) {
                            isKardun = true;
                            return true;
                        }
                        // Worked case: after setVideoPath the first buffering start only sets
                        // isKardun; the second and later ones reach the stall listeners, until a
                        // seek or a new path resets the flag.
                        if (mOnKartunListeners != null && mOnKartunListeners.size() > 0) {
                            for (OnKartunListener kardunListener : mOnKartunListeners) {
                                kardunListener.onKartunEvent();
                            }
                        }

                    } else if (framework_err == 702) { // buffering end
                        if (mOnBufferChangeListeners != null && mOnBufferChangeListeners.size() > 0) {
                            for (OnBufferChangeListener onBufferChangeListener : mOnBufferChangeListeners) {
                                onBufferChangeListener.onBufferEnd();
                            }
                        }
                        PlayerLog.logInfo(TAG,"onInfo: NELP_BUFFERING_END");

                        if (mBuffer != null) {
                            mBuffer.setVisibility(View.GONE);
                        }

                    } else if (framework_err == 3) { // first video frame rendered
                        PlayerLog.logInfo(TAG,"onInfo: NELP_FIRST_VIDEO_RENDERED");
                        // Applies a pause that was asked for before the first frame appeared.
                        if(mNextState==PAUSED){
                            pause();
                        }
                        if (mBuffer != null) {
                            mBuffer.setVisibility(View.GONE);
                        }

                    }

                }
            }
            return true;
        }
    };

    /**
     * While a pause is pending, the player is paused again and the outer seek listener is not told
     * about the seek.
     */
    private NELivePlayer.OnSeekCompleteListener mSeekCompleteListener = new NELivePlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(NELivePlayer mp) {
            PlayerLog.logInfo(TAG,"---onSeekComplete---");
            PlayerLog.logInfo(TAG,"mNextState: " + mNextState);

            if(mNextState==PAUSED){
                pause();
                return;
            }
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    /**
     * Tracks the surface's life. The holder is kept in mSurfaceHolder, which openVideo needs
     * before it can build a player.
     */
    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        boolean drawBg;

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            PlayerLog.logInfo(TAG,"surfaceChanged " + surfaceView.toString() + " holder : " + holder.toString());
            // An existing player is pointed at the new holder each time, which also restores a
            // display that surfaceDestroyed set to null.
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mSurfaceWidth = w;
            mSurfaceHeight = h;

            // The rest runs only for a prepared player whose video size equals the new surface
            // size.
            if (!(mMediaPlayer != null && mIsPrepared && mVideoWidth == w
                    && mVideoHeight == h)) {
                return;
            }

            // Restores the saved position when the player is idle in a playback state and the user
            // has not paused it manually.
            if (isInPlaybackState() && mSeekWhenPrepared != 0 && !isManualPause()) {
                if (!isPlaying()) {
                    seekTo(mSeekWhenPrepared);
                }
            }
            if (mMediaController != null) {
                mMediaController.show();
            }

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            PlayerLog.logInfo(TAG,"surfaceCreated " + surfaceView.toString() + " holder : " + holder.toString());

            mSurfaceHolder = holder;

            // lockCanvas can return null, for example when the surface is not ready, so the black
            // fill is optional.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.BLACK); // fill the surface black
                holder.unlockCanvasAndPost(canvas);
            }

            // Coming back from background, a hardware player is rebuilt from scratch because
            // surfaceDestroyed released it. A software player that was paused keeps its instance,
            // and only the flag is cleared. On a first creation the video is opened normally.
            if (mNextState == RESUME || isBackground
                    || mCurrState == END || mCurrState == PLAYBACKCOMPLETED) {
                if (mHardwareDecoder) {
                    openVideo();
                    isBackground = false;
                } else if (mPauseInBackground) {
                    isBackground = false;
                }
            } else {
                openVideo();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            PlayerLog.logInfo(TAG,"surfaceDestroyed " + surfaceView.toString() + " holder : " + holder.toString());
            // after we return from this we can't use the surface any more

            mSurfaceHolder = null;
            if (mMediaController != null) {
                mMediaController.hide();
            }

            // Three branches. A hardware player saves its position and is released. A software
            // player that should keep running only loses its display. Otherwise the position is
            // saved and the player paused.
            if (mMediaPlayer != null) {
                if (mHardwareDecoder) {
                    mSeekWhenPrepared = mMediaPlayer.getCurrentPosition();
                    if (mMediaPlayer != null) {
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                        mCurrState = IDLE;
                    }
                    isBackground = true;
                } else if (!mPauseInBackground) {
                    mMediaPlayer.setDisplay(null);
                    isBackground = true;
                } else {
                    mSeekWhenPrepared = mMediaPlayer.getCurrentPosition();
                    pause();
                    isBackground = true;
                }
                // RESUME makes surfaceCreated take its resume path. A pending PAUSED is kept so
                // that the reopened player pauses itself again on prepare.
                if (mNextState != PAUSED) {
                    mNextState = RESUME;
                }
            }
        }
    };

    /**
     * When true, plain media is opened with a disk cache config from getNEDataSourceConfig.
     */
    public boolean cache = true;

    /**
     * get video decode info listener
     */
    VideoDecodeInfoModel.VideoDecodeInfoListener videoDecodeInfoListener = new VideoDecodeInfoModel.VideoDecodeInfoListener() {
        @Override
        public VideoDecodeInfo doInBackground(INeVideoBean neVideoBean) {
            // Returns null when no app listener is set. Otherwise the result is made non-null and
            // its source is overwritten with the bean's source.
            if (mVideoDecodeInfoListener != null) {
                VideoDecodeInfo result = mVideoDecodeInfoListener.onVideoDecodeInfo(neVideoBean);
                if (result == null) {
                    result = new VideoDecodeInfo();
                }
                result.setSource(neVideoBean.getSource());
                return result;
            }
            return null;
        }

        @Override
        public void onMusicDecodeInfoSu(VideoDecodeInfo result) {
            PlayerLog.logInfo(TAG,"---onVideoDecodeInfoSu---");
            Activity activity = getActivityFromView(NEVideoView.this);
            //判断是否在播放器页面，如果不是则取消播放
            if (activity == null || activity.isFinishing()) {
                PlayerLog.logInfo(TAG,"onMusicDecodeInfoSu return by \"activity == null\"");
                return;
            }
            // The player may have been released by stopPlayback or surfaceDestroyed while the info
            // was being fetched.
            if (mMediaPlayer == null) {
                PlayerLog.logInfo(TAG,"onMusicDecodeInfoSu onError by \"mMediaPlayer == null\"");
                if (mErrorListener != null) mErrorListener.onError(null, -1, -1);
                return;
            }
            if (result != null && !TextUtils.isEmpty(result.getSource())) {
                try {
                    NEDataSourceConfig config = new NEDataSourceConfig();
                    // Decryption is configured only when all four fields are non-empty; otherwise
                    // an empty config is used.
                    if (!TextUtils.isEmpty(result.getTransferToken())
                            && !TextUtils.isEmpty(result.getAccid())
                            && !TextUtils.isEmpty(result.getAppKey())
                            && !TextUtils.isEmpty(result.getToken())) {
                        // 解密 config
                        config.decryptionConfig = new NEDecryptionConfig(result.getTransferToken(),
                                result.getAccid(), result.getAppKey(), result
                                .getToken());
                        PlayerLog.logInfo(TAG,"Accid: " + result.getAccid());
                        PlayerLog.logInfo(TAG,"Source: " + result.getSource());
                    }
                    PlayerLog.logInfo(TAG,"prepareAsync encrypted media");
                    mMediaPlayer.setDataSource(result.getSource(), config);
                    mMediaPlayer.prepareAsync();
                    // Follows prepareAsync here as in openVideo, so begin listeners fire for this
                    // path too.
                    change2Prepared();

                } catch (Exception e) {
                    e.printStackTrace();
                    PlayerLog.logInfo(TAG,"onMusicDecodeInfoSu onError by \"Exception\"" + e
                            .getMessage());
                    if (mErrorListener != null) mErrorListener.onError(null, -1, -1);
                }
            } else {
                PlayerLog.logInfo(TAG,"onMusicDecodeInfoSu onError by \"result == null\"");
                if (mErrorListener != null) mErrorListener.onError(null, -1, -1);
            }
        }

        @Override
        public void onMusicDecodeInfoErr(String message) {
            PlayerLog.logInfo(TAG,"---onVideoDecodeInfoErr---");
            PlayerLog.logInfo(TAG,"message: " + message);
            if (mErrorListener != null) mErrorListener.onError(null, -1, -1);
        }
    };


    /**
     * All constructors end in initVideoView through the three-argument one.
     */
    public NEVideoView(Context context) {
        this(context, null);
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NEVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initVideoView();
    }

    /****************************/
    /* View Traverse Members    */
    /****************************/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // For UNSPECIFIED specs the video size is used, so a 0x0 view results before the size is
        // known.
        int width = resolveAdjustedSize(mVideoWidth, widthMeasureSpec);
        int height = resolveAdjustedSize(mVideoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Fits the video's aspect ratio inside the measured box. Example: box 1080x1080, video
        // 1280x720. 1280*1080 > 1080*720, so height = 1080*720/1280 = 607 after integer division,
        // and the surface is measured 1080x607 while this frame keeps 1080x1080.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height < width * mVideoHeight) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }

        int surfaceWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int surfaceHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        surfaceView.measure(surfaceWidthMeasureSpec, surfaceHeightMeasureSpec);
        // Runs on every measure, so the surface buffer ends up at DeviceUtil's cached size,
        // replacing the video size set by the size-changed listener.
        surfaceView.getHolder().setFixedSize(DeviceUtil.cachedWidth, DeviceUtil.cachedHeight);
        UiLog.logInfo("surfaceHeightMeasureSpec", "onMeasure widthMeasureSpec " + widthMeasureSpec + " heightMeasureSpec " + heightMeasureSpec);
    }

    /**
     * getDefaultSize returns desiredSize for an UNSPECIFIED spec and the spec's size for AT_MOST
     * and EXACTLY.
     */
    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
        int result = desiredSize;
        result = getDefaultSize(desiredSize, measureSpec);
        return result;
    }

    /**
     * Called once from the constructor. It inflates the layout that holds the SurfaceView,
     * registers the surface callback that drives opening, and resets the state to IDLE.
     */
    private void initVideoView() {
        setBackgroundColor(getContext().getResources().getColor(R.color.black));
        LayoutInflater.from(getContext()).inflate(R.layout.player_videoview, this);
        surfaceView = (SurfaceView) findViewById(R.id.player_screen);

        // Any failure leaves mAudioManager null, and both audio-focus helpers check for that.
        try {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {

        }
        mVideoWidth = 0;
        mVideoHeight = 0;
        mPixelSarNum = 0;
        mPixelSarDen = 0;
        // Puts the video surface above the window's other content.
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(mSHCallback);
        holder.setFormat(PixelFormat.TRANSPARENT);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        mCurrState = IDLE;
        mNextState = IDLE;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The bean is kept even when null. When its source equals the path, setVideoPath(String) keeps
     * the bean with its encrypt id and type.
     */
    public void setVideoPath(INeVideoBean videoBean) {
        mVideoBean = videoBean;
        if (videoBean != null) {
            setVideoPath(videoBean.getSource());
        }
    }

    /**
     * @param path :file path or url
     */
    public void setVideoPath(String path) {
        PlayerLog.logInfo(TAG,"---setVideoPath---");
        PlayerLog.logInfo(TAG,"path: "+path);
        // An empty or null path is reported through the error listener with -1 codes, and nothing
        // is opened.
        if (!TextUtils.isEmpty(path)) {
            isBackground = false;
            // A missing bean or one with a different source is rebuilt from the path. Only the old
            // type is carried over, so the encrypt id is dropped.
            if (mVideoBean == null) {
                mVideoBean = new NeVideoBean(path, "", "");
            } else if (!TextUtils.equals(path, mVideoBean.getSource())) {
                mVideoBean = new NeVideoBean(path, "", mVideoBean.getType());
            }
            setVideoURI(Uri.parse(path));
            // Must come after setVideoURI, because openVideo overwrites mNextState with PREPARING
            // or IDLE.
            mNextState = STARTED;
            isKardun = false;
            PlayerLog.logInfo("NEVideoView", "setVideoPathmNextState:" + mNextState);
        } else {
            PlayerLog.logInfo(TAG,"setVideoPath onError by \"path == null\"");
            if (mErrorListener != null) {
                mErrorListener.onError(null, -1, -1);
            }
        }
    }

    /**
     * Clears the saved position before opening, so seekAndChangeUrl sets its position only after
     * calling this.
     */
    private void setVideoURI(Uri uri) {
        mUri = uri;
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Returns an empty string when no Uri has been set.
     */
    @Override
    public String getPlayUrl() {
        return mUri != null ? mUri.toString() : "";
    }

    /**
     * Does nothing without a player. Buffer and stall listeners are cleared, so callers must add
     * them again for the next video. END makes surfaceCreated take its resume path.
     */
    @Override
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            giveUpAudioFocus();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            if (mOnBufferChangeListeners != null)
                mOnBufferChangeListeners.clear();
            if (mOnKartunListeners != null)
                mOnKartunListeners.clear();
            mCurrState = END;
            mNextState = END;
            mDuration = 0;
            clearScreenOn();
        }
    }

    @Override
    public boolean isInPlaybackState() {
        return (mMediaPlayer != null && mCurrState != ERROR && mCurrState != IDLE && mCurrState != PREPARING && mCurrState != END && mCurrState != PLAYBACKCOMPLETED);
    }

    /**
     * Builds and prepares a new player for mUri on the current surface. Each call releases any
     * previous player, so listeners, buffer strategy and decoder mode are applied afresh.
     */
    private void openVideo() {
        PlayerLog.logInfo(TAG,"---openVideo---");
        // Without a uri or a surface nothing is opened yet. The playback state is reset and
        // opening is left to surfaceCreated.
        if (mUri == null || mSurfaceHolder == null) {
            isBackground = false;
            mVideoWidth = 0;
            mVideoHeight = 0;
            mPixelSarNum = 0;
            mPixelSarDen = 0;
            mCurrState = IDLE;
            mNextState = IDLE;
            PlayerLog.logInfo(TAG,"openVideo onError by \"mUri == null || mSurfaceHolder == null\"");
            return;
        }

        // Broadcasts a pause command to music players listening for this action, so they stop
        // before video audio starts.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mContext.sendBroadcast(i);

        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mDuration = 0;

        try {
            if (mUri == null) {
                PlayerLog.logInfo(TAG,"openVideo onError by \"mUri == null\"");
                return;
            }

            //初始化SDK
            NESDKConfig config = new NESDKConfig();
            // The SDK is initialised before every create with a default config.
            NELivePlayer.init(mContext, config);

            mMediaPlayer = NELivePlayer.create();

            mMediaPlayer.setBufferStrategy(mBufferStrategy);
            mMediaPlayer.setHardwareDecoder(mHardwareDecoder);
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mIsPrepared = false;
            mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            if (mUri != null) {
                // The bare Uri is set first. The branch chosen below sets the source again with
                // its own config before preparing.
                mMediaPlayer.setDataSource(mUri.toString());
                mCurrState = INITIALIZED;
                mNextState = PREPARING;
            }
            mMediaPlayer.setDisplay(mSurfaceHolder);
            if (mVideoBean != null) {
                PlayerLog.logInfo(TAG,"EncryptId: " + mVideoBean.getEncryptId());
                PlayerLog.logInfo(TAG,"Source: " + mVideoBean.getSource());
            }
            // Uses mVideoBean's type, which setVideoPath always fills before opening. These types
            // get request headers carrying the login token, stat cookie and encrypt id.
            if (isCMEncrypt(mVideoBean.getType())) {
                PlayerLog.logInfo(TAG,"is cm encrypt media");
                // set headers
                NEDataSourceConfig config1 = new NEDataSourceConfig();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "NETS_Android"); // user-agent
                headers.put("mob-token", LoginUserInfo.getMobToken()); // token
                headers.put("Cookie", AppEnvironment.buildStatHeader()); // cookie
                headers.put("encryptId", mVideoBean.getEncryptId()); // encryptId
                config1.headers = headers;
                mMediaPlayer.setDataSource(mVideoBean.getSource(), config1);
                mMediaPlayer.prepareAsync();
                change2Prepared();
            } else {
                // get music decode info and call the mediaplayer to prepareAsync
                if (null != mVideoDecodeInfoListener && !TextUtils.isEmpty(mVideoBean.getEncryptId
                        ())) {
                    getVideoDecodeInfoAndPrepareAsync(mVideoBean);
                } else {
                    PlayerLog.logInfo(TAG,"prepareAsync normal media");
                    NEDataSourceConfig config1 = getNEDataSourceConfig(mVideoBean.getSource());
                    // The cache flag chooses between a cache config and the bare source.
                    if(cache)
                        mMediaPlayer.setDataSource(mVideoBean.getSource(), config1);
                    else
                        mMediaPlayer.setDataSource(mVideoBean.getSource());

                    mMediaPlayer.prepareAsync();
                    change2Prepared();
                }
            }
        } catch (IOException ex) {
            PlayerLog.logInfo(TAG,"openVideo Exception by \"Unable to open content: \"" + mUri + ex.toString());
            mErrorListener.onError(mMediaPlayer, -1, 0);
        } catch (IllegalArgumentException ex) {
            PlayerLog.logInfo(TAG,"openVideo Exception by \"Unable to open content: \"" + mUri + ex.toString());
            mErrorListener.onError(mMediaPlayer, -1, 0);
        } catch (Exception ex) {
            PlayerLog.logInfo(TAG,"openVideo Exception by \"Unable to open content: \"" + mUri + ex.toString());
            mErrorListener.onError(mMediaPlayer, -1, 0);
        }
    }


    /**
     * is cm encrypt ?
     *
     * @param type type
     * @return boolean
     */
    private boolean isCMEncrypt(String type) {
        // Compares the type case-insensitively against three fixed strings; a null type gives
        // false.
        return "m3u8_ld_ws_enc".equalsIgnoreCase(type)
                || "m3u8_sd_ws_enc".equalsIgnoreCase(type)
                || "m3u8_hd_ws_enc".equalsIgnoreCase(type);
    }

    /**
     * Builds a cache config whose directory is <storage dir for TMP_IMG_DIR>/<hash of the url>/,
     * so each url caches separately. An empty source shares the base directory.
     */
    private NEDataSourceConfig getNEDataSourceConfig(String source) {
        StringBuffer sb = new StringBuffer();
        String path = FileUtils.getStorageDir(mContext, "TMP_IMG_DIR");
        sb.append(path).append(File.separator);
        if (!TextUtils.isEmpty(source)) { // 用视频url的哈希做缓存目录名
            sb.append(HashUtils.hashString(source)).append(File.separator);
        }
        NECacheConfig neCacheConfig = new NECacheConfig(true, sb.toString());
        NEDataSourceConfig config = new NEDataSourceConfig();
        config.cacheConfig = neCacheConfig;
        return config;
    }

    /**
     * Called right after every prepareAsync, so begin listeners hear about the start of
     * preparation, not of playback.
     */
    private void change2Prepared() {
        mCurrState = PREPARING;
        attachMediaController();
        if(onBedinListeners.size()>0){
            for(OnBeginListener onBedinListener:onBedinListeners){
                onBedinListener.onBegin();
            }
        }
    }


    /**
     * The old controller is hidden first. The new one is attached now only if a player exists;
     * otherwise change2Prepared attaches it.
     */
    @Override
    public void setMediaController(BaseMediaController controller) {
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        attachMediaController();
    }

    /**
     * 设置视频加载进度条显示
     */
    @Override
    public void setBufferPrompt(View buffer) {
        // Hides the previous prompt before swapping, so it does not stay visible.
        if (mBuffer != null)
            mBuffer.setVisibility(GONE);
        mBuffer = buffer;
    }

    /**
     * The controller is left disabled until prepared; onPrepared enables it.
     */
    private void attachMediaController() {
        if (mMediaPlayer != null && mMediaController != null) {
            mMediaController.setMediaPlayer(this);
            View anchorView = this.getParent() instanceof View ?
                    (View) this.getParent() : this;
            mMediaController.setAnchorView(this);
            mMediaController.setEnabled(mIsPrepared);
        }
    }

    @Override
    public void addOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.mOnCompletionListeners.add(onCompletionListener);
    }

    @Override
    public void addOnErrorListener(OnErrorListener onErrorListener) {
        this.mOnErrorListeners.add(onErrorListener);
    }

    public void setOnBufferingUpdateListener(NELivePlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(NELivePlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public void setOnInfoListener(NELivePlayer.OnInfoListener onInfoListener) {
        mOnInfoListener = onInfoListener;
    }

    /**
     * Removing first is needed because addView rejects a child that still has a parent; the
     * surface view ends up as the last child.
     */
    public void reCreate() {
        removeSurfaceView();
        addView(surfaceView);
    }

    public void removeSurfaceView() {
        removeView(surfaceView);
    }

    /**
     * Returning false leaves the event unconsumed, so on Android this view receives no further
     * events of a gesture after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsPrepared && mMediaPlayer != null && mMediaController != null) {
            toggleMediaControlsVisiblity();
        }

        if (mIsPrepared && mMediaPlayer != null && onTouchScreen != null) {
            onTouchScreen.onTouch();
        }

        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (mIsPrepared && mMediaPlayer != null && mMediaController != null) {
            toggleMediaControlsVisiblity();
        }
        return false;
    }

    /**
     * Back, volume, menu and call keys always go to super. Play/pause keys toggle playback and are
     * consumed; other keys toggle the controls and still reach super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_MENU &&
                keyCode != KeyEvent.KEYCODE_CALL &&
                keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (mIsPrepared && isKeyCodeSupported && mMediaPlayer != null && mMediaController != null) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                    keyCode == KeyEvent.KEYCODE_SPACE) {
                if (mMediaPlayer.isPlaying()) {
                    pause();
                    mMediaController.show();
                } else {
                    // isPaused returns the manual-pause flag, so a user pause is not undone by
                    // this key.
                    if (!isPaused()) {
                        start();
                    }
                    mMediaController.hide();
                }
                return true;
            } else {
                toggleMediaControlsVisiblity();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void toggleMediaControlsVisiblity() {
        if (mMediaController.isShowing()) {
            mMediaController.hide();
        } else {
            mMediaController.show();
        }
    }

    /**
     * Assumes a controller has been set.
     */
    public void MediaControlsVisibity(boolean isShow){
        if(isShow ){
            mMediaController.show();
        }else{
            mMediaController.hide();
        }
    }

    /**
     * mNextState becomes STARTED even before preparation, so onPrepared starts playback when it
     * arrives. Audio focus is requested on every call.
     */
    @Override
    public void start() {
        tryToGetAudioFocus();
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.start();
            if (pauseResumeListener != null) {
                pauseResumeListener.onResume();
            }
            mCurrState = STARTED;
        }
        mNextState = STARTED;
    }

    /**
     * Before preparation this does nothing, and mNextState is left unchanged. Exceptions from the
     * SDK are swallowed, and the states still become PAUSED.
     */
    @Override
    public void pause() {
        PlayerLog.logInfo(TAG, "---pause---");
        if (mMediaPlayer != null && mIsPrepared) {
            try {
                PlayerLog.logInfo(TAG, "NE pause 1");
                mMediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCurrState = PAUSED;
            mNextState = PAUSED;
        }
        PlayerLog.logInfo(TAG, "NE pause 2");
    }

    /**
     * Caches the first positive value. It returns -1 when unprepared, and the cache is reset to 0
     * by openVideo, stopPlayback and seekAndChangeUrl.
     */
    @Override
    public long getDuration() {
        if (mMediaPlayer != null && mIsPrepared) {
            if (mDuration > 0) {
                return mDuration;
            }
            mDuration = mMediaPlayer.getDuration();
            return mDuration;
        }
        return -1;
    }


    /**
     * The current value is read from the player and narrowed from long to int.
     */
    public int getPlayableDuration() {
        if (mMediaPlayer != null && mIsPrepared) {
            mPlayableDuration = mMediaPlayer.getPlayableDuration();
            return (int) mPlayableDuration;
        }
        return -1;
    }

    /**
     * Example: after a reopen saved 30000 ms, the player reports 0 until the seek lands, so 30000
     * is returned instead.
     */
    @Override
    public long getCurrentPosition() {
        if (mMediaPlayer != null && mIsPrepared) {
            long cpos = mMediaPlayer.getCurrentPosition();
            if (cpos <= 0) {
                cpos = mSeekWhenPrepared;
            }
            UiLog.logInfo("getPos", "mMediaPlayer.getCurrentPosition() : " + cpos);
            return cpos;
        } else {
            UiLog.logInfo("getPos", "pos 0");
            return 0;
        }
    }

    /**
     * The position is always stored. Before preparation the seek is only stored and onPrepared
     * applies it. The seek listener hears the request in both cases.
     */
    @Override
    public void seekTo(long msec) {
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = msec;
            isKardun = false;
        } else {
            mSeekWhenPrepared = msec;
        }
        if (mOnSeekListener != null) {
            mOnSeekListener.onSeek(msec);
        }
    }

    /**
     * Order matters: setVideoPath zeroes mSeekWhenPrepared, so the position is assigned last and
     * applied by onPrepared.
     */
    @Override
    public void seekAndChangeUrl(long msec, String url) {
        stopPlayback();
        mDuration = 0;
        setVideoPath(url);
        mSeekWhenPrepared = msec;
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer != null && mIsPrepared) {
            return mMediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public boolean isManualPause() {
        return manualPause;
    }

    @Override
    public void manualPause(boolean manual) {
        manualPause = manual;
    }

    @Override
    public boolean isPaused() {
        return manualPause;
    }

    /**
     * The last reported percentage, returned as 0 only when no player exists.
     */
    @Override
    public int getBufferPercentage() {
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;

    }

    public void setMediaType(String type) {
        mMediaType = type;
    }

    @Override
    public String getMediaType() {
        return mMediaType;
    }

    public void setBufferStrategy(int bs) {
        mBufferStrategy = bs;
    }

    @Override
    public void addOnPreparedListener(OnPreparedListener onPreparedListener) {
        mOnPreparedListeners.add(onPreparedListener);
    }

    @Override
    public void requestAudioFocWhenPlay(boolean requestWhenPlay) {
        requestAudioFocxWhenPlay = requestWhenPlay;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isHardware() {
        return mHardwareDecoder;
    }

    /**
     * Turning hardware on forces pause-in-background; turning it off leaves that flag as it was.
     * Both apply on the next openVideo.
     */
    @Override
    public void setHardwareDecoder(boolean on) {
        mHardwareDecoder = on;
        if (mHardwareDecoder)
            mPauseInBackground = true;
    }

    @Override
    public boolean isInBackground() {
        return isBackground;
    }

    /**
     * With hardware decoding on, pause-in-background cannot be turned off.
     */
    @Override
    public void setPauseInBackground(boolean pause) {
        mPauseInBackground = pause;
        if (mHardwareDecoder)
            mPauseInBackground = true;
    }

    private void keepScreenOn() {
        ScreenUtil.setKeepScreenOn(getContext(), true);
    }

    private void clearScreenOn() {
        ScreenUtil.setKeepScreenOn(getContext(), false);
    }

    /**
     * Without a player the call is ignored and the flag is not stored.
     */
    @Override
    public void setMute(boolean on) {
        if (mMediaPlayer == null) {
            return; // cannot set mute, just return
        }
        mMute = on;
        mMediaPlayer.setMute(on);
    }

    @Override
    public boolean isDeviceMute() {
        return false;
    }

    /**
     * Focus changes are ignored, so losing focus neither pauses nor ducks playback.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        //nothing to do
    }

    /**
     * The result of the focus request is ignored; playback goes on either way.
     */
    private void tryToGetAudioFocus() {
        if (mAudioManager == null || !requestAudioFocxWhenPlay) {
            return;
        }

        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Called from stopPlayback.
     */
    protected void giveUpAudioFocus() {
        if (mAudioManager == null) {
            return;
        }

        mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public void setVideoScalingMode(int mode) {
    }


    /**
     * Logs the media info and writes a frame to a fixed file. When the decoder mode is MediaCodec
     * no snapshot is taken.
     */
    @Override
    public void getSnapshot() {
        NEMediaInfo mediaInfo = mMediaPlayer.getMediaInfo();
        Log.d(TAG, "VideoDecoderMode = " + mediaInfo.mVideoDecoderMode);
        Log.d(TAG, "MediaPlayerName = " + mediaInfo.mMediaPlayerName);
        Log.d(TAG, "VideoStreamType = " + mediaInfo.mVideoStreamType);

        Log.d(TAG, "AudioDecoderMode = " + mediaInfo.mAudioDecoderMode);
        Log.d(TAG, "AudioStreamType = " + mediaInfo.mAudioStreamType);

        if (mediaInfo.mVideoDecoderMode.equals("MediaCodec")) {
            Log.d(TAG, "================= hardware unsupport snapshot ==============");
            return;
        }

        // The bitmap is sized to the last known video dimensions.
        Bitmap bitmap = Bitmap.createBitmap(mVideoWidth, mVideoHeight, Bitmap.Config.ARGB_8888);
        mMediaPlayer.getSnapshot(bitmap);
        File shot = new File("/sdcard/NESnapshot.jpg");
        try {
            shot.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(shot);

            // The extension of the fixed path is "jpg", so the frame is written as JPEG at quality
            // 100.
            if (("/sdcard/NESnapshot.jpg").substring(19, 22).equals("jpg"))
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            else if (("/sdcard/NESnapshot.jpg").substring(19, 22).equals("png"))
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The toast shows only when the file was written; both exception paths return first.
        Toast.makeText(mContext, "截图成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns null for a MediaCodec decoder or when capture fails; otherwise a bitmap at the
     * video's size.
     */
    public Bitmap getShot() {
        NEMediaInfo mediaInfo = mMediaPlayer.getMediaInfo();
        Bitmap bitmap = null;
        if (mediaInfo.mVideoDecoderMode.equals("MediaCodec")) {
            Log.d(TAG, "================= hardware unsupport snapshot ==============");
            return bitmap;
        }
        try {
            bitmap = Bitmap.createBitmap(mVideoWidth, mVideoHeight, Bitmap.Config.ARGB_8888);
            mMediaPlayer.getSnapshot(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }


    /**
     * Returns null without a player.
     */
    public String getVersion() {
        if (mMediaPlayer == null)
            return null;
        return mMediaPlayer.getVersion();
    }

    /**
     * Releases only the player and resets mCurrState. mNextState, audio focus and screen-on are
     * left as they are.
     */
    public void release_resource() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrState = IDLE;
        }
    }

    public void setLogLevel(int level) {
        if (mMediaPlayer == null) {
            return;
        }

    }


    /**
     * Overloads View.setOnTouchListener with a different parameter type, so View's own touch
     * listener is not affected.
     */
    public void setOnTouchListener(OnTouchScreen onTouchscreen) {
        this.onTouchScreen = onTouchscreen;
    }

    public void setPauseResumeListener(PauseResumeListener pauseResumeListener) {
        this.pauseResumeListener = pauseResumeListener;
    }

    @Override
    public void addOnBufferChangeListener(OnBufferChangeListener onBufferChangeListener) {
        this.mOnBufferChangeListeners.add(onBufferChangeListener);
    }

    @Override
    public void addOnKartunListener(OnKartunListener kartunListener) {
        this.mOnKartunListeners.add(kartunListener);
    }

    @Override
    public void addOnBeginListener(OnBeginListener beginListener) {
        this.onBedinListeners.add(beginListener);
    }

    /**
     * Called from onTouchEvent only after the player is prepared.
     */
    public interface OnTouchScreen {
        // 响应屏幕事件
        void onTouch();
    }

    /**
     * Ignored when no player exists.
     */
    @Override
    public void setSpeed(float speed){
        if(mMediaPlayer != null){
            mMediaPlayer.setPlaybackSpeed(speed);
        }
    }

    /**
     * Receives the requested position in milliseconds, at request time, not on completion.
     */
    public interface OnSeekListener {
        void onSeek(long seekpos);
    }

    private OnSeekListener mOnSeekListener;

    public void setSeekListner(OnSeekListener l) {
        mOnSeekListener = l;
    }


    /**
     * Takes effect at the next openVideo for plain media.
     */
    public void setCache(boolean isCache) {
        this.cache = isCache;
    }

    /**
     * Setting this turns on the decode-info path in openVideo for beans with an encrypt id.
     */
    public void setOnVideoDecodeInfoListener(OnVideoDecodeInfoListener listener) {
        this.mVideoDecodeInfoListener = listener;
    }

    /**
     * get decode info and call mediaplayer to prepareAsync
     */
    private void getVideoDecodeInfoAndPrepareAsync(INeVideoBean bean) {
        PlayerLog.logInfo(TAG, "---getVideoDecodeInfoAndPrepareAsync---");
        if (mVideoDecodeInfoModel == null) {
            mVideoDecodeInfoModel = new VideoDecodeInfoModel();
        }
        mVideoDecodeInfoModel.getDecodeInfo(bean, videoDecodeInfoListener);
    }


    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity is found. It returns
     * null for a null view or when the chain ends without one.
     */
    public static Activity getActivityFromView(View view) {
        if (null != view) {
            Context context = view.getContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return null;
    }
}
