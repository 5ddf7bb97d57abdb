/*
 * Boots the app process and then serves as its process-wide hub for downloads. The Tinker entry
 * calls onBaseContextAttached and then onCreate. onCreate stores the static application and
 * instance, runs main-process-only setup, and starts the network, screen-size, download and audio
 * services. It runs the consent-gated setup only when legal confirmation is already recorded, and
 * then configures Fresco on the OkHttp client built earlier. After that, DownloadService reports
 * through the DownloadListener2 callbacks: this class forwards each event to registered listeners
 * and drives the progress and result notifications. Static fields hold the current task id and
 * byte counters that those callbacks read.
 */
package com.netease.vopen.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.app.NotificationCompat;

import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.netease.vopen.tinker.service.SampleResultService;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.netease.awakening.music.AudioManager;
import com.netease.galaxy.GalaxyReceiver;
import com.netease.neliveplayer.sdk.model.NESDKConfig;
import com.netease.vopen.R;
import com.netease.vopen.ad.manager.AdSdkManager;
import com.netease.vopen.ad.sdkinit.AdSdkInitializer;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.core.log.PlayerLog;
import com.netease.vopen.core.log.StudyTimeLog;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.alarm.AlarmHelper;
import com.netease.vopen.feature.alarm.AlarmPrefs;
import com.netease.vopen.feature.audio.beans.IMediaBean;
import com.netease.vopen.feature.download.ing.DownloadingActivity;
import com.netease.vopen.feature.download.callback.DownloadListener2;
import com.netease.vopen.feature.download.offline.MyDownloadActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.homepop.legal.LegalPrivacyManager;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.pay.audio.PayAudioHelper;
import com.netease.vopen.feature.pay.audio.PayAudioPlaybackMonitor;
import com.netease.vopen.feature.pay.presenter.AudioDecodePresenter;
import com.netease.vopen.payment.AppRegister;
import com.netease.vopen.freeflow.FreeFlowManager;
import com.netease.vopen.freeflow.NetworkChangeReceiver;
import com.netease.vopen.freeflow.nmc.listener.FreeFlowCheckListener;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.handler.NetErrorHandler;
import com.netease.vopen.net.setup.NetSetup;
import com.netease.vopen.push.PushSession;
import com.netease.vopen.service.ApkDownloadService;
import com.netease.vopen.service.DownloadService;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.analytics.UmengInit;
import com.netease.vopen.urs.UrsConfig;
import com.netease.vopen.util.ApiLevelUtil;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.FileSizeUtil;
import com.netease.vopen.util.AppVersionUtils;
import com.netease.vopen.util.NotificationChannelManager;
import com.netease.vopen.util.log.CrashHandler;
import com.netease.vopen.util.log.LogWriter;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.device.SystemUtils;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.setup.GalaxySetup;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.net.monitor.NetworkMonitor2;
import com.netease.vopen.util.oaid.HuaweiOaidHelper;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toast.ToastStyle;
import com.netease.vopen.view.webvideo.common.CommonWebView;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import bolts.Task;

/**
 * Implements DownloadListener2 so it can take the download service's callbacks and fan them out to
 * downloadListeners, which screens add and remove through addDownloadListener and
 * removeDownloadListener.
 */
