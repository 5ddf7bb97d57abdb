/*
 * Wraps a native media engine as an Android player: Java methods forward to native calls, and the
 * engine reports back through static callbacks that hold the player only by weak reference. Events
 * posted from native code are queued to EventHandler on a looper thread, which updates size and
 * state fields and calls the listener hooks inherited from BasePlayer. For URLs on the live-stream
 * domain, prepareAsync first blocks on a scheduling request that can supply up to two pull URLs
 * and buffer tuning values. It applies those values only when they fall in fixed ranges, and on an
 * error before preparation it retries once with the second URL. Once prepared, such streams start
 * Timer threads that poll native statistics every second, batch and upload them, and post a
 * one-shot connection status. The expected order is setDataSource, optional options and listeners,
 * prepareAsync, start, and finally release, which cancels every timer before freeing the native
 * player.
 */
package com.netease.neliveplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.netease.mam.agent.android.instrumentation.HttpInstrumentation;
import com.netease.neliveplayer.annotations.AccessedByNative;
import com.netease.neliveplayer.annotations.CalledByNative;
import com.netease.neliveplayer.proxy.DownTacticsParamsFetcher;
import com.netease.neliveplayer.proxy.GslbRequestWaiter;
import com.netease.neliveplayer.proxy.GslbResponseCallback;
import com.netease.neliveplayer.proxy.GslbSdkParams;
import com.netease.neliveplayer.proxy.HttpRequestTask;
import com.netease.neliveplayer.proxy.NEGslbOutParam;
import com.netease.neliveplayer.proxy.SdkParamsBuilder;
import com.netease.neliveplayer.util.Handlers;
import com.netease.neliveplayer.util.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidParameterException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NEMediaPlayer extends BasePlayer
{
	protected static final int MEDIA_SET_VIDEO_SAR = 10001;

	/**
	 * Message codes carried in the what field of events posted by the native engine; EventHandler
	 * switches on them.
	 */
	private static final int MEDIA_NOP = 0; // interface test message
	private static final int MEDIA_PREPARED = 1;
	private static final int MEDIA_PLAYBACK_COMPLETE = 2;
	private static final int MEDIA_BUFFERING_UPDATE = 3;
	private static final int MEDIA_SEEK_COMPLETE = 4;
	private static final int MEDIA_SET_VIDEO_SIZE = 5;
	private static final int MEDIA_BUFFERING_DURATION = 6;
	private static final int MEDIA_TIMED_TEXT = 99;
	private static final int MEDIA_ERROR = 100;
	private static final int MEDIA_INFO = 200;
	private static final int MEDIA_VIDEO_PARSE_ERROR = 800;
	/**
	 * Compared with arg1 of a MEDIA_INFO event; postEventFromNative calls start() on that
	 * combination before queuing the event, so playback begins without waiting for the handler
	 * thread.
	 */
	private static final int NELP_STARTED_AS_NEXT = 2;
	
	/**
	 * Broadcast action sent through the static context by sendNoRecordPermissionEvent when
	 * onVideoRelease toggles on.
	 */
	public static final String NELP_RELEASE_SUCCESS = "NELP_RELEASE_SUCCESS";
	public static final String SDK_VERSION = "v1.2.5-and";	
	public static final String VERSION = "";

	/**
	 * Category numbers passed as the first argument of setOption to choose which option group the
	 * native engine applies a name to; prepareAsync uses the format, player and codec groups.
	 */
	public final int OPT_CATEGORY_FORMAT = 1;
	public final int OPT_CATEGORY_CODEC = 2;
	public final int OPT_CATEGORY_SWS = 3;
	public final int OPT_CATEGORY_PLAYER = 4;
	public final int SDL_FCC_YV12 = 842094169;
	public final int SDL_FCC_RV16 = 909203026;
	public final int SDL_FCC_RV32 = 842225234;
	/**
	 * Property IDs for _getPropertyFloat and _getPropertyLong; the float IDs start at 10001 and
	 * the 64-bit ones at 20001, and the getters near the end of the class read them with a default
	 * of 0.
	 */
	public final int PROP_FLOAT_VIDEO_DECODE_FRAMES_PER_SECOND = 10001;
	public final int PROP_FLOAT_VIDEO_OUTPUT_FRAMES_PER_SECOND = 10002;
	public final int FFP_PROP_FLOAT_PLAYBACK_RATE = 10003;
	public final int FFP_PROP_INT64_SELECTED_VIDEO_STREAM = 20001;
	public final int FFP_PROP_INT64_SELECTED_AUDIO_STREAM = 20002;
	public final int FFP_PROP_INT64_VIDEO_DECODER = 20003;
	public final int FFP_PROP_INT64_AUDIO_DECODER = 20004;
	/**
	 * Values reported by the video decoder property; getVideoDecoder falls back to the unknown
	 * value when the engine has none.
	 */
	public final int FFP_PROPV_DECODER_UNKNOWN = 0;
	public final int FFP_PROPV_DECODER_AVCODEC = 1;
	public final int FFP_PROPV_DECODER_MEDIACODEC = 2;
	public final int FFP_PROPV_DECODER_VIDEOTOOLBOX = 3;
	public final int FFP_PROP_INT64_VIDEO_CACHED_DURATION = 20005;
	public final int FFP_PROP_INT64_AUDIO_CACHED_DURATION = 20006;
	public final int FFP_PROP_INT64_VIDEO_CACHED_BYTES = 20007;
	public final int FFP_PROP_INT64_AUDIO_CACHED_BYTES = 20008;
	public final int FFP_PROP_INT64_VIDEO_CACHED_PACKETS = 20009;
	public final int FFP_PROP_INT64_AUDIO_CACHED_PACKETS = 20010;


	private static final String TAG = NEMediaPlayer.class.getName();
	/**
	 * Static, so it is shared by every player instance: the last call to initDecryption or
	 * prepareAsync wins, and release on any instance clears it for all of them.
	 */
	private static Context mContext = null;
	/**
	 * Also static; set by setHardwareDecoder and by MEDIA_INFO 1001 events, and copied into the
	 * statistics log metadata.
	 */
	private static boolean mMediaCodecOn = false;
	/**
	 * Toggle read by onVideoRelease; prepareAsync resets it to false so the next release callback
	 * broadcasts.
	 */
	private static boolean mReleaseSuccess = false;
	/**
	 * Created when the class initializes, so loading the class already runs the constructor's
	 * library loading and native setup; postEventFromNative later replaces it with whichever
	 * player last received a native event, and MainThreadHandler forwards buffering-start info to
	 * it.
	 */
	private static NEMediaPlayer mPlayer = new NEMediaPlayer();

	/**
	 * The four annotated fields below are read or written by the native library, so renaming or
	 * retyping them would break the native side.
	 */
	@AccessedByNative
	private int mListenerContext; // accessed by native methods
	@AccessedByNative
	private long mNativeMediaDataSource; // accessed by native methods
	/**
	 * EventHandler treats 0 here as no live native player and drops events.
	 */
	@AccessedByNative
	private long mNativeMediaPlayer; // accessed by native methods
	@AccessedByNative
	private int mNativeSurfaceTexture; // accessed by native methods

	/**
	 * Null only when neither the current nor the main looper exists; postEventFromNative then
	 * drops every event.
	 */
	private EventHandler mEventHandler;

	private CodecSelectListener mOnMediaCodecSelectListener;
	private NativeInvokeListener mOnNativeInvokeListener;
	private ControlMessageListener mOnControlMessageListener;

	private SurfaceHolder mSurfaceHolder;


	MediaDecryption mMediaDecryption;
	private PowerManager.WakeLock mWakeLock = null;
	private boolean mScreenOnWhilePlaying;
	private boolean mStayAwake;
	private int mVideoWidth;
	private int mVideoHeight;
	private int mVideoSarNum;
	private int mVideoSarDen;


	/**
	 * Default loader used by loadLibrariesOnce when it is passed null.
	 */
	private static final LibLoader sLocalLibLoader = new DefaultLibLoader();
	/**
	 * Process-wide once-only flags for loadLibrariesOnce and initNativeOnce; volatile plus the
	 * class lock makes each check-then-set happen once across threads.
	 */
	private static volatile boolean mIsLibLoaded = false;
	private static volatile boolean mIsNativeInitialized = false;
	/**
	 * Per-instance, unlike the static flags above, so each new player runs loading and native_init
	 * again; release clears them.
	 */
	private boolean libload_flag = false;
	private boolean nativeInit_flag = false;

	/**
	 * Set by release and checked by the statistics, upload and buffer-adjust Timer tasks before
	 * they call into native code.
	 */
	boolean mRelease = false;

	private NeStatisticsLog mNeStatisticsLog;
	/**
	 * Eight native statistics slots refreshed each second by StatisticsTask and sampled by
	 * sendLog; allocated in startStatisticsThread.
	 */
	private int[] mStatisticsArray;
	/**
	 * Per-sample history buffers of SEND_STATISTICS_LOG_INTERVAL / mStatisticsInterval entries, 60
	 * with the defaults, filled slot by slot by sendLog and reported when full.
	 */
	private long[] mStatisticsPrintTimeArray;
	private int[] mStatisticsVideoReceiveFrameRateArray;
	private int[] mStatisticsVideoPlayFrameRateArray;
	private int[] mStatisticsVideoReceiveBitRateArray;
	private int[] mStatisticsAudioReceiveBitRateArray;
	private int[] mStatisticsBlockNumberArray;
	private int[] mStatisticsFlushBufferNumberArray;
	private Timer mtStatisticsTask;
	private boolean mStatisticsTimerOn = false;
	private Timer mtSendLogTask;
	private boolean mSendLogTaskOn = false;
	/**
	 * Seconds between sendLog samples and the divisor for the history buffer length, so it must
	 * stay nonzero.
	 */
	private int mStatisticsInterval = 1;
	private String mCreateTime;
	public final int SEND_STATISTICS_LOG_INTERVAL = 60;
	private boolean mSendStatisticsLog = false;
	private int mNum;
	private String mCdnType = "";
	/**
	 * Down-tactics state: success and finished are set by onDownTacticsFinished or
	 * onDownTacticsError, and mUseDownTactics decides whether prepareAsync applies the received
	 * buffer values.
	 */
	private boolean mtGetDownTacticsSuccess = false;//for DownTactics
	private boolean mtGetDownTacticsFinished = false;
	private boolean mUseDownTactics = false;
	private boolean bGetDownTacticsStart = false;
	private boolean mBCenterSchedule;
	/**
	 * Tuning values copied by onDownTacticsFinished; prepareAsync range-checks the unprefixed
	 * ones, while the mA-prefixed ones fill the second half of the _setBufferParam arguments
	 * without any check.
	 */
	private int mLaunchDelay;
	private int mBufferTime;
	private int mJitterBufferSize;
	private int mJitterBufferMin;
	private int mJitterBufferMax;
	private int mJitterBufferUpDuration;
	private int mJitterBufferDownDuration;
	private int mJitterBufferUpH;
	private int mJitterBufferUpL;
	private int mJitterBufferDown;
	private int mFlushBufferSize;
	private int mFlushBufferDurationH;
	private int mFlushBufferDurationM;
	private int mFlushBufferDurationL;
	private int mABufferTime;
	private int mAJitterBufferSize;
	private int mAJitterBufferMin;
	private int mAJitterBufferMax;
	private int mAJitterBufferUpDuration;
	private int mAJitterBufferDownDuration;
	private int mAJitterBufferUpH;
	private int mAJitterBufferUpL;
	private int mAJitterBufferDown;
	private int mAFlushBufferSize;
	private int mAFlushBufferDurationH;
	private int mAFlushBufferDurationM;
	private int mAFlushBufferDurationL;
	private Timer mtAdjustJitterBufferTask;
	private boolean mAdjustJitterBufferTimerOn = false;
	private Timer mtAdjustBufferSizeTask;
	private boolean mAdjustBufferSizeTimerOn = false;
	/**
	 * Last buffering duration, taken from arg1 of a MEDIA_BUFFERING_DURATION event.
	 */
	public int mBufferingDuration;

	/**
	 * Directory holding deviceId.txt; set only by the no-argument constructor.
	 */
	private File mAppFileDirectory;
	GslbSdkParams mSDKParams;
	
	/**
	 * Threshold for messages in this class: a message is written only when its level is at or
	 * above this value, so the default 3 keeps debug (3), info (4) and error (6) messages, while 5
	 * would drop info but keep errors.
	 */
	int mLogLevel = 3;
	NELogUtil mNELogUtil;
	String mLogPath;
	private String mLogJavaPath;
	private String mLogJNIPath;
	private String mTxtFilePath;
	private String mRequestID;
	private DateFormat formatter_file_name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", java.util.Locale.CHINA);
	private TelephonyManager mTelephoneManager;
	private boolean mPrepared = false;
	private Timer mtConnStatusTask;
	private boolean mConnStatusTimerOn = false;
	/**
	 * Connection status code handed from sendConnectionStatusThread to ConnStatusTask: 1 after
	 * prepare, 2 after a failure before prepare.
	 */
	private int mConnection = 0;
	/**
	 * Set by setDataSource from substrings of the path; isNeteaseURL turns on statistics and
	 * connection reports, and isNeteaseLiveURL additionally the buffer-adjust timers and the
	 * second-URL retry.
	 */
	private boolean isNeteaseURL = false;
	private boolean isNeteaseLiveURL = false;
	private ConnectivityManager mConnectivityManager;
	private StatisticsData mStatistics;
	private ArrayList<String> mBufferingDurationArray;
	private String mDataSource;
	String mMediaFileName;
	private boolean isRTMP;
	private boolean isHTTP;
	NEGslbOutParam mOutParam;
	/*for down tactics*/
	private String mHostPullUrl;
	/**
	 * Results of parsePullUrls, one slot per CDN entry up to CDN_NUM; index 0 feeds the initial
	 * data source and index 1 is used by switchUrl.
	 */
	private String[] GSLBPullUrl;
	private String[] GSLBCdnType;
	private boolean[] GSLBResolved;
	private final int CDN_NUM = 2;
	/**
	 * Number of usable pull URLs; the MEDIA_ERROR retry needs it above 1, and it stays at its
	 * previous value when the response has no list.
	 */
	private int cdnCount = 1;
	/**
	 * Keeps the second-URL retry to at most once until release resets it.
	 */
	private boolean urlSwitched = false;
	/**
	 * Guards timeOut and the wait/notify handshake for buffering-end events in EventHandler.
	 */
	final byte[] mLock = new byte[0];
	AtomicBoolean timeOut = new AtomicBoolean(false);
	/**
	 * Decryption key passed to _prepareAsync and switchUrl; starts null.
	 */
	byte[] mKey = null;

	/**
	 * Milliseconds between real-time position callbacks; set by setOnCurrentRealTimeListener and
	 * reset to 1000 by release.
	 */
	long intervalRealTime = 1000;
	NELivePlayer.OnCurrentRealTimeListener mOnCurrentRealTimeListener;
	Handler mRealTimeHandler;
    Runnable getRealTimeHandlerRunnable = new RealTimeRunnable(this);


	public static native void native_setLogLevel(int logLevel);

	/**
	 * Also sets the directory for the persisted device ID, which the other constructor leaves
	 * null.
	 */
	public NEMediaPlayer()
	{
		this(sLocalLibLoader);
		mAppFileDirectory = Environment.getExternalStorageDirectory();
	}

	public NEMediaPlayer(LibLoader libLoader)
	{
		initPlayer();
	}
	
	/**
	 * Bound to the looper of the thread that constructs the player, since Handler's no-argument
	 * constructor uses the current thread's looper; field initializers like this run before
	 * initPlayer.
	 */
	private MainThreadHandler mHandler = new MainThreadHandler();

	/**
	 * Posts buffering start (701) through mHandler so the listener call happens on that handler's
	 * thread rather than the caller's; arg2 is left at 0.
	 */
	final void notifyBufferingStartMsg()
	{
    	Message msg = mHandler.obtainMessage(701);
    	mHandler.sendMessage(msg);
	}
	
	/**
	 * Delivers 701 to the static mPlayer, the player that most recently received a native event,
	 * which is not necessarily the instance owning this handler; other codes are ignored.
	 */
	final class MainThreadHandler extends Handler
	{
		@Override
		public final void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what) {
				case 701:
					mPlayer.notifyOnInfo(701, msg.arg2);
					break;
				default:
					break;
			}
		}	
	}

	/**
	 * Loads the three native libraries in a fixed order, once per process, under the class lock; a
	 * null loader falls back to the default one.
	 */
	public static void loadLibrariesOnce(LibLoader libLoader)
	{
		synchronized (NEMediaPlayer.class) {
			if (!mIsLibLoaded) {
				if (libLoader == null) {
					libLoader = sLocalLibLoader;
				}
				libLoader.loadLibrary("nelpengine");
				libLoader.loadLibrary("nelprender");
				libLoader.loadLibrary("neliveplayer");
				mIsLibLoaded = true;
			}
		}
	}

	/**
	 * Runs the static native_init at most once per process, under the same class lock as library
	 * loading.
	 */
	private static void initNativeOnce()
	{
		synchronized (NEMediaPlayer.class) {
			if (!mIsNativeInitialized) {
				native_init();
				mIsNativeInitialized = true;
			}
		}
	}

	/**
	 * Records the creation timestamp used by statistics, loads the libraries and runs native_init,
	 * then picks a looper for EventHandler: the caller's if it has one, otherwise the main one.
	 * native_setup receives a WeakReference, so native callbacks reach the player through the
	 * static callback methods without keeping it alive, and those callbacks return early or throw
	 * once it has been collected.
	 */
	private void initPlayer()
	{
		mCreateTime = Long.toString(System.currentTimeMillis());
		if (!libload_flag) {

			NEUtils.loadLibrary(mContext,"nelpengine");
			NEUtils.loadLibrary(mContext,"nelprender");
			NEUtils.loadLibrary(mContext, "neliveplayer");
			libload_flag = true;
		}
		if (!nativeInit_flag) {
			native_init();
			nativeInit_flag = true;
		}

		Looper looper;
		if ((looper = Looper.myLooper()) != null)
		{
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null)
		{
			mEventHandler = new EventHandler(this, looper);
		} else
		{
			mEventHandler = null;
		}
		mRelease = false;
		
		native_setup(new WeakReference<NEMediaPlayer>(this));
	}

	/**
	 * Same loading step as initPlayer's, without native_init, guarded by the same per-instance
	 * flag.
	 */
	private void loadSO()
	{
		if (!libload_flag) {
			NEUtils.loadLibrary(mContext,"nelpengine");
			NEUtils.loadLibrary(mContext,"nelprender");
			NEUtils.loadLibrary(mContext, "neliveplayer");	
			libload_flag = true;
		}
	}

	/**
	 * Acquires or releases the wake lock only on an actual change of held state, so repeated start
	 * or pause calls do not stack acquisitions, then refreshes the surface keep-screen-on flag.
	 */
	@SuppressLint("Wakelock")
	private void stayAwake(boolean awake)
	{
		if (mWakeLock != null) {
			if (awake && !mWakeLock.isHeld()) {
				mWakeLock.acquire();
			} else if (!awake && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
		mStayAwake = awake;
		updateSurfaceScreenOn();
	}

	/**
	 * The screen is kept on only while both setScreenOnWhilePlaying(true) and an active
	 * stayAwake(true) hold, and only when a SurfaceHolder came through setDisplay.
	 */
	private void updateSurfaceScreenOn()
	{
		if (mSurfaceHolder != null) {
			mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
		}
	}
	
	/**
	 * Applies a separately fetched parameter set only when mSDKParams exists and is valid,
	 * recording it as not probed with the trailing flag true.
	 */
	private void dealDownTacticsResponse(GslbSdkParams downTacticsParas){
	    if (null == mSDKParams || mSDKParams.valid == false) {
			return;
		}
	    onDownTacticsFinished(false, downTacticsParas.launchDelay, downTacticsParas.bufferTime, downTacticsParas.jitterBufferSize, downTacticsParas.jitterBufferMin, downTacticsParas.jitterBufferMax, downTacticsParas.jitterBufferUpDuration, downTacticsParas.jitterBufferDownDuration, downTacticsParas.jitterBufferUpH, downTacticsParas.jitterBufferUpL, downTacticsParas.jitterBufferDown, downTacticsParas.flushBufferSize, downTacticsParas.flushBufferDurationH, downTacticsParas.flushBufferDurationM, downTacticsParas.flushBufferDurationL, downTacticsParas.aBufferTime, downTacticsParas.aJitterBufferSize, downTacticsParas.aJitterBufferMin, downTacticsParas.aJitterBufferMax, downTacticsParas.aJitterBufferUpDuration, downTacticsParas.aJitterBufferDownDuration, downTacticsParas.aJitterBufferUpH, downTacticsParas.aJitterBufferUpL, downTacticsParas.aJitterBufferDown, downTacticsParas.aFlushBufferSize, downTacticsParas.aFlushBufferDurationH, downTacticsParas.aFlushBufferDurationM, downTacticsParas.aFlushBufferDurationL, true);
	}

	/**
	 * Maps the scheduling response to tactics: missing params or a NULL CDN type disable them, the
	 * two provider types record them as probed, SERVER_AUTO records them as not probed, and only
	 * WANGSU sets the trailing flag. Any other type leaves the previous tactics state untouched.
	 */
	private void dealGslbResponse(NEGslbOutParam out){
		GslbSdkParams gslbParams = out.sdkParams;
		if(gslbParams == null){
			onDownTacticsError();
		}else{
			switch (out.cdnType) {
			case NULL:

				onDownTacticsError();
				break;
	
			case DILIAN:
				onDownTacticsFinished(true, gslbParams.launchDelay, gslbParams.bufferTime, gslbParams.jitterBufferSize, gslbParams.jitterBufferMin, gslbParams.jitterBufferMax, gslbParams.jitterBufferUpDuration, gslbParams.jitterBufferDownDuration, gslbParams.jitterBufferUpH, gslbParams.jitterBufferUpL, gslbParams.jitterBufferDown, gslbParams.flushBufferSize, gslbParams.flushBufferDurationH, gslbParams.flushBufferDurationM, gslbParams.flushBufferDurationL, gslbParams.aBufferTime, gslbParams.aJitterBufferSize, gslbParams.aJitterBufferMin, gslbParams.aJitterBufferMax, gslbParams.aJitterBufferUpDuration, gslbParams.aJitterBufferDownDuration, gslbParams.aJitterBufferUpH, gslbParams.aJitterBufferUpL, gslbParams.aJitterBufferDown, gslbParams.aFlushBufferSize, gslbParams.aFlushBufferDurationH, gslbParams.aFlushBufferDurationM, gslbParams.aFlushBufferDurationL, false);
				break;
			case WANGSU:
				onDownTacticsFinished(true, gslbParams.launchDelay, gslbParams.bufferTime, gslbParams.jitterBufferSize, gslbParams.jitterBufferMin, gslbParams.jitterBufferMax, gslbParams.jitterBufferUpDuration, gslbParams.jitterBufferDownDuration, gslbParams.jitterBufferUpH, gslbParams.jitterBufferUpL, gslbParams.jitterBufferDown, gslbParams.flushBufferSize, gslbParams.flushBufferDurationH, gslbParams.flushBufferDurationM, gslbParams.flushBufferDurationL, gslbParams.aBufferTime, gslbParams.aJitterBufferSize, gslbParams.aJitterBufferMin, gslbParams.aJitterBufferMax, gslbParams.aJitterBufferUpDuration, gslbParams.aJitterBufferDownDuration, gslbParams.aJitterBufferUpH, gslbParams.aJitterBufferUpL, gslbParams.aJitterBufferDown, gslbParams.aFlushBufferSize, gslbParams.aFlushBufferDurationH, gslbParams.aFlushBufferDurationM, gslbParams.aFlushBufferDurationL, true);
				break;
			case SERVER_AUTO:
				onDownTacticsFinished(false, gslbParams.launchDelay, gslbParams.bufferTime, gslbParams.jitterBufferSize, gslbParams.jitterBufferMin, gslbParams.jitterBufferMax, gslbParams.jitterBufferUpDuration, gslbParams.jitterBufferDownDuration, gslbParams.jitterBufferUpH, gslbParams.jitterBufferUpL, gslbParams.jitterBufferDown, gslbParams.flushBufferSize, gslbParams.flushBufferDurationH, gslbParams.flushBufferDurationM, gslbParams.flushBufferDurationL, gslbParams.aBufferTime, gslbParams.aJitterBufferSize, gslbParams.aJitterBufferMin, gslbParams.aJitterBufferMax, gslbParams.aJitterBufferUpDuration, gslbParams.aJitterBufferDownDuration, gslbParams.aJitterBufferUpH, gslbParams.aJitterBufferUpL, gslbParams.aJitterBufferDown, gslbParams.aFlushBufferSize, gslbParams.aFlushBufferDurationH, gslbParams.aFlushBufferDurationM, gslbParams.aFlushBufferDurationL, false);	
				break;
	
			default:
				break;
			}
		}	
	}
	
	/**
	 * Fills the two-slot URL and CDN-type arrays from the response's JSON list and limits cdnCount
	 * to the list length, at most CDN_NUM: a list of three entries gives cdnCount 2 and ignores
	 * the third. A URL is stored only when non-null, and the type label becomes "unknown" when no
	 * known type was matched.
	 */
	private void parsePullUrls(NEGslbOutParam param) {
		GSLBPullUrl = new String[CDN_NUM];
		GSLBCdnType = new String[CDN_NUM];
		GSLBResolved = new boolean[CDN_NUM];
		// Declared outside the loop, so an entry whose type matches nothing inherits the type
		// found for the entry before it.
		NEGslbOutParam.CND_TYPE cdnType = NEGslbOutParam.CND_TYPE.NULL;
		JSONArray cdns = param.cdnList;
		if (cdns != null) {
			cdnCount = Math.min(cdns.length(), CDN_NUM);
			// keeps the previous entry if reading one fails
			JSONObject cdn = null;
			for (int i = 0; i < cdnCount; i++)
			{
				try {
					cdn = cdns.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (null != cdn) {
					String url = cdn.optString("url");
					String type = cdn.optString("");
					cdn.optBoolean("resolved");
					if (StringUtil.isEmpty(url)) {
						if ("".equals(type)) {
							cdnType = NEGslbOutParam.CND_TYPE.WANGSU;
						} else if ("dnion".equals(type)) {
							cdnType = NEGslbOutParam.CND_TYPE.DILIAN;
						}
					}else {
						if ("".equals(type)){
							cdnType = NEGslbOutParam.CND_TYPE.WANGSU;
						} else if ("dnion".equals(type)) {
							cdnType = NEGslbOutParam.CND_TYPE.DILIAN;
						} else if ("Unknown".equals(type)) {
							cdnType = NEGslbOutParam.CND_TYPE.SERVER_AUTO;
						}
					}
					{
						if (url != null) {
							GSLBPullUrl[i] = url;
						}
						if (NEGslbOutParam.CND_TYPE.WANGSU.equals(cdnType)){
							GSLBCdnType[i] = "";
						} else if (NEGslbOutParam.CND_TYPE.DILIAN.equals(cdnType)){
							GSLBCdnType[i] = "dnlive";
						} else {
							GSLBCdnType[i] = "unknown";
						}
						// Writes mOutParam rather than param; prepareAsync passes the same object,
						// so each entry overwrites the CDN type and the last parsed entry's type
						// is what dealGslbResponse later reads.
						mOutParam.cdnType = cdnType;
					}
				}
			}
		}
	}

	/**
	 * Classifies the current mobile radio type; any exception while reading it, including a null
	 * manager, counts as fast, and unknown or unlisted types count as slow.
	 */
	private boolean isFastMobileNetwork() {

		int networkType;
		try {
			networkType = mTelephoneManager.getNetworkType();
		} catch (Exception e) {
			return true;
		}
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return false;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return false;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return false;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return true;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return true;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return false;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return true;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return true;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return true;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return false;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return true;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				return false;
			default:
				return false;
		}
	}

	/**
	 * Left empty, so garbage collection does not free the native player; only release() calls
	 * _release.
	 */
	@Override
	protected final void finalize() throws Throwable
	{
	}

	@Override
	public final String getVersion()
	{
		return "";
	}

	public final native String _getVersion();

	/**
	 * Classifies the active connection by transport and mobile subtype, falling back to the type
	 * name and the presence of a default proxy when the subtype is unknown. Requires prepareAsync
	 * to have set mConnectivityManager first.
	 */
	public final String getNetWorkType()
	{
		String netWorkType = null;

		NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (null == networkInfo || !networkInfo.isAvailable()) {
			netWorkType = "";
			return netWorkType;
		}
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			netWorkType = "";
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (networkInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_EDGE:
					netWorkType = "";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					netWorkType = "";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					netWorkType = "";
					break;
				case TelephonyManager.NETWORK_TYPE_UNKNOWN: {
					String typeName = networkInfo.getTypeName();
					if (typeName.equalsIgnoreCase("WIFI")) {
						netWorkType = "";
					} else if (typeName.equalsIgnoreCase("MOBILE")) {
						if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
							if (isFastMobileNetwork()) {
								netWorkType = "";
							} else {
								netWorkType = "";
							}
						} else {
							netWorkType = "";
						}
					}
					break;
				}
				// For subtypes not listed above, the subtype name reported by the system is
				// returned unless it matches one of the names checked here, which are replaced by
				// a fixed label.
				default:
					netWorkType = networkInfo.getSubtypeName();
					if (netWorkType != null && (netWorkType.equalsIgnoreCase("TD-SCDMA") || netWorkType.equalsIgnoreCase("")
							|| netWorkType.equalsIgnoreCase(""))) {
						netWorkType = "";
					}
					break;
			}
		} else {
			netWorkType = "";
		}

		return netWorkType;
	}

	/**
	 * Classifies the SIM subscriber ID by its leading digits; with no manager, no ID or an
	 * exception it returns an empty string, and when the ID matches none of the listed prefixes it
	 * returns null.
	 */
	public final String getOperators()
	{
		String operator = null;
		if (mTelephoneManager == null) {
			return "";
		}
		try {

			String data = mTelephoneManager.getSubscriberId();
			if (data == null || data.equals("")) {
				operator = "";
				return operator;
			}
			if (data.startsWith("46000") || data.startsWith("46002")) {
				operator = "";
				return operator;
			} else if (data.startsWith("46001")) {
				operator = "";
				return operator;
			} else if (data.startsWith("46003") || data.startsWith("46011")) {
				operator = "";
				return operator;
			}
		} catch (Exception e) {
			operator = "";
			if (mNELogUtil != null) mNELogUtil.log(6, "getOperators error", "error");
			return operator;
		}
		return operator;
	}

	/**
	 * Prefers the telephony device ID and falls back to the persisted random ID when there is no
	 * manager, the call throws, or the ID is null or starts with four zeros.
	 */
	public final String getDeviceID()
	{
		String random;
		if (mTelephoneManager != null) {
			try {
				random = mTelephoneManager.getDeviceId();
				if (random == null || random.startsWith("0000"))
					random = getRandomDevice();
			} catch (Exception e) {
				random = getRandomDevice();
			}
		} else {
			random = getRandomDevice();
		}

		return random;
	}

	/**
	 * Concatenates eight random numbers from 0 to 9998 without padding, so the length varies
	 * between 8 and 32 digits; for example 12, 7 and 4031 contribute "1274031".
	 */
	public final String getSessionID()
	{
		int num1 = getRandomNum(0, 9999);
		int num2 = getRandomNum(0, 9999);
		int num3 = getRandomNum(0, 9999);
		int num4 = getRandomNum(0, 9999);
		int num5 = getRandomNum(0, 9999);
		int num6 = getRandomNum(0, 9999);
		int num7 = getRandomNum(0, 9999);
		int num8 = getRandomNum(0, 9999);

		StringBuilder Device = new StringBuilder();

		Device.append(Integer.toString(num1)).append(Integer.toString(num2)).append(Integer.toString(num3)).append(Integer.toString(num4)).append(Integer.toString(num5)).append(Integer.toString(num6)).append(Integer.toString(num7)).append(Integer.toString(num8));

		return Device.toString();
	}

	/**
	 * Draws from 0 to high-1 and folds the result into [low, high] with a modulo; for the (0,
	 * 9999) calls the modulo by 10000 changes nothing, so results run from 0 to 9998. high must be
	 * positive or nextInt throws.
	 */
	public final int getRandomNum(int low, int high)
	{
		Random rand = new Random();
		int rnd = rand.nextInt(high);
		return (rnd % (high - low + 1) + low);
	}

	/**
	 * Returns the whole file content, or the literal string "null" when the file is absent;
	 * getRandomDevice relies on that marker to decide whether to create a new ID.
	 */
	public final String readSDFile(String fileName) throws IOException
	{
		File file = new File(fileName);
		FileInputStream fis = null;
		String res = null;

		if (file.exists()) {
			fis = new FileInputStream(file);
			int length = fis.available();
			byte[] buffer = new byte[length];
			fis.read(buffer);
			res = new String(buffer, "");
			fis.close();
		} else {
			res = "null";
		}
		return res;
	}

	/**
	 * Overwrites the file with the string's bytes in the platform default charset.
	 */
	public final void writeSDFile(String fileName, String write_str) throws IOException
	{
		File file = new File(fileName);
		FileOutputStream fos = new FileOutputStream(file);
		byte[] bytes = write_str.getBytes();
		fos.write(bytes);
		fos.close();
	}

	/**
	 * Reads deviceId.txt from the app directory; when it is missing, builds an ID of 4 to 15
	 * digits from four random numbers and writes it, so later calls return the same value. If the
	 * read throws, null is returned and nothing is written.
	 */
	private String getRandomDevice()
	{
		String result;
		mTxtFilePath = mAppFileDirectory + "/deviceId.txt";
		try {
			result = readSDFile(mTxtFilePath);
		} catch (IOException e) {
			result = null;
			e.printStackTrace();
		}

		if ("null".equals(result)) {
			int num1 = getRandomNum(0, 9999);
			int num2 = getRandomNum(0, 9999);
			int num3 = getRandomNum(0, 9999);
			int num4 = getRandomNum(0, 999);

			StringBuilder Device = new StringBuilder();

			Device.append(Integer.toString(num1)).append(Integer.toString(num2)).append(Integer.toString(num3)).append(Integer.toString(num4));

			String DeviceID = Device.toString();
			try {
				writeSDFile(mTxtFilePath, DeviceID);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return DeviceID;

		}
		return result;
	}

	/**
	 * <ul>
	 * <li>Sets the {@link NativeInvokeListener} to be invoked when an important event happens.</li>
	 * <li>After {@link NEMediaPlayer#release()}, use setOnNativeInvokeListener(null) for avoid memory leaks</li>
	 * </ul>
	 *
	 * @param listener The callback that will be run or null for clear the listener
	 *
	 * @see NEMediaPlayer#release()
	 */
	public final void setOnNativeInvokeListener(NativeInvokeListener listener)
	{
		mOnNativeInvokeListener = listener;
	}

	/**
	 * The control listener only matters for native invoke code 65536, where it supplies the URL to
	 * switch to.
	 */
	public final void setOnControlMessageListener(ControlMessageListener listener){
		mOnControlMessageListener = listener;
	}

	/**
	 * Leaving this null makes onSelectCodec use DefaultCodecSelector.
	 */
	public final void setOnMediaCodecSelectListener(CodecSelectListener listener)
	{
		mOnMediaCodecSelectListener = listener;
	}

	/**
	 * Sets the data source (file-path or http URL) to use.
	 *
	 * @param path the path of the file, or the http URL
	 */
	@Override
	public final int setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException
	{
		// Returns -1 and keeps the previous source for a null path or a rejected live-domain push
		// address, and 0 otherwise; on success only the protocol and domain flags and the two path
		// fields change.
		int ret = -1;
		// The error message says that the given address is empty.
		if (path == null) {
			if (mNELogUtil != null) mNELogUtil.log(6, "输入的地址为空啦！！！请重新输入", "error");
			return ret;
		} else {
			// Only live-domain paths reach substring(7, 8); they contain the 20-character domain,
			// so index 8 is within bounds. The log message asks for a pull address instead of a
			// push address.
			if (path.contains(".live.stream.example") && path.startsWith("")) {
				String prefix = path.substring(7, 8);
				if (prefix != null && prefix.equals("")) {
					if (mNELogUtil != null) mNELogUtil.log(6, "请使用正确的拉流地址拉流，不要用推流地址拉流！", "error");
					return ret;
				}
			}
		}
		// These flags choose the timeout option name in setPlaybackTimeout; a path matching
		// neither branch leaves both at their previous values.
		if(path.startsWith("")){
			isRTMP = true;
			isHTTP = false;
		}else if(path.startsWith("http") || path.startsWith("https")){
			isRTMP = false;
			isHTTP = true;
		}

		if (path.contains(".live.stream.example") || path.contains(""))
			isNeteaseURL = true;

		if (path.contains(".live.stream.example"))
			isNeteaseLiveURL = true;
		// mDataSource keeps the caller's path for getDataSource, while mMediaFileName is what the
		// engine opens and may be replaced by a scheduled pull URL in prepareAsync.
		mDataSource = path;
		mMediaFileName = path;

		ret = 0;
		return ret;
	}

	@Override
	public final String getDataSource()
	{
		return mDataSource;
	}

	/**
	 * Starts DecryptionKeyTask for the URL; its outcome reaches the caller through callback.
	 */
	private void getDecryptionKey(String url,
		String appKey, String appSecret, String nonce, NELivePlayer.Callback callback) {
		new DecryptionKeyTask(this,url,appKey,appSecret,nonce,callback).execute(url);
	}

	/**
	 * Stores the static context before the key request, so later broadcasts and statistics can use
	 * it.
	 */
	@Override
	public final void initDecryption(Context context, String source,
			String key, String secret, String nonce, NELivePlayer.Callback callback) {
		if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "initDecryption", "info");
		mContext = context;
		getDecryptionKey(source,key,secret,nonce,callback);
	}

	/**
	 * Posts the pull URL and device parameters as JSON and blocks the calling thread for up to
	 * 3000 ms on caller.lock, until the response callback notifies it or the time runs out;
	 * timedOut is set after the wait returns either way. The returned object is mOutParam, handed
	 * to the waiter as caller.outParam, so fields not filled by then keep their defaults.
	 */
	private NEGslbOutParam getDownTactics(String pullUrl,Context context)
	{
		mOutParam = new NEGslbOutParam();
		GslbRequestWaiter caller =  new GslbRequestWaiter();
		GslbRequestWaiter.logLevel = mLogLevel;
		caller.logUtil = mNELogUtil;
		caller.outParam = mOutParam;
		int timeout = 3000;
		JSONObject json = new JSONObject();
		JSONObject sdkParas = SdkParamsBuilder.build(context,pullUrl);
		try {
			json.put("pullUrl", pullUrl);
			json.put("sdkParas", sdkParas);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestTask task = new HttpRequestTask("POST", "http://gslb.live.stream.example/getpullurl", json.toString(), new GslbResponseCallback(caller));
		task.send();
		try {
			synchronized(caller.lock){
				if(caller.logUtil != null && GslbRequestWaiter.logLevel <= 3) caller.logUtil.log(3, "gslb request wait", "debug");
				caller.lock.wait(timeout);
				caller.timedOut = true;
				if(caller.logUtil != null && GslbRequestWaiter.logLevel <= 3) caller.logUtil.log(3, "gslb request wait timeout: " + timeout, "debug");
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		return mOutParam;			
	}
	
	/**
	 * Replaces mSDKParams with the fetcher's result for the pull URL; dealDownTacticsResponse
	 * later checks that field's valid flag.
	 */
	private GslbSdkParams getDownTacticsParams(String pullUrl, Context context)
	{
		mSDKParams = new GslbSdkParams();
		DownTacticsParamsFetcher caller =  new DownTacticsParamsFetcher();
		DownTacticsParamsFetcher.logLevel = mLogLevel;
		caller.logUtil = mNELogUtil;
		mSDKParams = caller.fetch(pullUrl, context);	
		return mSDKParams;
	}

	public static native void native_profileBegin(String libName);

	public static native void native_profileEnd();

	private native void native_setup(Object NEMediaPlayer_this);

	private native void native_finalize();

	private static native void native_init();

	private native void native_message_loop(Object NEMediaPlayer_this);
			
	/**
	 * Prepares the player for playback, asynchronously.
	 *
	 * @throws IllegalStateException
	 *             if it is called in an invalid state
	 */
	@Override
	public final void prepareAsync(Context context) throws IllegalStateException
	{
		// Steps: for live-domain sources run the blocking scheduling request and use its first
		// URL, fetch the system services, set fixed reconnect, frame-drop and loop-filter options,
		// apply tactics, then open the chosen URL and start native preparation. setDataSource must
		// have succeeded first, since mDataSource is dereferenced.
		if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "prepareAsync", "info");
		// Rearms onVideoRelease so the next release callback broadcasts.
		mReleaseSuccess = false;
		mContext = context;
		if(mDataSource.contains(".live.stream.example")){		
			NEGslbOutParam outParam = getDownTactics(mDataSource,mContext);
			if(outParam != null){
				mRequestID = outParam.requestId;
				parsePullUrls(outParam);
				// Keeps the caller's path when the response had no first URL.
				if(GSLBPullUrl[0] != null)mMediaFileName = GSLBPullUrl[0];
			}
		}
		// Must happen before setStatisticsLog, which queries both managers for operator, device
		// and network fields.
		mTelephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		setOption(OPT_CATEGORY_FORMAT, "reconnect", 1);
		setOption(OPT_CATEGORY_PLAYER,"framedrop",0);
		setOption(OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
		/*for down tactics*/
		if(mDataSource.contains(".live.stream.example"))  dealGslbResponse(mOutParam);		
		if(isNeteaseURL) setStatisticsLog(context, true);
		if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "mUseDownTactics = " + mUseDownTactics, "info");
		// Launch delay and buffer time are considered only when the delay is below the buffer
		// time, then each is checked against its own range: 500 and 3000 both apply, 500 and 30000
		// apply only the delay, and 5000 with 3000 skips both.
		if(mUseDownTactics){
			if(mLaunchDelay < mBufferTime){
				if (mLaunchDelay >= 100 && mLaunchDelay <= 10000)_setLaunchDelay(mLaunchDelay);
				if (mBufferTime >= 1000 && mBufferTime < 20000)_setBufferTime(mBufferTime);
			}
			// Every video jitter and flush value must sit in its range, with min below max and
			// size between them, or nothing is sent; size 3000, min 1000 and max 6000 fits, while
			// size 7000 with max 6000 drops the whole set. A flush buffer size of 0 is also
			// accepted.
			if(mJitterBufferSize >= 1000 && mJitterBufferSize <= 10000 &&
					mJitterBufferMin >= 1000 && mJitterBufferMin <= 4000 &&
					mJitterBufferMax >= 4000 && mJitterBufferMax <= 10000 &&
					mJitterBufferUpDuration >= 3000 && mJitterBufferUpDuration <= 10000 &&
					mJitterBufferDownDuration >= 5000 && mJitterBufferDownDuration <= 15000 &&
					mJitterBufferUpH >= 5 && mJitterBufferUpH <= 50 &&
					mJitterBufferUpL >= 5 && mJitterBufferUpL <= 30 &&
					mJitterBufferDown >= 5 && mJitterBufferDown <= 30 &&
					(mFlushBufferSize == 0 || (mFlushBufferSize >= 1000 &&
							mFlushBufferSize <= 10000)) &&
					mFlushBufferDurationH >= 10000 && mFlushBufferDurationH <= 60000 &&
					mFlushBufferDurationM >= 8000 && mFlushBufferDurationM <= 30000 &&
					mFlushBufferDurationL >= 5000 && mFlushBufferDurationL <= 20000 &&
					mJitterBufferMin < mJitterBufferMax &&
					mJitterBufferSize >= mJitterBufferMin &&
					mJitterBufferSize <= mJitterBufferMax)
				_setBufferParam(mJitterBufferSize,mJitterBufferMin,mJitterBufferMax,
						mJitterBufferUpDuration,mJitterBufferDownDuration,mJitterBufferUpH,
						mJitterBufferUpL,mJitterBufferDown,mFlushBufferSize,mFlushBufferDurationH,
						mFlushBufferDurationM,mFlushBufferDurationL,mABufferTime,mAJitterBufferSize,
						mAJitterBufferMin,mAJitterBufferMax,mAJitterBufferUpDuration,mAJitterBufferDownDuration,
						mAJitterBufferUpH,mAJitterBufferUpL,mAJitterBufferDown,mAFlushBufferSize,
						mAFlushBufferDurationH,mAFlushBufferDurationM,mAFlushBufferDurationL);
		}
		// An IOException from the native setter is only printed, and preparation still starts.
		try {
			_setDataSource(mMediaFileName, null, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		_prepareAsync(mKey);
	}

	public final native void _prepareAsync(byte[] key) throws IllegalStateException;

	private native void _setDataSource(String path, String[] keys, String[] values)
			throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

	/**
	 * Retries with the second scheduled URL: updates the statistics metadata first, then opens it
	 * and prepares again with the same key. Called only from MEDIA_ERROR after reset, and only
	 * when cdnCount is above 1.
	 */
	private void switchUrl()
	{
		NeStatisticsLog.setCdnType(GSLBCdnType[1]);
		NeStatisticsLog.setPullUrl(GSLBPullUrl[1]);
		try {
			_setDataSource(GSLBPullUrl[1], null, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		_prepareAsync(mKey);
	}

	/**
	 * Setup the player to start or resume playback from current position.
	 *
	 * @throws IllegalStateException if the internal player engine has not been initialized.
	 */
	@Override
	public final void start() throws IllegalStateException
	{
		// Takes the wake lock before the native start, so the device stays awake as soon as
		// playback runs.
		if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "strat()", "info");
		stayAwake(true);
		_start();
	}
	private native void _start() throws IllegalStateException;

	/**
	 * Stops playback after playback has been stopped or paused.
	 *
	 * @throws IllegalStateException if the internal player engine has not been initialized.
	 */
	@Override
	public final void stop() throws IllegalStateException
	{
		if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "stop()", "info");
		stayAwake(false);
		_stop();
	}
	private native void _stop() throws IllegalStateException;

	/**
	 * Pauses playback. Call start() to resume.
	 *
	 * @throws IllegalStateException if the internal player engine has not been initialized.
	 */
	@Override
	public final void pause() throws IllegalStateException
	{
		if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "pause()", "info");
		stayAwake(false);
		_pause();
	}
	
	@Override
	public final native void setVolume(float leftVolume);
	
	public final native void _setMute(boolean mute);
	
	@Override
	public final void setMute(boolean mute)
	{
		_setMute(mute);
	}

	private native void _pause() throws IllegalStateException;

	@Override
	public final native void seekTo(long msec) throws IllegalStateException;

	private native void _setPlaybackSpeed(float speed);
	@Override
	public final void setPlaybackSpeed(float speed)
	{
		// Speeds outside 0.5 to 2.0 are replaced with normal speed rather than clamped: 3.0
		// becomes 1.0, not 2.0.
		if (speed < 0.5f || speed > 2.0f) {
				speed = 1.0f;
			}
		_setPlaybackSpeed(speed);
	}

	@Override
	public final void setPlaybackTimeout(long timeout)
	{
		if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "setPlaybackTimeout = " + timeout, "info");
		// Converts milliseconds to microseconds, so 5000 becomes 5,000,000; zero or negative
		// values change nothing, and the option name depends on the protocol flags from
		// setDataSource.
		if (timeout > 0) {
			long timeoutUs = 1000L * timeout;
			if (isRTMP) {
				setOption(OPT_CATEGORY_FORMAT, "rw_timeout", timeoutUs);
			} else if (isHTTP) {
				setOption(OPT_CATEGORY_FORMAT, "timeout", timeoutUs);
			}
		}
	}

	/**
	 * Set the player to be looping or non-looping.
	 *
	 *
	 * @param looping whether to loop or not
	 */

	private native void _setLoopCount(int loopCount);
	/**
	 * Loop count 1 plays once; looping passes 0, which isLooping reports as looping because it
	 * only checks for 1. The value goes both to the player option and to the native loop counter.
	 */
	public final void setLooping(boolean looping)
	{
		int loop = looping ? 0 : 1;
		setOption(OPT_CATEGORY_PLAYER, "loop", loop);
		_setLoopCount(loop);
	}
	
	private native int _getLoopCount();
	/**
	 * Checks whether the player is looping or non-looping.
	 *
	 * @return true if the player is looping, false otherwise
	 */
	public final boolean isLooping()
	{
		return _getLoopCount() != 1;
	}
	/**
	 * Check whether the player is playing.
	 *
	 * @return true if playing, false otherwise
	 */
	@Override
	public final native boolean isPlaying();

	/**
	 * Gets the current playback position.
	 *
	 * @return the current position in milliseconds
	 */
	@Override
	public final native long getCurrentPosition();

	/*
	 * Gets the current synchronize timestamp.
	 */
	@Override
	public final long getCurrentRealTime() {
		if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "getCurrentSyncTimestamp", "info");
		return getRealTime();
	}

	/**
	 * Synchronized on the player; negative positions from the engine are reported as 0, so -5
	 * becomes 0.
	 */
	public final synchronized long getRealTime() {
		long curReal = _getCurrentRealPosition();
		return curReal <= 0 ? 0 : curReal;
	}

	private native long _getCurrentRealPosition();

	/**
	 * Reads the playback-rate property, with 0.0 when the engine has none.
	 */
	public final float getSpeed(float speed) {
		return _getPropertyFloat(FFP_PROP_FLOAT_PLAYBACK_RATE, 0.0f);
	}

	/**
	 * Writes the rate property directly, without the 0.5 to 2.0 check that setPlaybackSpeed
	 * applies.
	 */
	public final void setSpeed(float speed) {
		_setPropertyFloat(FFP_PROP_FLOAT_PLAYBACK_RATE, speed);
	}

	/**
	 * Gets the duration of the file.
	 *
	 * @return the duration in milliseconds
	 */
	@Override
	public final native long getDuration();

	/**
	 * Gets the Cached duration of the file.
	 *
	 * @return the cache duration in milliseconds
	 */
	@Override
	public final native long getPlayableDuration();

	/**
	 * @return the width of the video
	 */
	@Override
	public final int getVideoWidth()
	{
		return mVideoWidth;
	}

	/**
	 * @return the height of the video
	 */
	@Override
	public final int getVideoHeight()
	{
		return mVideoHeight;
	}

	/*
	 * Get video codec information
	 */
	@Override
	public final NEMediaInfo getMediaInfo() {
		// Native codec info arrives as comma-separated mode and stream type: "x,y" gives mode x
		// and type y, "x" gives mode x and an empty type, an empty or null string leaves both
		// unset, and pieces after the second are ignored.
		NEMediaInfo mediaInfo = new NEMediaInfo();
		mediaInfo.mMediaPlayerName = "NELivePlayer";

		String videoInfo = _getVideoCodecInfo();
		if (!TextUtils.isEmpty(videoInfo)) {
			String[] infos = videoInfo.split(",");
			if (infos.length >= 2) {
				mediaInfo.mVideoDecoderMode = infos[0];
				mediaInfo.mVideoStreamType = infos[1];
			} else if (infos.length > 0) {
				mediaInfo.mVideoDecoderMode = infos[0];
				mediaInfo.mVideoStreamType = "";
			}
		}

		String audioInfo = _getAudioCodecInfo();
		if (!TextUtils.isEmpty(audioInfo)) {
			String[] infos = audioInfo.split(",");
			if (infos.length >= 2) {
				mediaInfo.mAudioDecoderMode = infos[0];
				mediaInfo.mAudioStreamType = infos[1];
			} else if (infos.length > 0) {
				mediaInfo.mAudioDecoderMode = infos[0];
				mediaInfo.mAudioStreamType = "";
			}
		}

		return mediaInfo;
	}

	/*
	 * Get audio codec information
	 */
	private native String _getAudioCodecInfo();

	/*
	 * Get video codec information
	 */
	private native String _getVideoCodecInfo();

	/*
	 * Get the meta info of file or stream
	 */
	public final Bundle getMediaMeta() {
		return _getMediaMeta();
	}

	private native Bundle _getMediaMeta();

	/**
	 * Release resources associated with this NEMediaPlayer object.
	 */
	@Override
	public final void release()
	{
		// Order matters: timers and the real-time handler are stopped before _release, and
		// mRelease is set afterwards so tasks already running skip their work from then on. The
		// remaining assignments return per-session flags to their initial values, and the static
		// context is cleared for every instance.
		if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "release player", "info");
		stayAwake(false);
		updateSurfaceScreenOn();
		resetListeners();
		if (mStatisticsTimerOn) {
			mtStatisticsTask.cancel();
			mStatisticsTimerOn = false;
		}
		if (mSendLogTaskOn) {
			mtSendLogTask.cancel();
			mSendLogTaskOn = false;
		}
		if (mAdjustJitterBufferTimerOn) {
			mtAdjustJitterBufferTask.cancel();
			mAdjustJitterBufferTimerOn = false;
		}
		if (mAdjustBufferSizeTimerOn) {
			mtAdjustBufferSizeTask.cancel();
			mAdjustBufferSizeTimerOn = false;
		}
		if (mConnStatusTimerOn){
			mtConnStatusTask.cancel();
			mConnStatusTimerOn = false;
		}
		if (mRealTimeHandler != null) {
			mRealTimeHandler.removeCallbacksAndMessages(null);
			mRealTimeHandler = null;
		}

		_release();

		mRelease = true;
		mTelephoneManager 		= null;
		mConnectivityManager 		= null;

   		mWakeLock       = null;
		mSurfaceHolder	= null;
		mContext        = null;
	    bGetDownTacticsStart = false;
    	mtGetDownTacticsFinished = false;
    	mtGetDownTacticsSuccess = false;
		libload_flag = false;
		nativeInit_flag = false;
		mPrepared = false;
		mConnection = 0;
		isNeteaseURL = false;
		isNeteaseLiveURL = false;
		urlSwitched = false;
		cdnCount = 1;
		intervalRealTime = 1000;
	}
	private native void _release();

	/**
	 * Resets the NEMediaPlayer to its uninitialized state. After calling this
	 * method, you will have to initialize it again by setting the data source
	 * and calling prepareAsync().
	 */
	@Override
	public final void reset()
	{
		// Clears queued events after the native reset so listeners hear nothing more from the
		// previous source, and video size returns to 0. Needs mEventHandler, which is null only
		// when no looper existed.
		stayAwake(false);
		_reset();
		// make sure none of the listeners get called anymore
		mEventHandler.removeCallbacksAndMessages(null);

		mVideoWidth = 0;
		mVideoHeight = 0;
	}
	private native void _reset();

	/**
	 * Reset Listeners
	 */
	@Override
	public final void resetListeners() {
		// Adds this class's codec-select and real-time listeners to the base reset; the native
		// invoke and control listeners are private here and are kept.
		super.resetListeners();
		mOnMediaCodecSelectListener = null;
		mOnCurrentRealTimeListener = null;
	}

	/**
	 * Sets the {@link SurfaceHolder} to use for displaying the video portion of
	 * the media.
	 *
	 * Either a surface holder or surface must be set if a display or video sink
	 * is needed. Not calling this method or {@link #setSurface(Surface)} when
	 * playing back a video will result in only the audio track being played. A
	 * null surface holder or surface will result in only the audio track being
	 * played.
	 *
	 * @param sh
	 *            the SurfaceHolder to use for video display
	 */
	@Override
	public final void setDisplay(SurfaceHolder sh)
	{
		// Passes the holder's surface, or null for audio-only playback, and remembers the holder
		// so keep-screen-on can be applied to it.
		if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "setDisplay", "info");
		mSurfaceHolder = sh;
		_setVideoSurface(sh != null ? sh.getSurface() : null);
		updateSurfaceScreenOn();
	}

	private native void _setVideoSurface(Surface surface);

	/**
	 * Sets the {@link Surface} to be used as the sink for the video portion of
	 * the media. This is similar to {@link #setDisplay(SurfaceHolder)}, but
	 * does not support {@link #setScreenOnWhilePlaying(boolean)}. Setting a
	 * Surface will un-set any Surface or SurfaceHolder that was previously set.
	 * A null surface will result in only the audio track being played.
	 *
	 * @param surface
	 *            The {@link Surface} to be used for the video portion of the
	 *            media.
	 */
	@Override
	public final void setSurface(Surface surface)
	{
		if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "setSurface", "info");
		if (mScreenOnWhilePlaying && surface != null) {
			Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective for Surface");
		}
		// Forgets any SurfaceHolder, so keep-screen-on stops applying until setDisplay is called
		// again.
		mSurfaceHolder = null;
		_setVideoSurface(surface);
		updateSurfaceScreenOn();
	}

	public final native int getAudioSessionId();
	/**
	 * Control whether we should use the attached SurfaceHolder to keep the
	 * screen on while video playback is occurring.
	 *
	 * @param screenOn
	 *            Supply true to keep the screen on, false to allow it to turn
	 *            off.
	 */
	@Override
	public final void setScreenOnWhilePlaying(boolean screenOn)
	{
		// Acts only on a change; the warning fires when turning it on without a holder, and the
		// flag is still stored for a later setDisplay to apply.
		if (mScreenOnWhilePlaying != screenOn) {
			if (screenOn && mSurfaceHolder == null) {
				Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
			}
			mScreenOnWhilePlaying = screenOn;
			updateSurfaceScreenOn();
		}
	}

	/**
	 * Get a bitmap of video of the current playing time
	 *
	 * To make sure this successful invoked, this method must be called after
	 * prepare
	 *
	 * @param bt
	 *            target bitmap
	 *
	 * @see Bitmap
	 */
	public final native boolean _getSnapshot(Bitmap bt);

	/**
	 * Get a bitmap of video of the current playing time
	 *
	 * To make sure this successful invoked, this method must be called after
	 * prepare
	 */
	@Override
	public final boolean getSnapshot(Bitmap bt)
	{
		return _getSnapshot(bt);
	}

	/**
	 * Set shouldAutoplay
	 */
	@Override
	public final void setShouldAutoplay(boolean shouldAutoplay)
	{
		if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "setShouldAutoplay: " + (shouldAutoplay ? "true" : "false"), "info");

		setOption(OPT_CATEGORY_PLAYER, "start-on-prepared", shouldAutoplay ? 1 : 0);
	}

	/**
	 * Set hardwareDecoderEnabled
	 */
	@Override
	public final void setHardwareDecoder(boolean hardwareDecoder)
	{
		if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "setHardwareDecoder: " + (hardwareDecoder ? "true" : "false"), "info");

		// Also records the choice in the static flag used by the statistics metadata; a MEDIA_INFO
		// 1001 event can later overwrite it from its arg2.
		if (hardwareDecoder) {
			setOption(OPT_CATEGORY_PLAYER, "mediacodec", 1);
			mMediaCodecOn = true;
		} else {
			setOption(OPT_CATEGORY_PLAYER, "mediacodec", 0);
			mMediaCodecOn = false;
		}
	}

	@Override
	public final void setBufferStrategy(int bufferStrategy)
	{
		if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "setBufferStrategy: " + bufferStrategy, "info");
		_setBufferStrategy(bufferStrategy);
	}

	@Override
	public final void setOnCurrentRealTimeListener(long interval, NELivePlayer.OnCurrentRealTimeListener listener)
	{
		// A non-null listener gets a new handler from the shared Handlers pool and starts the
		// polling runnable at once, while null removes pending callbacks and drops the handler;
		// the interval is stored either way.
		if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "setOnCurrentRealTimeListener,interval:" + interval + ",listener:" + listener, "info");
		intervalRealTime = interval;
		if (listener != null) {
			mRealTimeHandler = Handlers.sharedInstance().newHandler("RealTimeHandler");
			mOnCurrentRealTimeListener = listener;
			mRealTimeHandler.post(getRealTimeHandlerRunnable);
		} else if (mRealTimeHandler != null) {
			mRealTimeHandler.removeCallbacksAndMessages(null);
			mRealTimeHandler = null;
		}
	}

	public final native void _AdjustBufferSize();

	public final native void _AdjustJitterBuffer();

	/**
	 * Marks tactics as finished but unsuccessful and disables them, so prepareAsync leaves the
	 * engine's own buffer settings alone.
	 */
	public final void onDownTacticsError()
	{
		mtGetDownTacticsSuccess = false;
		mtGetDownTacticsFinished = true;
		mUseDownTactics = false;
		if (mLogLevel <= 6 && mNELogUtil != null) mNELogUtil.log(6, "DownTactics error!", "error");
	}
	
	public final void onStatisticsLogError()
	{
		if (mLogLevel <= 6 && mNELogUtil != null) mNELogUtil.log(6, "send statistic log error!", "error");
	}
	
	public final void onStatisticsLogFinished()
	{	
		if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "send statistic log finished!", "info");
	}

	@Override
	public final void setLogLevel(int level)
	{
		// Updates both the Java-side filter and the native log level.
		mLogLevel = level;
		_setLogLevel(level);
	}

	@Override
	public final void setLogPath(int level, String path)
	{
		// Builds java/ and jni/ subfolders by plain concatenation, so path needs a trailing
		// separator; the native log file is named from the time pattern plus milliseconds, as
		// yyyy-MM-dd-HH-mm-ss-<millis>.txt. The helper's own level is fixed at 8, while level
		// filters the messages written by this class.
		mLogLevel = level;
		mLogPath = path;
		mLogJavaPath = mLogPath + "java/";
		mLogJNIPath = mLogPath + "jni/";
		mNELogUtil = new NELogUtil();
		mNELogUtil.level = 8;
		mNELogUtil.javaLogPath = mLogJavaPath;
		mNELogUtil.jniLogPath = mLogJNIPath;
		mNELogUtil.init();
		long time = System.currentTimeMillis();
		String logJNIFile = "";
		logJNIFile = logJNIFile + formatter_file_name.format(new java.util.Date()) + "-" + time + ".txt";
		_setLogPath(mLogJNIPath + logJNIFile);
	}

	private native void _setLogPath(String path);
	private native void _setLogLevel(int level);

	private native void _setOption(int category, String name, String value);

	private native void _setOption(int category, String name, long value);

	private native long _getPropertyLong( int id, long defaultValue);
	private native void _setPropertyLong( int id, long value);
	private native float _getPropertyFloat(int id, float defaultValue);
	private native void _setPropertyFloat(int id, float value);
	
	//add for down tactics
	private native void _setBufferStrategy(int bufferStrategy);
	private native void _setStreamSelected(int streamList, boolean select);
	private native void _setBufferTime(int buffertime);
	private native void _setLaunchDelay(int launchDelay);

	/**
	 * Argument order matches prepareAsync's call: twelve unprefixed values, then abufferTime and
	 * the twelve a-prefixed counterparts.
	 */
	public final native void _setBufferParam(int jbsize,int  jbmin,int  jbmax,int  jbiu,int  jbid,
		int jbhu,int jbhl,int jbhd,int fbs,int fbh,int fbm,int fbl,
		int abufferTime, int ajbsize,int  ajbmin,int  ajbmax,int  ajbiu,int  ajbid,
		int ajbhu,int ajbhl,int ajbhd,int afbs,int afbh,int afbm,int afbl);	

	public final void setOption(int category, String name, long value)
	{
		_setOption(category, name, value);
	}

	public final void setOption(int category, String name, String value)
	{
		_setOption(category, name, value);
	}

	/**
	 * Sets up statistics only on the first call with sendLog true: allocates history buffers of
	 * SEND_STATISTICS_LOG_INTERVAL / mStatisticsInterval slots (60 by default) and initializes the
	 * shared log metadata with device, session, network and operator values. Later calls only
	 * change mSendStatisticsLog, which sendLog checks.
	 */
	public final void setStatisticsLog(Context context, boolean sendLog)
	{
		if (mLogLevel <= 3 && mNELogUtil != null) mNELogUtil.log(3, "set statistics log", "debug");
		mSendStatisticsLog = sendLog;
		if (mSendStatisticsLog && mNeStatisticsLog == null) {
			mNeStatisticsLog = new NeStatisticsLog();

			mStatisticsPrintTimeArray = new long[SEND_STATISTICS_LOG_INTERVAL/mStatisticsInterval];
			mStatisticsVideoReceiveFrameRateArray = new int[SEND_STATISTICS_LOG_INTERVAL/mStatisticsInterval];
			mStatisticsVideoReceiveBitRateArray = new int[SEND_STATISTICS_LOG_INTERVAL/mStatisticsInterval];
			mStatisticsVideoPlayFrameRateArray = new int[SEND_STATISTICS_LOG_INTERVAL/mStatisticsInterval];
			mStatisticsAudioReceiveBitRateArray = new int[SEND_STATISTICS_LOG_INTERVAL/mStatisticsInterval];
			mStatisticsBlockNumberArray = new int[SEND_STATISTICS_LOG_INTERVAL/mStatisticsInterval];
			mStatisticsFlushBufferNumberArray = new int[SEND_STATISTICS_LOG_INTERVAL/mStatisticsInterval];
			mBufferingDurationArray = new ArrayList<String>();
			mNum = 0;

			if (mNeStatisticsLog != null) {
				String mediaFileName = mMediaFileName;
				String mOperators = getOperators();
				String mDeviceID = getDeviceID();
				String mNetworkType = getNetWorkType();
				String mSessionID = getSessionID();

				NeStatisticsLog.init(mCreateTime, 
					SDK_VERSION, mediaFileName, mCdnType, mRequestID, mOperators, mDeviceID, mNetworkType, mSessionID, mMediaCodecOn);
			}
		}
	}

	private void setStatisticLogCodecType()
	{
		NeStatisticsLog.setHardware(mMediaCodecOn);
	}

	/**
	 * Buffering durations accumulate between reports; sendLog clears the list after each batch.
	 */
	private void setBufferingDuration(int duration)
	{
		if (mBufferingDurationArray == null) {
			mBufferingDurationArray = new ArrayList<String>();
		}
		mBufferingDurationArray.add(Integer.toString(duration));
	}

	/**
	 * Stops the statistics and upload timers; the buffer-adjust timers are stopped only for
	 * live-domain sources, which are the only ones that start them.
	 */
	private void cancelStatics()
	{
		if (mLogLevel <= 3 && mNELogUtil != null) mNELogUtil.log(3, "cancel statistics", "debug");
		
		if (mStatisticsTimerOn) {
			mtStatisticsTask.cancel();
			mStatisticsTimerOn = false;
		}
		if (mSendLogTaskOn) {
			mtSendLogTask.cancel();
			mSendLogTaskOn = false;
		}
		if (isNeteaseLiveURL) {
			if (mAdjustJitterBufferTimerOn) {
				mtAdjustJitterBufferTask.cancel();
				mAdjustJitterBufferTimerOn = false;
			}
			
			if (mAdjustBufferSizeTimerOn) {
				mtAdjustBufferSizeTask.cancel();
				mAdjustBufferSizeTimerOn = false;
			}
		
		}
	}

	/**
	 * Runs once per tick on the SendLogTask timer thread: copies the latest native counters into
	 * slot mNum, and when the 60th slot is filled with the default interval, reports the batch and
	 * starts over. The resolution is width followed by height without a separator, so 1280x720
	 * gives "1280720". Always returns true.
	 */
	public final boolean sendLog()
	{
		if (mSendStatisticsLog) {
			mStatisticsPrintTimeArray[mNum] = System.currentTimeMillis();
			mStatisticsVideoReceiveBitRateArray[mNum] = mStatisticsArray[0];  /*video_receive_bit_rate*/
			mStatisticsVideoReceiveFrameRateArray[mNum] = mStatisticsArray[1];/*video_receive_frame_rate*/
			mStatisticsVideoPlayFrameRateArray[mNum] = mStatisticsArray[2];/*video_play_frame_rate*/
			mStatisticsAudioReceiveBitRateArray[mNum] = mStatisticsArray[3];/*audio_receive_bit_rate*/
			mStatisticsBlockNumberArray[mNum] = mStatisticsArray[4]; /*block_number*/
			mStatisticsFlushBufferNumberArray[mNum] = mStatisticsArray[5]; /*flush_buffer_number*/
			mNum++;
			if (mNum == SEND_STATISTICS_LOG_INTERVAL/mStatisticsInterval) {
			
				mNeStatisticsLog.reportStatistics(mStatisticsPrintTimeArray, Integer.toString(mVideoWidth) + Integer.toString(mVideoHeight), 
					mStatisticsVideoReceiveFrameRateArray,  mStatisticsVideoPlayFrameRateArray, mStatisticsVideoReceiveBitRateArray, 
					mStatisticsAudioReceiveBitRateArray, mStatisticsBlockNumberArray, mStatisticsFlushBufferNumberArray, mBufferingDurationArray);
					
			
				mNum = 0;
				mBufferingDurationArray.clear();
			}
		
		}
		return true;
	}

	/**
	 * Allocates the shared counters first, then starts the one-second poll immediately and the
	 * upload timer one second later, so the first sample follows a poll; live-domain sources also
	 * get two one-second buffer-adjust timers.
	 */
	private void startStatisticsThread()
	{
		if (mLogLevel <= 3 && mNELogUtil != null) mNELogUtil.log(3, "start statistics thread", "debug");
		
		mStatisticsArray = new int[8];
		if (isNeteaseURL) {
			mtStatisticsTask = new Timer();
			mtStatisticsTask.schedule(new StatisticsTask(mtStatisticsTask), 0, 1 * 1000);
			mStatisticsTimerOn = true;
			
			mtSendLogTask = new Timer();
			mtSendLogTask.schedule(new SendLogTask(mtSendLogTask), 1 * 1000, mStatisticsInterval * 1000); 
			mSendLogTaskOn = true;
		}
		if (isNeteaseLiveURL) {

				mtAdjustJitterBufferTask = new Timer();
				mtAdjustJitterBufferTask.schedule(new AdjustJitterBufferTask(mtAdjustJitterBufferTask), 0,  1 * 1000);
				mAdjustJitterBufferTimerOn = true;
				
				mtAdjustBufferSizeTask = new Timer();
				mtAdjustBufferSizeTask.schedule(new AdjustBufferSizeTask(mtAdjustBufferSizeTask), 0, 1 * 1000);
				mAdjustBufferSizeTimerOn = true;
		}
	}

	/**
	 * Stores the received tactics, marks them finished and successful, and enables them for
	 * prepareAsync; isProbe goes to mBCenterSchedule.
	 */
	public final void onDownTacticsFinished(boolean isProbe, int launch, int bufferTime, int jbsize, int jbmin, int jbmax, int jbiu, int jbid, int jbhu, int jbhl, int jbhd, int fbs, int fbh, int fbm, int fbl, int abufferTime,int ajbsize, int ajbmin, int ajbmax, int ajbiu, int ajbid, int ajbhu, int ajbhl, int ajbhd, int afbs, int afbh, int afbm, int afbl, boolean cdn)
	{
		mtGetDownTacticsSuccess = true;
		mBCenterSchedule = isProbe;
		mLaunchDelay = launch;
		mBufferTime = bufferTime;
		mJitterBufferSize = jbsize;
		mJitterBufferMin = jbmin;
		mJitterBufferMax = jbmax;
		mJitterBufferUpDuration = jbiu;
		mJitterBufferDownDuration = jbid;
		mJitterBufferUpH = jbhu;
		mJitterBufferUpL = jbhl;
		mJitterBufferDown = jbhd;
		mFlushBufferSize = fbs;
		mFlushBufferDurationH = fbh;
		mFlushBufferDurationM = fbm;
		mFlushBufferDurationL = fbl;
		mABufferTime = abufferTime;
		mAJitterBufferSize = ajbsize;
		mAJitterBufferMin = ajbmin;
		mAJitterBufferMax = ajbmax;
		mAJitterBufferUpDuration = ajbiu;
		mAJitterBufferDownDuration = ajbid;
		mAJitterBufferUpH = ajbhu;
		mAJitterBufferUpL = ajbhl;
		mAJitterBufferDown = ajbhd;
		mAFlushBufferSize = afbs;
		mAFlushBufferDurationH = afbh;
		mAFlushBufferDurationM = afbm;
		mAFlushBufferDurationL = afbl;
		mtGetDownTacticsFinished = true;
		mUseDownTactics = true;
		if (mLogLevel <= 3 && mNELogUtil != null) mNELogUtil.log(3, "DownTactics finished!", "debug");
	}

	/**
	 * Both outcomes of the connection report cancel its timer, so each report is attempted once.
	 */
	public final void sendConnectionStatusError()
	{
		if (mLogLevel <= 3 && mNELogUtil != null) mNELogUtil.log(3, "send connection status error", "error");
		if (mConnStatusTimerOn) {
			mtConnStatusTask.cancel();
			mConnStatusTimerOn = false;
		} 
	}

	public final void sendConnectionStatusFinished()
	{
		if (mLogLevel <= 3 && mNELogUtil != null) mNELogUtil.log(3, "send connection status finished", "debug");
		if (mConnStatusTimerOn) {
			mtConnStatusTask.cancel();
			mConnStatusTimerOn = false;
		} 
	}

	/**
	 * The local Timer shadows the field, but ConnStatusTask's constructor stores it in
	 * mtConnStatusTask, so the cancel calls in the two handlers above reach it. The task runs
	 * once, right away, on the timer's own thread, which keeps the HTTP post off the caller's
	 * thread.
	 */
	private void sendConnectionStatusThread(int connection)
	{
		if (mLogLevel <= 3 && mNELogUtil != null) mNELogUtil.log(3, "start send connection status thread", "debug");
		mConnection = connection;
		Timer mtConnStatusTask = new Timer();
		mtConnStatusTask.schedule(new ConnStatusTask(mtConnStatusTask), 0);
		mConnStatusTimerOn = true;
	}

	/**
	 * Builds a JSON report from the shared statistics metadata with zeroed rate counters and the
	 * given connection code, posts it, and reports the outcome through the player stored on the
	 * log object.
	 */
	private void sendConnectionStatus(int connection)
	{
		if (mNeStatisticsLog == null) {
			mNeStatisticsLog = new NeStatisticsLog();
		}

		if (mNeStatisticsLog != null) {
			mNeStatisticsLog.logJavaPath = mLogJavaPath;
			NeStatisticsLog.logLevel = mLogLevel;
			mNeStatisticsLog.logUtil = mNELogUtil;
			long curTime = System.currentTimeMillis();
			mNeStatisticsLog.player = this;
			Long.toString(System.currentTimeMillis());

			JSONObject jsonStr = null;
			try {
				URL url_send_status = new URL("http://sdkstats.live.stream.example/sdkstats/report/type=4?version=1");
				jsonStr = new JSONObject();
				jsonStr.put("device_id", NeStatisticsLog.deviceId);
				jsonStr.put("session_id", NeStatisticsLog.sessionId);
				jsonStr.put("platform", "Android-" + Build.VERSION.RELEASE);
				jsonStr.put("manufacturer", android.os.Build.MODEL);
				jsonStr.put("network", NeStatisticsLog.networkType);
				jsonStr.put("", NeStatisticsLog.operators);
				jsonStr.put("sdk_version", NeStatisticsLog.sdkVersion);
				jsonStr.put("pull_url", NeStatisticsLog.pullUrl);
				jsonStr.put("", NeStatisticsLog.cdnType);
				jsonStr.put("request_id", NeStatisticsLog.requestId);
				jsonStr.put("create_time", NeStatisticsLog.createTime);
				jsonStr.put("real_v_res", "");
				if (NeStatisticsLog.hardware) {
					jsonStr.put("hardware", "true");
				} else {
					jsonStr.put("hardware", "false");
				}
				jsonStr.put("connectStats", Integer.toString(connection));
				jsonStr.put("print_time", Long.toString(curTime));
				jsonStr.put("real_v_fps", Long.toString(0));
				jsonStr.put("real_p_v_fps", Integer.toString(0));
				jsonStr.put("", Integer.toString(0));
				jsonStr.put("", Integer.toString(0));
				jsonStr.put("real_block_num", Integer.toString(0));
				jsonStr.put("real_flush_buf_num", Integer.toString(0));
				jsonStr.put("block_times", "");
				
				// JSONObject escapes slashes as \/, so they are turned back into plain slashes
				// before sending.
				String jsonStrEnSe = jsonStr.toString().replace("\\/", "/");
				URLConnection connAbsUrl = null;
				HttpURLConnection conn_send_status = null;
						
				if(url_send_status instanceof URL){	   
					connAbsUrl = HttpInstrumentation.openConnection(url_send_status);		 
				}else {
					connAbsUrl = url_send_status.openConnection();
				}		 
				conn_send_status = (HttpURLConnection) connAbsUrl;

				conn_send_status.setDoOutput(true);
				conn_send_status.setDoInput(true);
				conn_send_status.setRequestMethod("POST");
				conn_send_status.setRequestProperty("Content-Type", "application/json;" + "charset=utf-8");
				OutputStream out_send_status = conn_send_status.getOutputStream();
				out_send_status.write(jsonStrEnSe.getBytes());
				
				int code_send_status = conn_send_status.getResponseCode();
				
				// Only HTTP 200 counts as success; other codes and any exception go through the
				// error path.
				if (code_send_status == 200){
					if (mNeStatisticsLog.logUtil != null && NeStatisticsLog.logLevel <= 4)mNeStatisticsLog.logUtil.log(4, "test: in sendConnstatus finished", "info");
					mNeStatisticsLog.player.sendConnectionStatusFinished();
				}else {	
					if (mNeStatisticsLog.logUtil != null && NeStatisticsLog.logLevel <= 6)mNeStatisticsLog.logUtil.log(6, "test: in sendConnstatus, response: " + code_send_status, "error");
					mNeStatisticsLog.player.sendConnectionStatusError();
				}
			} catch (IOException e) {
				mNeStatisticsLog.player.sendConnectionStatusError();
				if (mNeStatisticsLog.logUtil != null && NeStatisticsLog.logLevel <= 6)mNeStatisticsLog.logUtil.log(6, "test: in sendConnstatus, recv code is error: " + e.getMessage(), "error");
			} catch (Exception e) {
				mNeStatisticsLog.player.sendConnectionStatusError();
				if (mNeStatisticsLog.logUtil != null && NeStatisticsLog.logLevel <= 6)mNeStatisticsLog.logUtil.log(6, "test: in sendConnstatus, recv code is error2: " + e.getMessage(), "error");
			}
		}
	}

    /**
     * These property getters pass 0 as the default for when the engine has no value.
     */
    public final float getVideoDecodeFramesPerSecond()
    {
        return _getPropertyFloat(PROP_FLOAT_VIDEO_DECODE_FRAMES_PER_SECOND, 0.0f);
    }

    public final long getAudioCachedDuration()
    {
        return _getPropertyLong(FFP_PROP_INT64_AUDIO_CACHED_DURATION, 0);
    }

    public final long getVideoCachedDuration()
    {
        return _getPropertyLong(FFP_PROP_INT64_VIDEO_CACHED_DURATION, 0);
    }

    public final long getVideoCachedBytes()
    {
        return _getPropertyLong(FFP_PROP_INT64_VIDEO_CACHED_BYTES, 0);
    }

    public final long getAudioCachedBytes()
    {
        return _getPropertyLong(FFP_PROP_INT64_AUDIO_CACHED_BYTES, 0);
    }

    public final long getVideoCachedPackets()
    {
        return _getPropertyLong(FFP_PROP_INT64_VIDEO_CACHED_PACKETS, 0);
    }

    public final long getAudioCachedPackets()
    {
        return _getPropertyLong(FFP_PROP_INT64_AUDIO_CACHED_PACKETS, 0);
    }

    public final float getVideoOutputFramesPerSecond()
    {
        return _getPropertyFloat(PROP_FLOAT_VIDEO_OUTPUT_FRAMES_PER_SECOND, 0.0f);
    }

    public final int getVideoDecoder()
    {
        // Returns one of the FFP_PROPV_DECODER_ values, narrowed from the 64-bit property.
        return (int)_getPropertyLong(FFP_PROP_INT64_VIDEO_DECODER, FFP_PROPV_DECODER_UNKNOWN);
    }
	
	public static String getColorFormatName(int mediaCodecColorFormat)
	{
		return _getColorFormatName(mediaCodecColorFormat);
	}
    private static native String _getColorFormatName(int mediaCodecColorFormat);

    @Override
    public final void getAudioQueue(NEAudioQueue audioQueue)
	{
		if (null == audioQueue) {
			audioQueue = new NEAudioQueue();
		}
		// The native array holds first PTS, last PTS and packet count, the count stored as a float
		// and truncated to int.
		float[] audioPTSInfo = _getAudioQueue();
		audioQueue.first_pts = audioPTSInfo[0];
		audioQueue.last_pts = audioPTSInfo[1];
		audioQueue.nb_packets = (int)audioPTSInfo[2];
	}
	private native float[] _getAudioQueue();
	
    /**
     * A missing or cleared reference throws, a listener returning true ends handling, and code
     * 65536 asks the control listener for a URL written back into args under "url". The return
     * value tells the native side whether the request was handled.
     */
    @CalledByNative
	private static boolean onNativeInvoke(Object weakThiz,int what, Bundle args)
	{
		Log.i(TAG, String.format(Locale.US, "onNativeInvoke %d", what));
		if (weakThiz == null || !(weakThiz instanceof WeakReference<?>)) {
			throw new IllegalStateException("<null weakThiz>.onNativeInvoke()");
		}

		@SuppressWarnings("unchecked")
		WeakReference<NEMediaPlayer> weakPlayer = (WeakReference<NEMediaPlayer>) weakThiz;
		NEMediaPlayer player = weakPlayer.get();
		if (player == null) {
			throw new IllegalStateException("<null weakPlayer>.onNativeInvoke()");
		}

		NativeInvokeListener listener = player.mOnNativeInvokeListener;
		if (listener != null && listener.handleNativeInvoke() == true) {
			// handled
			return true;
		}

		switch (what) {
		case 65536:
			ControlMessageListener messageListener = player.mOnControlMessageListener;
			if (messageListener == null) {
				// not handled
				break;
			}

			// A missing segment index reads as -1 and is rejected along with any other negative
			// value.
			int segmentIndex = args.getInt("segment_index", -1);
			if (segmentIndex < 0) {
				throw new InvalidParameterException("onNativeInvoke(invalid segment index)");
			}

			String newUrl = messageListener.getSwitchUrl();
			if (newUrl == null) {
				throw new RuntimeException(new IOException("onNativeInvoke() = <NULL newUrl>"));
			}

			args.putString("url", newUrl);
			return true;
		}

		// not handled
		return false;
	}
	
	/**
	 * Returns the codec name for the engine to use, or null; a stale reference yields null here
	 * instead of throwing as onNativeInvoke does.
	 */
	@CalledByNative
	private static String onSelectCodec(Object weakThiz, String mimeType, int profile, int level)
	{
		if (weakThiz == null || !(weakThiz instanceof WeakReference<?>))
			return null;

		@SuppressWarnings("unchecked")
		WeakReference<NEMediaPlayer> weakPlayer = (WeakReference<NEMediaPlayer>) weakThiz;
		NEMediaPlayer player = weakPlayer.get();
		if (player == null) {
			return null;
		}

		CodecSelectListener listener = player.mOnMediaCodecSelectListener;
		if (listener == null)
			listener = DefaultCodecSelector.defaultInstance;

		return listener.selectCodec(mimeType, profile, level);
	}

	/**
	 * Alternates: the first call after prepareAsync broadcasts and sets the flag, the next only
	 * clears it, so broadcasts go out on every other call.
	 */
	private static void onVideoRelease()
	{
		if (mReleaseSuccess == false) {
			sendNoRecordPermissionEvent();
			mReleaseSuccess = true;
		} else
			mReleaseSuccess = false;
	}

	/**
	 * Uses the static context; after release it is null, and the resulting exception is caught and
	 * logged.
	 */
	private static void sendNoRecordPermissionEvent()
	{
		try
		{
			Intent intent = new Intent(NELP_RELEASE_SUCCESS);
			mContext.sendBroadcast(intent);
		}
		catch (Exception e) {
			 Log.e(TAG,"send release source success notification failed: " + e.getMessage());
		}
	}

	/**
	 * Runs on whichever thread the native code calls from: MEDIA_INFO with NELP_STARTED_AS_NEXT
	 * starts playback right here, and every event is then queued to EventHandler so listeners run
	 * on its looper.
	 */
	@CalledByNative
	private static void postEventFromNative(Object weakThiz, int what,
			int arg1, int arg2, Object obj)
	{
		if (weakThiz == null)
			return;

		@SuppressWarnings("unchecked")
		NEMediaPlayer player = ((WeakReference<NEMediaPlayer>) weakThiz).get();
		if (player == null) {
			return;
		}
		
		mPlayer = player;
		if (what == MEDIA_INFO && arg1 == NELP_STARTED_AS_NEXT) {
			player.start();
		}
		
		if (player.mEventHandler != null) {
			Message m = player.mEventHandler.obtainMessage(what, arg1, arg2, obj);
			player.mEventHandler.sendMessage(m);
		}
	}

	/**
	 * Unqualified fields and methods used here belong to the player that created the handler,
	 * while player is the weakly held one; initPlayer builds the handler with the same object for
	 * both.
	 */
	final class EventHandler extends Handler
	{
		private final WeakReference<NEMediaPlayer> playerRef;

		public EventHandler(NEMediaPlayer mp, Looper looper) {
			super(looper);
			playerRef = new WeakReference<>(mp);
		}

		@Override
		public final void handleMessage(Message msg)
		{
			NEMediaPlayer player = playerRef.get();
			// Events that arrive after the player has been collected, or while its native pointer
			// is zero, are dropped.
			if (player == null || player.mNativeMediaPlayer == 0) {
				Log.w(TAG, "NEMediaPlayer went away with unhandled events");
				return;
			}

			switch (msg.what) {
			// Marks the player prepared, which changes how MEDIA_ERROR is handled, and for sources
			// flagged by setDataSource posts connection status 1 and starts the statistics timers.
			case MEDIA_PREPARED:
				if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "MEDIA_PREPARED", "info");
				mPrepared = true;

				player.notifyOnPrepared();
				if (isNeteaseURL) {
					player.sendConnectionStatusThread(1);
					player.startStatisticsThread();
				}

				return;

			case MEDIA_PLAYBACK_COMPLETE:
				player.stayAwake(false);
				if (isNeteaseURL) player.cancelStatics();
				
				player.notifyOnCompletion();
				
				return;

			case MEDIA_BUFFERING_UPDATE:
				return;
			// Durations are kept only when statistics are active for the source, for the next
			// batch report.
			case MEDIA_BUFFERING_DURATION:
				if (isNeteaseURL) {
					mBufferingDuration = msg.arg1;
					player.setBufferingDuration(mBufferingDuration);
				}
				return;
			case MEDIA_SEEK_COMPLETE:
				player.notifyOnSeekComplete();
				return;

			// A size change reports the last known aspect pair, and MEDIA_SET_VIDEO_SAR reports
			// with the last known size, so either event hands listeners a complete set.
			case MEDIA_SET_VIDEO_SIZE:
				player.mVideoWidth = msg.arg1;
				player.mVideoHeight = msg.arg2;
				player.notifyOnVideoSizeChanged(player.mVideoWidth, player.mVideoHeight,player.mVideoSarNum, player.mVideoSarDen);
				return;
			case MEDIA_VIDEO_PARSE_ERROR:
				Log.e(TAG, "Error: MEDIA_VIDEO_PARSE_ERROR\n");
				
				if (mLogLevel <= 6 && mNELogUtil != null) mNELogUtil.log(6, "MEDIA_VIDEO_PARSE_ERROR", "error");
				player.notifyOnVideoParseError();
				return;
			case MEDIA_ERROR:
				Log.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
				
				// Before preparation, a live-domain source with two scheduled URLs gets one silent
				// retry: reset, then the second URL, without notifying the error listener.
				// Otherwise a failure before preparation posts connection status 2, one after it
				// stops statistics, and if the error listener returns false, completion is
				// reported instead.
				if (!mPrepared && !urlSwitched && isNeteaseLiveURL && cdnCount > 1) {
					player.reset();
					player.switchUrl();
					urlSwitched = true;
				} else {
					if (!mPrepared && isNeteaseURL) player.sendConnectionStatusThread(2);
					if (isNeteaseURL && mPrepared) player.cancelStatics();
					if (!player.notifyOnError(msg.arg1, msg.arg2)) {
						player.notifyOnCompletion();	
					}
				}
				// The wake lock is dropped on every error path, including the silent retry.
				player.stayAwake(false);
				return;

			case MEDIA_INFO:
				switch (msg.arg1) {
				case 3:
					Log.i(TAG, "Info: MEDIA_INFO_VIDEO_RENDERING_START\n");

					if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "NELP_FIRST_VIDEO_RENDERED", "info");

					player.notifyOnInfo(msg.arg1, msg.arg2);
					break;
				case 10002:
					Log.i(TAG, "Info: MEDIA_INFO_AUDIO_RENDERING_START\n");

					if (mLogLevel <= 4 && mNELogUtil != null) mNELogUtil.log(4, "NELP_FIRST_AUDIO_RENDERED", "info");

					player.notifyOnInfo(msg.arg1, msg.arg2);
					break;				

				// Buffering start is not forwarded here; it clears the timeout flag and starts
				// BufferingTimeoutThread with this handler.
				case 701:
					Log.i(TAG, "Info: MEDIA_INFO_BUFFERING_START\n");
					
					timeOut.set(false);
					BufferingTimeoutThread bThread = new BufferingTimeoutThread(this);
					bThread.start();
					
					break;

				// getAndSet returns the old flag and sets it true in one step, so buffering end
				// reaches the listener only when the flag was already true when this event
				// arrived; notify then wakes whatever waits on mLock.
				case 702:
					Log.i(TAG, "Info: MEDIA_INFO_BUFFERING_END\n");
					synchronized (mLock)
					{
						if(timeOut.getAndSet(true)) player.notifyOnInfo(msg.arg1, msg.arg2);
 
						mLock.notify();
					}
					break;
				default:
					break;
				}

				// For code 1001, an arg2 of 1 records the hardware decoder as on and anything else
				// as off, then updates the statistics metadata.
				if (msg.arg1 == 1001 && isNeteaseURL) {
					mMediaCodecOn = msg.arg2 == 1 ? true : false;
					player.setStatisticLogCodecType();
				}			

				return;
			case MEDIA_SET_VIDEO_SAR:
				player.mVideoSarNum = msg.arg1;
				player.mVideoSarDen = msg.arg2;
				player.notifyOnVideoSizeChanged(player.mVideoWidth, player.mVideoHeight, player.mVideoSarNum, player.mVideoSarDen);
				return;

			case MEDIA_NOP: // interface test message - ignore
			case MEDIA_TIMED_TEXT:
				break;

			default:
				Log.e(TAG, "Unknown message type " + msg.what);
			}
		}
	}

	/**
	 * Each second, unless released, asks the engine to adjust its jitter buffer; the constructor
	 * stores the owning Timer so release and cancelStatics can cancel it.
	 */
	final class AdjustJitterBufferTask extends TimerTask
	{
    	public AdjustJitterBufferTask(Timer name)
    	{
    		mtAdjustJitterBufferTask = name;
    	}
    	
    	@Override
    	public final void run() 
    	{
    		if (!mRelease) {
    			_AdjustJitterBuffer();
			}
    	}
	}
	
	/**
	 * Same pattern as the jitter task, asking the engine to adjust its buffer size each second.
	 */
	final class AdjustBufferSizeTask extends TimerTask
	{
    	public AdjustBufferSizeTask(Timer name)
    	{
    		mtAdjustBufferSizeTask = name;
    	}
    	
    	@Override
    	public final void run() 
    	{
    		if (!mRelease){
    			_AdjustBufferSize();
    		}
    	}
	}
	
    /**
     * Drives sendLog at the statistics interval; the constructor stores the owning Timer for
     * cancellation.
     */
    final class SendLogTask extends TimerTask 
    {
    	public SendLogTask(Timer name)
    	{
    		mtSendLogTask = name;
    	}
    	
    	@Override
    	public final void run() 
    	{
    		if (!mRelease)sendLog();
    	}
    }

	/**
	 * Runs the connection report once; unlike the other tasks it does not check mRelease.
	 */
	final class ConnStatusTask extends TimerTask
	{
    	public ConnStatusTask(Timer name)
    	{
    		mtConnStatusTask = name;
    	}
    	
    	@Override
    	public final void run() 
    	{
    		sendConnectionStatus(mConnection);
    	}
	}

	/**
	 * Chooses a codec name for a MIME type, profile and level; null means no codec was chosen.
	 */
	public interface CodecSelectListener
	{
		String selectCodec(String mimeType, int profile, int level);
	}

	/**
	 * Returning true tells onNativeInvoke the event was fully handled, skipping its built-in
	 * switch.
	 */
	public interface NativeInvokeListener
	{
		boolean handleNativeInvoke();
	}

	/**
	 * Supplies the URL for native invoke code 65536; returning null makes onNativeInvoke throw.
	 */
	public interface ControlMessageListener
	{
		String getSwitchUrl();
	}

	public static final class DefaultCodecSelector implements CodecSelectListener
	{
		public static final DefaultCodecSelector defaultInstance = new DefaultCodecSelector();

		/**
		 * Collects every decoder that lists the MIME type, case-insensitively, keeps the
		 * highest-ranked candidate, and rejects it below 600: ranks 400 and 700 pick the 700 one,
		 * while a best of 500 returns null. Below API 16 or for an empty MIME type, null is
		 * returned without scanning.
		 */
		@Override
		@TargetApi(16)
		public final String selectCodec(String mimeType, int profile, int level)
		{
			if (Build.VERSION.SDK_INT < 16)
				return null;

			if (TextUtils.isEmpty(mimeType))
				return null;

			Log.i(TAG, String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d", mimeType, profile, level));
			ArrayList<MediaCodecCandidate> candidateCodecList = new ArrayList<MediaCodecCandidate>();
			int numCodecs = MediaCodecList.getCodecCount();
			for (int i = 0; i < numCodecs; i++) {
				MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
				Log.d(TAG, String.format(Locale.US, "  found codec: %s", codecInfo.getName()));
				if (codecInfo.isEncoder())
					continue;

				String[] types = codecInfo.getSupportedTypes();
				if (types == null)
					continue;

				for (String type : types) {
					if (TextUtils.isEmpty(type))
						continue;

					Log.d(TAG, String.format(Locale.US, "    mime: %s", type));
					if (!type.equalsIgnoreCase(mimeType))
						continue;

					MediaCodecCandidate candidate = MediaCodecCandidate.create(codecInfo, mimeType);
					if (candidate == null)
						continue;

					candidateCodecList.add(candidate);
					Log.i(TAG, String.format(Locale.US, "candidate codec: %s rank=%d", codecInfo.getName(), candidate.rank));
					candidate.dumpProfileLevels(mimeType);
				}
			}

			if (candidateCodecList.isEmpty()) {
				return null;
			}

			// pick the candidate with the highest rank, first one wins on a tie
			MediaCodecCandidate bestCodec = candidateCodecList.get(0);
			for (MediaCodecCandidate codec : candidateCodecList) {
				if (codec.rank > bestCodec.rank) {
					bestCodec = codec;
				}
			}

			if (bestCodec.rank < 600) {
				Log.w(TAG, String.format(Locale.US, "unaccetable codec: %s", bestCodec.codecInfo.getName()));
				return null;
			}

			Log.i(TAG, String.format(Locale.US, "selected codec: %s rank=%d", bestCodec.codecInfo.getName(), bestCodec.rank));
			return bestCodec.codecInfo.getName();
		}
	}

    /**
     * Plain holder filled by getStatisticsData from the eight native counters.
     */
    public final  class StatisticsData
    {
        public int videoReceiveFrameRate;
        public int videoReceiveBitRate;
        public int statistic6;
        public int statistic7;
        public int videoPlayFrameRate;
        public int audioReceiveBitRate;
        public int blockNumber;
        public int flushBufferNumber;

        public  StatisticsData()
        {

        }
    }
    
    /**
     * Each second, unless released, polls native statistics into a fresh StatisticsData and the
     * shared mStatisticsArray that sendLog samples.
     */
    final class StatisticsTask extends TimerTask {
    	public StatisticsTask(Timer name)
    	{
    		mtStatisticsTask = name;
    	}
    	
    	@Override
    	public final void run() 
    	{
    		mStatistics = new StatisticsData();
    		if (!mRelease)getStatisticsData(mStatistics);
    	}
    }
    
    public final native void _GetStatisticsData(int[] dataArray);

    /**
     * Index map of the native array: 0 video receive bit rate, 1 video receive frame rate, 2 video
     * play frame rate, 3 audio receive bit rate, 4 block count, 5 flush buffer count, 6 and 7
     * unnamed. Needs mStatisticsArray from startStatisticsThread, and always returns true.
     */
    public final boolean getStatisticsData(StatisticsData  AVStatistics)
    {
        _GetStatisticsData(mStatisticsArray);

        AVStatistics.videoReceiveBitRate = mStatisticsArray[0];
        AVStatistics.videoReceiveFrameRate = mStatisticsArray[1];
        AVStatistics.videoPlayFrameRate = mStatisticsArray[2];
        AVStatistics.audioReceiveBitRate = mStatisticsArray[3];
        AVStatistics.blockNumber = mStatisticsArray[4];
        AVStatistics.flushBufferNumber = mStatisticsArray[5];
        AVStatistics.statistic6 = mStatisticsArray[6];
        AVStatistics.statistic7 = mStatisticsArray[7];

        return true;
    }
}