public class VopenApplicationLike extends DefaultApplicationLike
        implements DownloadListener2 {
    public VopenApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * onBaseContextAttached sets COLD; nothing in this class sets HOT, so any switch to HOT comes
     * through setMode from callers.
     */
    public enum LaunchMode {
        COLD,  // 冷启动
        HOT,   // 热启动
    }

    private LaunchMode mode;
    private boolean active = false;
    private boolean appRunning;
    /**
     * Tracked through setCurActivity by callers; every download toast and tip in this class is
     * skipped when it is null.
     */
    private Activity curActivity;
    /**
     * Reused across progress updates and cleared only by dismissDownloadingNotification, so icon,
     * ticker, title and tap intent are fixed from the first update until a dismissal.
     */
    private NotificationCompat.Builder downloadNotification;
    private NotificationCompat.Builder apkNotification;
    protected List<DownloadListener2> downloadListeners;
    /**
     * Created and bound in doApplicationAgreeLegal, so it stays null until consent setup has run
     * in the main process.
     */
    public HuaweiOaidHelper mOaidHelper;

    /**
     * One shared four-thread pool for the whole process, handed out through getExecutor; it is
     * never shut down here.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Set at the start of onCreate; context() returns null before that, so every helper that calls
     * context() must run after that assignment.
     */
    private static Application application;
    private static VopenApplicationLike instance;
    /**
     * -1 means no active download; onStartDownload pauses everything when it sees -1, and the
     * network listener reacts only when this is set or the database still holds tasks.
     */
    private static int id = -1; // 当前下载的id
    /**
     * Both counters are AtomicLong but are read as int through getTotalSize and getDownCurSize, so
     * values above Integer.MAX_VALUE are narrowed by the cast.
     */
    private static AtomicLong totalSize = new AtomicLong(); // 当前下载的列表总大小
    private static AtomicLong downCurSize = new AtomicLong(); // 当前下载的文件大小

    public Bundle mOpenBundle;

    public static VopenApplicationLike getInstance() {
        return instance;
    }

    public static Application context() {
        return application;
    }

    /**
     * Runs before onCreate. MultiDex has to be installed before Tinker or any class in a secondary
     * dex is loaded, because those classes can't be found until it is.
     */
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        Log.d(TAG, "onBaseContextAttached:");
        androidx.multidex.MultiDex.install(base); // 支持增加64k方法限制
        // Registers Tinker with its default load reporter, patch reporter and listener, sends
        // patch results to SampleResultService, and applies patches with UpgradePatch.
        TinkerInstaller.install(this, new DefaultLoadReporter(base), new DefaultPatchReporter(base),
                new DefaultPatchListener(base), SampleResultService.class, new UpgradePatch());
        setMode(LaunchMode.COLD);
    }

    /**
     * These receivers are created when the object is built but registered only later:
     * galaxyReceiver in registerConnectivityReceiver, and the other two in registerReceivers after
     * consent.
     */
    private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();
    private GalaxyReceiver galaxyReceiver = new GalaxyReceiver();
    private AppRegister wechatReceiver = new AppRegister();

    private static final String TAG = "VopenApplicationLike";

    private boolean mainProcess = false;

    /**
     * Order matters here: the static application and instance are set first, because initServices,
     * the consent setup and initFresco all reach the context through context(). initNetwork,
     * inside initServices, also runs before initFresco, because Fresco takes NetworkManager's
     * client.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate:");

        application = getApplication();
        instance = this;

        // Logs, push pre-init and lifecycle tracking run only in the main process; service
        // processes skip them and go through the shared steps below.
        mainProcess = SystemUtils.isMainProcess();
        Log.d(TAG, "isMainProcess: " + mainProcess);
        if (mainProcess) {
            PushSession.preInit();
            initLogs();
            // Registers the activity tracker whose getTopActivity the network error handler uses
            // to detect an open LoginActivity.
            ActivityLifecycleHelper.getInstance().register(application);
        }

        // 多进程的情况下处理
        if (ApiLevelUtil.supportsWebViewDataDirSuffix() && !mainProcess) {
            try {
                WebView.setDataDirectorySuffix(SystemUtils.getCurrentProcessName());
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        if (ApiLevelUtil.supportsNotificationChannels()) {
            NotificationChannelManager manager = NotificationChannelManager.getInstance();
            manager.createChannels();
        }

        // Made here so the listener loops in the download callbacks find a list; those loops skip
        // their work while the field is null.
        if (null == downloadListeners) {
            downloadListeners = new LinkedList<DownloadListener2>();
        }

        GalaxySetup.init();

        this.initServices();

        // The consent-gated setup runs at launch only when isLegalConfirmed already reports a
        // confirmation. Otherwise it is skipped here, and doApplicationAgreeLegal stays public for
        // a later call.
        if (this.shouldShowHomePop()) {
            this.doApplicationAgreeLegal();
        }
        initFresco();

        // chromium添加调试页面
        if (ApiEndpoints.testEnvironment) {
            if (ApiLevelUtil.supportsWebDebugging()) {
                CommonWebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    /**
     * initNetwork comes first so that NetworkManager has its account, cookie and error handler
     * before services that may send requests are started.
     */
    private void initServices() {
        // 初始化网络库
        this.initNetwork();

        this.initScreenSize();

        // Event reporting, network monitoring, the download restart, connectivity receiver and
        // audio setup happen only in the main process. PayAudioHelper, the alarm reset and the ad
        // manager still run in every process.
        if (mainProcess) {
            GalaxyReporter.sendEvent("START", new HashMap<>());
            NetworkMonitor2.getInstance().start();
            // The listener has to be registered on NetworkMonitor2 before network changes arrive,
            // so that a change can restart or hold back a download.
            this.addDownloadNetWorkListener();
            this.startDownload();
            registerConnectivityReceiver();
            AudioPlayerHelper.getInstance().registerAudioListener();

            // The decode listener is attached before AudioManager.init, and the notification
            // target class is set after it, so HomeActivity is what the player's notification
            // opens.
            AudioManager.getInstance().addGetAudioDecodeInfoListener(new AudioDecodePresenter().getDecodeListener());
            NESDKConfig config = new NESDKConfig();
            AudioManager.getInstance().init(context(), config);
            AudioManager.getInstance().setNotificationClaz(HomeActivity.class);
        }

        PayAudioHelper.getInstance().init();

        // When the saved preference is off, the alarm is set off too, so the scheduled state
        // matches the stored flag.
        if (!AlarmPrefs.isAlarmOn()) {
            AlarmHelper.setAlarmOn(false);
        }

        AdSdkManager.getInstance().init();
    }

    /**
     * True when the legal rules were already confirmed; onCreate then runs the consent-gated setup
     * at once.
     */
    private boolean shouldShowHomePop() {
        return LegalRulesViewHolder.isLegalConfirmed();
    }

    /**
     * Starts everything that has to wait for privacy consent. Identity-related setup (URS,
     * receivers, OAID binding, ad SDK, the QQ SDK permission flag) runs only in the main process.
     * The crash handler, log file, launch statistics, sharing, push, free-flow, cookie and
     * analytics run in any process that reaches here. Push and free-flow are only queued as idle
     * handlers, so they do not run during this call.
     */
    public void doApplicationAgreeLegal() {
        UiLog.logInfo(TAG, "doApplicationAgreeLegal:");
        TimeUtil.recordStartTime(TAG, "doApplicationAgreeLegal");
        GalaxySetup.onPrivacyAgreed();
        if (this.mainProcess) {
            UrsConfig.initUrs();
            registerReceivers();
            PayAudioPlaybackMonitor.getInstance().start();
            mOaidHelper = new HuaweiOaidHelper();
            mOaidHelper.bindOaidService(context());
            AdSdkInitializer.init(context());

            AdSdkManager.getInstance().refreshDeviceInfo();
            Tencent.setIsPermissionGranted(true);
        }
        // Replaces the process-wide default handler, so uncaught exceptions on any thread without
        // its own handler go to CrashHandler from here on.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        LogWriter.openLogFile();
        StatisticsApi.logAppLaunch();
        ShareManager.getInstance().init(context());
        initVopenPush();
        initFreeFlow();
        // initNetwork already set a cookie. Calling initCookie again here rebuilds it after
        // consent, which picks up any URS token the login state now yields.
        initCookie();

        TimeUtil.recordEndTime(TAG, "doApplicationAgreeLegal");

        LegalPrivacyManager.getInstance().sendPrivacyRequest();
        UmengInit.init();
        fixFinalizerWatchdog();
    }

    /**
     * Only for devices whose Build.BRAND matches the string in the check, and only below Android
     * N. Through reflection it stops the runtime's FinalizerWatchdogDaemon, the thread that kills
     * the process when a finalize() call runs too long. If the class, method or field is missing,
     * the exception is printed and nothing else changes.
     */
    @SuppressLint("all")
    private void fixFinalizerWatchdog(){
        if (Build.BRAND.equalsIgnoreCase("oppo") && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                final Class<?> aClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                //找到 FinalizeWatchdogDaemon 的 stop()
                Method stop = aClass.getSuperclass().getDeclaredMethod("stop");
                stop.setAccessible(true);

                //找到 FinalizeWatchdogDaemon 中的静态字段 INSTANCE
                Field instance = aClass.getDeclaredField("INSTANCE");
                instance.setAccessible(true);

                //执行 FinalizeWatchdogDaemon.INSTANCE.stop() 停止原有的监视线程
                stop.invoke(instance.get(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 免流模块初始化
    private void initFreeFlow() {
        TimeUtil.recordStartTime(TAG, "initFreeFlow");
        MessageQueue.IdleHandler flowIdleHandler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                UiLog.logInfo(TAG, "initFreeFlow_queueIdle:");
                TimeUtil.recordStartTime(TAG, "initFreeFlow_queueIdle");

                FreeFlowManager.getInstance().init(VopenApplicationLike.context());

                FreeFlowManager.getInstance().setCheckListener(new FreeFlowCheckListener() {
                    @Override
                    public void onChecked() {
                        // The listener removes itself after the first check, so later checks do
                        // not call back into this object.
                        FreeFlowManager.getInstance().setCheckListener(null);
                    }
                });

                // 免流
                FreeFlowManager.getInstance().start();

                TimeUtil.recordEndTime(TAG, "initFreeFlow_queueIdle");
                // Returning false removes the idle handler after this one run; true would repeat
                // the setup every time the queue goes idle.
                return false;
            }
        };
        // 添加idle
        Looper.myQueue().addIdleHandler(flowIdleHandler);
        TimeUtil.recordEndTime(TAG, "initFreeFlow");
    }
    // 推送服务初始化
    public void initVopenPush() {
        TimeUtil.recordStartTime(TAG, "initVopenPush");
        MessageQueue.IdleHandler pushIdleHandler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                UiLog.logInfo(TAG, "initVopenPush_queueIdle:");
                UiLog.logInfo(TAG, "mainThread:" + (Looper.myLooper() == Looper.getMainLooper()));
                TimeUtil.recordStartTime(TAG, "initVopenPush_queueIdle");
                // 初始化推送服务
                try {
                    PushSession.init();
                    PushSession.register(VopenApplicationLike.context());
                    // PushSession.runDelayedTask goes to bolts Task off the main thread 3000 ms
                    // after the idle callback. If init or register throws, this delay is never
                    // scheduled, but finishInit below still runs.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Task.callInBackground(new Callable<Object>() {
                                @Override
                                public Object call() throws Exception {
                                    PushSession.runDelayedTask();
                                    return null;
                                }
                            });
                        }
                    }, 3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 推送
                PushSession.finishInit();
                TimeUtil.recordEndTime(TAG, "initVopenPush_queueIdle");
                // false makes this a one-shot idle handler, so push init and registration happen
                // once.
                return false;
            }
        };
        // 添加idle
        Looper.myQueue().addIdleHandler(pushIdleHandler);
        TimeUtil.recordEndTime(TAG, "initVopenPush");
    }

    /**
     * All three loggers share the ApiEndpoints.debugLog switch, and they run only in the main
     * process.
     */
    private void initLogs() {
        UiLog.init(context(), ApiEndpoints.debugLog);
        StudyTimeLog.init(VopenApplicationLike.context(), ApiEndpoints.debugLog);
        PlayerLog.init(VopenApplicationLike.context(), ApiEndpoints.debugLog);
    }

    /**
     * Builds Fresco's pipeline. The disk cache goes under the external cache directory, or under
     * AppEnvironment.storageRoot when that directory is null or the lookup throws. It allows 50 MB
     * normally, 20 MB when disk space is low and 10 MB when it is very low.
     */
    private void initFresco() {
        File store = null;
        try {
            store = VopenApplicationLike.context().getExternalCacheDir();
        } catch (Exception e) {
        }
        String path = store != null ? store.getAbsolutePath() : AppEnvironment.storageRoot;
        final MemoryCacheParams cacheParams = createMemoryCacheParams();
        // Disk cache configuration
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(VopenApplicationLike.context())
                .setBaseDirectoryPath(new File(path)) // 缓存路径，默认保存在外部存储
                .setBaseDirectoryName("TMP_IMG_DIR") // 缓存目录名
                .setMaxCacheSize(50 * ByteConstants.MB)  // 缓存大小
                .setMaxCacheSizeOnLowDiskSpace(20 * ByteConstants.MB) // 当磁盘空间低于某个阈值时，缓存大小
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB) // 当磁盘空间非常少时，缓存大小
                .build();

        // Progressive JPEG configuration
        ProgressiveJpegConfig pjpegConfig = new ProgressiveJpegConfig() {
            // After scan n the next decode is scan n+3, so scans in between are skipped. For
            // example, after scan 2 the decoder next waits for scan 5.
            public int getNextScanNumberToDecode(int scanNumber) {
                return scanNumber + 3;
            }

            public QualityInfo getQualityInfo(int scanNumber) {
                // A partial image counts as good quality from scan 2 on; it is never marked final
                // from this config.
                boolean good = scanNumber >= 2;
                return ImmutableQualityInfo.of(scanNumber, good, false);
            }
        };

        // The supplier returns the same params object every time, so the bitmap cache limits are
        // worked out once, at init.
        final Supplier<MemoryCacheParams> bitmapCacheSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return cacheParams;
            }
        };

        // pictures come through the app's OkHttp client, so they follow its server setting
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(VopenApplicationLike.context(), NetworkManager.getInstance().getClient())
                .setMainDiskCacheConfig(diskCacheConfig)
                .setProgressiveJpegConfig(pjpegConfig)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setDownsampleEnabled(true)
                .setBitmapMemoryCacheParamsSupplier(bitmapCacheSupplier)
                .setResizeAndRotateEnabledForNetwork(true)
                // encoded images wait for decoding in Java memory, which needs no native library
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build();
        Fresco.initialize(VopenApplicationLike.context(), config);
    }

    /**
     * Sizes the bitmap memory cache. Above Android M, meaning N and later, it uses one fifth of
     * the app's memory class in bytes, capped at 50 MB. For example, a 192 MB class gives
     * 201326592 / 5 = 40265318 bytes, below the cap; a 512 MB class gives 107374182, which is cut
     * to 52428800. API 23 and lower use the fixed AppEnvironment values.
     */
    @SuppressLint("all")
    private MemoryCacheParams createMemoryCacheParams() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            ActivityManager activityManager = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
            // getMemoryClass is in megabytes, so multiplying by 1024 * 1024 turns it into bytes
            // before the division.
            int memoryClass = activityManager.getMemoryClass() * 1024 * 1024;
            int maxSize = memoryClass / 5;
            if (maxSize > 50 * ByteConstants.MB) {
                maxSize = 50 * ByteConstants.MB;
            }
            return new MemoryCacheParams(
                    maxSize, // 内存缓存中总图片的最大大小,以字节为单位。
                    Integer.MAX_VALUE, // 内存缓存中图片的最大数量。
                    maxSize, // 内存缓存中准备清除但尚未被删除的总图片的最大大小
                    Integer.MAX_VALUE, // 内存缓存中准备清除的总图片的最大数量
                    Integer.MAX_VALUE); // 内存缓存中单个图片的最大大小
        } else {
            return new MemoryCacheParams(
                    AppEnvironment.maxCacheSize, // 内存缓存中总图片的最大大小,以字节为单位。
                    AppEnvironment.noSizeLimit, // 内存缓存中图片的最大数量。
                    AppEnvironment.maxCacheSize, // 内存缓存中准备清除但尚未被删除的总图片的最大大小
                    AppEnvironment.noSizeLimit, // 内存缓存中准备清除的总图片的最大数量
                    AppEnvironment.noSizeLimit); // 内存缓存中单个图片的最大大小
        }
    }
    public Bundle getOpenBundle() {
        return mOpenBundle;
    }
    public void setOpenBundle(Bundle i) {
       mOpenBundle = i;
    }
    /**
     * Reads the default display's pixel size. The system DeviceUtil keeps the raw width and
     * height. The device DeviceUtil keeps them ordered with width as the shorter side, so a
     * 2340x1080 reading gives cachedWidth 1080 and cachedHeight 2340.
     */
    private void initScreenSize() {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) VopenApplicationLike.context().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        com.netease.vopen.util.system.DeviceUtil.cachedScreenWidth = metric.widthPixels;
        com.netease.vopen.util.system.DeviceUtil.cachedScreenHeight = metric.heightPixels;
        DeviceUtil.cachedWidth = metric.widthPixels;
        DeviceUtil.cachedHeight = metric.heightPixels;
        if (DeviceUtil.cachedWidth > DeviceUtil.cachedHeight) {
            int width = DeviceUtil.cachedWidth;
            DeviceUtil.cachedWidth = DeviceUtil.cachedHeight;
            DeviceUtil.cachedHeight = width;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AdSdkManager.getInstance().release();

        UiLog.logDebug(TAG, "vopen is terminated");
    }

    public Activity getCurActivity() {
        return curActivity;
    }

    public void setCurActivity(Activity curActivity) {
        this.curActivity = curActivity;
    }

    public boolean isAppRunning() {
        return appRunning;
    }

    public void setAppRunning(boolean appRunning) {
        this.appRunning = appRunning;
    }

    /**
     * Reacts to connectivity changes only while a task id is set or the database still has
     * downloads. On Wi-Fi the restart is delayed by one second. On mobile data it starts at once
     * only if the user allowed mobile downloads; otherwise just a tip is shown. When disconnected,
     * only an error toast is shown and DownloadService is not touched here.
     */
    public void addDownloadNetWorkListener() {
        NetworkMonitor2.getInstance().addListener(new NetworkMonitor2.NetworkChangeListener() {
            @Override
            public void onNetworkChanged() {
                // 无后台下载任务时不处理
                if (getID() != -1 || DbUtils.hasDownloads(context())) {
                    if (NetworkUtil2.isConnected()) {
                        if (NetworkUtil2.isWifi(context())) {
                            delayDownload();
                            if (getCurActivity() != null) {
                                LoadingDialog.make(getCurActivity(),
                                        R.string.net_open_wifi, ToastStyle.NORMAL).show();
                            }
                        } else if (NetworkUtil2.isMobile() && AppSettings.isDownload2g3g(context())) {
                            startDownload();
                            if (getCurActivity() != null) {
                                LoadingDialog.make(getCurActivity(),
                                        R.string.net_open_mobile, ToastStyle.NORMAL).show();
                            }
                        } else {
                            if (getCurActivity() != null) {
                                LoadingDialog.make(getCurActivity(),
                                        R.string.download_notificaiton_nettip, ToastStyle.NORMAL).show();
                            }
                        }
                    } else {
                        if (getCurActivity() != null) {
                            LoadingDialog.make(getCurActivity(),
                                    R.string.net_close_error, ToastStyle.NORMAL).show();
                        }
                    }
                }
            }
        });
    }

        /**
         * Starts DownloadService only when no instance exists; a running service is left alone. It
         * also holds off while the user is on DownloadingActivity in edit mode or with its dialog
         * open. Both startService failures and other exceptions are caught, so callers never see
         * an exception.
         */
        public void startDownload() {
            UiLog.logInfo(TAG, "startDownload");
            try {
                DownloadService instance = DownloadService.getInstance();
                if (null == instance) {
                    if (getCurActivity() != null && getCurActivity() instanceof DownloadingActivity
                            && (((DownloadingActivity) getCurActivity()).mInEditMode
                            || ((DownloadingActivity) getCurActivity()).showDialog)) {
                        return;
                    }
                    Intent intent = new Intent(context(), DownloadService.class);
                    try {
                        context().startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                UiLog.logDebug(TAG, e.toString() + ":" + e.getMessage());
            }
        }

    /**
     * Built with the no-looper constructor during object construction, so it binds to the looper
     * of the thread that creates this object. Every message, whatever its content, only calls
     * startDownload.
     */
    Handler delayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            startDownload();
            return true;
        }
    });

    /**
     * Each call queues another message. Repeated calls just repeat startDownload, which does
     * nothing once the service exists.
     */
    public void delayDownload() {
        delayHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public void pauseDownload() {
        UiLog.logInfo(TAG, "pauseDownload");
        DownloadService downloadService = DownloadService.getInstance();
        if (downloadService != null) {
            downloadService.pauseAll();
        }
    }

    /**
     * Stops every task in the running service, then clears the task table even when the service is
     * not running. The download list is refreshed only when MyDownloadActivity is the current
     * activity.
     */
    public void stopDownload() {
        UiLog.logInfo(TAG, "stopDownload");
        DownloadService downloadService = DownloadService.getInstance();
        if (downloadService != null) {
            downloadService.stopAll();
        }
        DownloadDatabase.clearTasks(context());

        Activity activity = getCurActivity();
        if (activity instanceof MyDownloadActivity) {
            MyDownloadActivity downloadActivity = (MyDownloadActivity) activity;
            downloadActivity.refreshContent();
        }
    }

    public void puaseCurDownload() {
        DownloadService downloadService = DownloadService.getInstance();
        if (downloadService != null) {
            downloadService.pauseCurrent();
        } else {
            UiLog.logDebug(TAG, "下载服务未启动！");
        }
    }

    /**
     * With the service running, it reorders in memory. Otherwise it writes the raised priority to
     * the database first and then starts the service, so the new order is already stored when the
     * service starts.
     */
    public void promoteDownloadTask(String taskId) {
        DownloadService downloadService = DownloadService.getInstance();
        if (downloadService != null) {
            downloadService.prioritizeTask(taskId);
        } else {
            UiLog.logError(TAG, "下载服务未启动，现在启动");
            DbUtils.raiseDownloadPriority(context(), taskId);
            Intent intent = new Intent(context(), DownloadService.class);
            try {
                context().startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Raises the retry count in both branches before prioritizing. When the service is down, the
     * priority is also saved to the database before the service is started.
     */
    public void retryDownloadTask(String taskId) {
        DownloadService downloadService = DownloadService.getInstance();
        if (downloadService != null) {
            DbUtils.increaseRetryNum(context(), taskId);
            downloadService.prioritizeTask(taskId);
        } else {
            UiLog.logError(TAG, "下载服务未启动，现在启动");
            DbUtils.increaseRetryNum(context(), taskId);
            DbUtils.raiseDownloadPriority(context(), taskId);
            Intent intent = new Intent(context(), DownloadService.class);
            try {
                context().startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gate for each download start. With no task id (-1), everything is paused. On mobile data
     * without the user's mobile-download setting, it pauses and shows a tip on the current
     * activity, which is cast to BaseActivity. When offline, it pauses and shows a toast. Only in
     * the remaining case are listeners told and the progress notification shown.
     */
    @Override
    public void onStartDownload(int id, int curSize, int totalSize) {
        if (VopenApplicationLike.getID() == -1) {
            UiLog.logInfo(TAG, "无下载任务");
            pauseDownload();
        } else if (NetworkUtil2.isConnected()) {
            if (NetworkUtil2.isMobile() && !AppSettings.isDownload2g3g(context())) {
                pauseDownload();
                if (getCurActivity() != null) {
                    ((BaseActivity) getCurActivity()).showTip(R.string.download_wifi_net_error);
                }
            } else {
                if (null != downloadListeners) {
                    // The loop and the add and remove methods all lock the list, so listeners
                    // can't be added or removed in the middle of the loop from another thread. A
                    // listener that changes the list from inside its own callback is on the same
                    // thread and would still break the iteration.
                    synchronized (downloadListeners) {
                        for (DownloadListener2 downloadListener2 : downloadListeners) {
                            downloadListener2.onStartDownload(id, curSize, totalSize);
                        }
                    }
                }
                String episodeTitle = getEpisodeTitle(id);
                // getTaskPosition returns the task's mediaType, and showDownloadingNotification
                // picks the video ticker for 0 and the audio ticker for anything else.
                int position = getTaskPosition(id);
                showDownloadingNotification(curSize, totalSize, episodeTitle, position);
            }
        } else {
            pauseDownload();
            if (getCurActivity() != null) {
                LoadingDialog.make(getCurActivity(),
                        R.string.net_close_error, ToastStyle.NORMAL).show();
            }
        }
    }

    /**
     * Listeners get the callback's own arguments, but the notification shows the static counters
     * getDownCurSize and getTotalSize, and a fixed position of 0.
     */
    @Override
    public void onDownloadProgeress(int id, int speed, int totalSize, int downCurSize) {
        if (null != downloadListeners) {
            synchronized (downloadListeners) {
                for (DownloadListener2 downloadListener2 : downloadListeners) {
                    downloadListener2.onDownloadProgeress(id, speed, totalSize, downCurSize);
                }
            }
        }

        String episodeTitle = getEpisodeTitle(id);
        int downloadTaskPosition = 0;
        showDownloadingNotification(getDownCurSize(), getTotalSize(), episodeTitle, downloadTaskPosition);
    }

    /**
     * The progress notification is always removed first. DOWNLOAD_DONE shows success with
     * total/total. The three failure statuses show failure with current/total and then pause all
     * tasks. Any other status only removes the progress notification.
     */
    @Override
    public void onFinishDownload(int id, DownloadDatabase.DownloadStatus status, int errorCode, int successNum) {
        if (null != downloadListeners) {
            synchronized (downloadListeners) {
                for (DownloadListener2 downloadListener2 : downloadListeners) {
                    downloadListener2.onFinishDownload(id, status, errorCode, successNum);
                }
            }
        }

        dismissDownloadingNotification();

        if (status == DownloadDatabase.DownloadStatus.DOWNLOAD_DONE) {
            showDownloadResultNotification(getTotalSize(), getTotalSize(), true, getEpisodeTitle(id));
        } else if (status == DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED || status == DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME
                || status == DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED_VIDEO_ERROR) {
            showDownloadResultNotification(getDownCurSize(), getTotalSize(), false, getEpisodeTitle(id));
            pauseDownload();
        }
    }

    /**
     * Builds the label as the short title plus an episode number. Text after the last full-width
     * colon is kept, so "课程：第一讲" becomes "第一讲". The title is cut to 10 characters plus "..." when
     * longer.
     */
    private String getEpisodeTitle(int id) {
        DownloadDatabase.DownloadInfo info = DbUtils.getDownloadItem(context(), String.valueOf(id));
        String title = "";
        int pNumber = 0;
        if (info != null) {
            if (!TextUtils.isEmpty(info.title)) {
                title = info.title;
                if (title.contains("：")) {
                    title = title.substring(title.lastIndexOf("：") + 1);
                }
            }
            pNumber = info.pNumber;
        }
        try {
            // When the plan lists content, the number is the 1-based position of the first item
            // whose pNumber matches, or 0 if none matches. If info is null or the plan lookup
            // throws, the catch falls through to the stored pNumber below.
            List<?> beans = DbUtils.getPlanDetail(context(), info.planId)
                    .getContentList();
            if (beans != null) {
                int count = 0;
                for (Object item : beans) {
                    IMediaBean bean = (IMediaBean) item;
                    int pNum = bean.getPNumber();
                    if (pNum == info.pNumber) {
                        count = beans.indexOf(bean) + 1;
                        break;
                    }
                }
                if (title.length() > 10) {
                    title = title.substring(0, 10) + "...";
                }
                return title + "  第" + count + "集";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (title.length() > 10) {
            title = title.substring(0, 10) + "...";
        }
        return title + "  第" + pNumber + "集";
    }

    private int getTaskPosition(int id) {
        DownloadDatabase.DownloadInfo info = DbUtils.getDownloadItem(context(), String.valueOf(id));
        int type = 0;
        if (info != null) {
            type = info.mediaType;
        }
        return type;
    }

    /**
     * The builder is created only on the first call after a dismissal. Later calls change only the
     * size text and progress bar. Because notify always uses NOTIFY_ID, each update replaces the
     * same notification instead of adding one.
     */
    private void showDownloadingNotification(int downCurSize, int totalSize, String episodeTitle, int downloadTaskPosition) {
        if (downloadNotification == null) {
            downloadNotification = new NotificationCompat.Builder(context(), "Default");
            if (downloadTaskPosition == 0) {
                String text = context().getResources().getString(R.string.download_notificaiton_video);
                downloadNotification.setTicker(text);
            } else {
                String text = context().getResources().getString(R.string.download_notificaiton_audio);
                downloadNotification.setTicker(text);
            }
            downloadNotification.setSmallIcon(R.drawable.status_icon);
            downloadNotification.setLargeIcon(BitmapFactory.decodeResource(context().getResources(), R.drawable.icon));
            downloadNotification.setColor(context().getResources().getColor(R.color.main_color));
            downloadNotification.setContentTitle((CharSequence) episodeTitle);

            // 点击跳转到下载页面
            int pFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                    PendingIntent.FLAG_UPDATE_CURRENT;
            Intent intent = new Intent(context(), MyDownloadActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("default_tab", 0);
            PendingIntent contentIntent = PendingIntent.getActivity(context(), 0, intent, pFlags);
            downloadNotification.setContentIntent(contentIntent);
            // Ongoing keeps the user from swiping it away during the download, and alert-once
            // keeps each progress update silent after the first.
            downloadNotification.setOngoing(true);
            downloadNotification.setOnlyAlertOnce(true);
        }
        downloadNotification.setContentText(FileSizeUtil.formatSizeShort(downCurSize, 2, 2) + "/" + FileSizeUtil.formatSizeShort(totalSize, 2, 2));
        // indeterminate is false, so the bar shows downCurSize out of totalSize. A totalSize of 0
        // gives a bar with a maximum of 0.
        downloadNotification.setProgress(totalSize, downCurSize, false);
        NotificationManager notificationManager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID, downloadNotification.build());
    }

    public void dismissDownloadingNotification() {
        NotificationManager notificationManager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFY_ID);
        // Setting the builder to null makes the next download start with a new title, ticker and
        // intent.
        downloadNotification = null;
    }

    private static final int NOTIFY_ID = 0x20140703;

    /**
     * Posts a separate auto-cancelling notification under NOTIFY_ID_RESULT, so dismissing the
     * progress notification does not remove it. Tapping it opens MyDownloadActivity on tab 1 after
     * success and tab 0 after failure. The size arguments are not shown in it.
     */
    private void showDownloadResultNotification(int downCurSize, int totalSize, boolean success, String episodeTitle) {
        String success_ = context().getResources().getString(R.string.download_notificaiton_success);

        String fail_ = context().getResources().getString(R.string.download_notificaiton_fail);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context(), "channel_download");
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(episodeTitle + (success ? success_ : fail_));
        builder.setSmallIcon(R.drawable.status_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context().getResources(), success ? R.drawable.icon : R.drawable.notification_logo_error));
        builder.setColor(context().getResources().getColor(R.color.main_color));
        builder.setContentTitle((CharSequence) episodeTitle);
        builder.setContentText(success ? success_ : fail_);
        builder.setAutoCancel(true);
        // 点击跳转到下载的完成或者未完成
        Intent intent = new Intent(context(), MyDownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("default_tab", success ? 1 : 0);
        int pFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getActivity(context(), 0, intent, pFlags);
        builder.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID_RESULT, builder.build());
    }

    public void dismissDownloadResultNotification() {
        NotificationManager notificationManager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFY_ID_RESULT);
    }

    private static final int NOTIFY_ID_RESULT = 0x20140820;

    public void downloadApk(String url) {
        UiLog.logInfo(TAG, "downloadApk: " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String httpUrl = url;
        if (!httpUrl.startsWith("http://") && !httpUrl.startsWith("https://")) {
            httpUrl = "http://" + httpUrl;
        }
        final Intent apkDownloadIntent = new Intent("com.netease.action.DOWNLOAD");
        apkDownloadIntent.setData(Uri.parse(httpUrl));
        apkDownloadIntent.setClass(VopenApplicationLike.context(), ApkDownloadService.class);
        try {
            VopenApplicationLike.context().startService(apkDownloadIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The builder is created once and kept even after dismissApkDownloadingNotification, so a
     * later call keeps the first call's version title. Unlike the episode notification, the tap
     * intent here is empty and uses request code 1.
     */
    public void showApkDownloadingNotification(int downCurSize, int totalSize, String versionName) {

        if (apkNotification == null) {
            apkNotification = new NotificationCompat.Builder(context(), "channel_download");
            String text = context().getResources().getString(R.string.download_notificaiton_apk);
            apkNotification.setTicker(text);
            apkNotification.setSmallIcon(R.drawable.status_icon);
            apkNotification.setLargeIcon(BitmapFactory.decodeResource(context().getResources(), R.drawable.icon));
            apkNotification.setColor(context().getResources().getColor(R.color.main_color));
            apkNotification.setContentTitle((CharSequence) versionName);// 设置标题
            apkNotification.setOngoing(true);
            apkNotification.setOnlyAlertOnce(true);
        }
        apkNotification.setContentText(FileSizeUtil.formatSizeShort(downCurSize, 2, 2) + "/" + FileSizeUtil.formatSizeShort(totalSize, 2, 2));// 设置详细信息内容
        apkNotification.setProgress(totalSize, downCurSize, false); // 设置进度条
        int pFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_UPDATE_CURRENT;
        Intent intent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(context(), 1, intent, pFlags);
        apkNotification.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(APK_NOTIFY_ID, apkNotification.build());
    }

    public void dismissApkDownloadingNotification() {
        NotificationManager notificationManager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(APK_NOTIFY_ID);
    }

    private static final int APK_NOTIFY_ID = 0x20150401;

    /**
     * Sets the account, cookie, client tag and error handler on NetworkManager before
     * NetSetup.init, so the configured client carries them. initFresco later uses the client
     * returned by getClient().
     */
    private void initNetwork() {
        NetworkManager.getInstance().setAccount(LoginUserInfo.getAccount());
        // 设置一下cookie
        this.initCookie();


        NetworkManager.getInstance().setClientTag("NETS_Android");
        NetworkManager.getInstance().setErrorHandler(new NetErrorHandler() {
            @Override
            public void onError(NetResponse data) {
                // Response code 20407 always logs the user out. Code 430 matters only while logged
                // in: it opens LoginActivity with source 7 and shows the server's message.
                if (data.code == 20407) {
                    LoginHelper.logout();
                    ToastUtil.showShortToast(R.string.labe_user_logout_account);
                } else if (LoginHelper.isLoggedIn() && data.code == 430) {
                    Activity activity = ActivityLifecycleHelper.getInstance().getTopActivity();
                    // If the top activity is already a LoginActivity opened with source 7, the
                    // handler returns, so repeated 430 responses do not stack login screens.
                    if (activity instanceof LoginActivity) {
                        int loginFrom = ((LoginActivity) activity).getLoginFrom();
                        if (loginFrom == 7) {
                            return;
                        }
                    }
                    LoginActivity.startActivity(VopenApplicationLike.context(), 7);
                    ToastUtil.showShortToast(data.message);
                }
            }
        });
        NetSetup.getInstance(VopenApplicationLike.context()).init();
    }

    /**
     * The cookie always starts with the stat header. When logged in, it gets
     * ";ntes_open_client_ursid=<id>;ntes_open_client_urstoken=<token>", and a missing URS token is
     * first derived from the login token and saved. If any of that throws, the header-only cookie,
     * or whatever part was already built, is still set.
     */
    private void initCookie() {
        UiLog.logInfo(TAG, "initCookie: ");
        StringBuilder builder = new StringBuilder(AppEnvironment.buildStatHeader());
        try {
            if (LoginHelper.isLoggedIn()) {
                if (TextUtils.isEmpty(LoginUserInfo.getUrsToken())) {
                    String token = AppVersionUtils.encryptToken(LoginUserInfo.getLoginToken());
                    LoginUserInfo.setUrsToken(token);
                }
                builder.append(";");
                builder.append("ntes_open_client_ursid=");
                builder.append(LoginUserInfo.getUrsId());
                builder.append(";");
                builder.append("ntes_open_client_urstoken=");
                builder.append(LoginUserInfo.getUrsToken());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 不输出包含登录凭据的cookie内容
        UiLog.logInfo(TAG, "initCookie: set");
        NetworkManager.getInstance().setCookie(builder.toString());
    }


    public static ExecutorService getExecutor() {
        return executor;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Returns the value it was given, so callers can set the flag and test it in one expression.
     */
    public boolean setActive(boolean active) {
        UiLog.logInfo("OPEN", "setActive = " + active);
        this.active = active;
        return active;
    }
    /**
     * Runs in the main process from initServices, before consent, and sends connectivity
     * broadcasts to galaxyReceiver.
     */
    private void registerConnectivityReceiver() {

        // 注册网络变化监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context().registerReceiver(galaxyReceiver, intentFilter);
    }

    /**
     * Runs only from doApplicationAgreeLegal in the main process. networkReceiver gets
     * connectivity changes, and wechatReceiver gets the app-refresh action named in the filter.
     */
    private void registerReceivers() {
        IntentFilter filteConn = new IntentFilter();// 更完整的功能，应该新建一个manager来管理网络相关的事件
        filteConn.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context().registerReceiver(networkReceiver, filteConn);

        IntentFilter intent = new IntentFilter();
        intent.addAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        context().registerReceiver(wechatReceiver, intent);
    }


    /**
     * 下载相关，需要全局记录，因为下载回调是全局
     *
     */

    public static int getID() {
        return id;
    }

    /**
     * Shared by every screen and callback in the process; set it back to -1 when no task is active
     * so onStartDownload and the network listener treat downloads as idle.
     */
    public static void setID(int id) {
        VopenApplicationLike.id = id;
    }

    public static synchronized void initTotalSize(long size) {
        totalSize.set(size);
    }

    public static int getTotalSize() {
        return (int) totalSize.get();
    }

    /**
     * Adds the amount to the running count instead of replacing it, and clamps the result at
     * totalSize. For example, with a total of 100, a current count of 90 and an added 20, the
     * stored value becomes 100, not 110. Call initTotalSize first, or the clamp uses the old
     * total.
     */
    public static synchronized void setDownCurSize(long size) {
        downCurSize.set(downCurSize.get() + size);
        if (downCurSize.get() >= totalSize.get()) {
            downCurSize.set(totalSize.get());
        }
    }

    /**
     * Overwrites the counter, unlike setDownCurSize, which adds to it; use this to reset the
     * counter when a task starts.
     */
    public static void initDownCurSize(long size) {
        downCurSize.set(size);
    }

    public static int getDownCurSize() {
        return (int) downCurSize.get();
    }

    /**
     * Adds the listener to the end of the list. The same listener added twice gets each callback
     * twice, because a LinkedList allows duplicates.
     */
    public void addDownloadListener(DownloadListener2 downloadListener) {
        synchronized (downloadListeners) {
            if (null != downloadListeners) {
                downloadListeners.add(downloadListener);
            } else {
                downloadListeners = new LinkedList<DownloadListener2>();
                downloadListeners.add(downloadListener);
            }
        }
    }

    /**
     * Removes one occurrence; callers should remove their listener when they stop, or the list
     * keeps a reference to them and keeps calling them.
     */
    public void removeDownloadListener(DownloadListener2 downloadListener) {
        synchronized (downloadListeners) {
            if (null != downloadListeners) {
                downloadListeners.remove(downloadListener);
            }
        }
    }
    // 处理系统字体改变问题

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only when the font scale is not 1. It calls getResources() and keeps nothing from
        // it. Exceptions are printed, and the super call still runs either way.
        try {
            if (null != newConfig && newConfig.fontScale != 1) {
                VopenApplicationLike.context().getResources();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onConfigurationChanged(newConfig);
    }

    public void setMode(LaunchMode mode) {
        this.mode = mode;
    }

    public LaunchMode getMode() {
        return this.mode;
    }
}
