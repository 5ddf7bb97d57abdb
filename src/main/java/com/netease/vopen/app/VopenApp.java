/*
 * Acts as the application-wide hub. onCreate sets up the image pipeline, networking, ads, login
 * defaults, crash logging, alarms, push, analytics and sharing, and starts the download service
 * only in the process named after the package. Older screens reach the same object through
 * getInstance, which on first use builds one over the running application's context via bind; bind
 * does only the notification, listener-list and receiver set-up. Download callbacks from
 * BaseApplication flow through onProgress, onSpeedUpdate and onStatusChanged, which check the
 * network, pause the DownloadService when needed and keep the progress and result notifications
 * current. Login state lives in LoginConfig: the static user helpers read and write it, and logout
 * clears it along with the push alias and web cookies.
 */
package com.netease.vopen.app;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import androidx.core.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.igexin.sdk.PushManager;
import com.netease.ad.AdManager;
import com.netease.ad.core.AdGlobals;
import com.netease.ad.util.AdLog;
import com.netease.ad.util.AdUrl;
import com.netease.analytics.Analytics;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.download.ing.DownloadingActivity;
import com.netease.vopen.feature.download.offline.MyDownloadActivity;
import com.netease.vopen.alarm.AlarmScheduler;
import com.netease.vopen.alarm.AlarmState;
import com.netease.vopen.beans.UserInfoBean;
import com.netease.vopen.feedback.LogFeedbackManager;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.config.FilePaths;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.net.callback.CommentListener;
import com.netease.vopen.net.setup.NetSetup;
import com.netease.vopen.push.PushServiceHelper;
import com.netease.vopen.service.ApkDownloadService;
import com.netease.vopen.service.DownloadService;
import com.netease.vopen.service.PatchDownloadService;
import com.netease.vopen.share.WXManager;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.util.AppInfoUtils;
import com.netease.vopen.util.DataCenter;
import com.netease.vopen.util.Dict;
import com.netease.vopen.util.FileSizeFormatter;
import com.netease.vopen.util.log.CrashHandler;
import com.netease.vopen.util.log.LogWriter;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toast.ToastStyle;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Vopen 应用类
 */
public class VopenApp extends BaseApplication {

    /**
     * The one shared object. bind assigns it on the first getInstance call, and onCreate assigns
     * it too; addDownloadTask and addDownloadTaskWithDb pass it to DbUtils.
     */
    private static VopenApp instance;
    // The running Application is VopenApplicationLike's; its context stands here until onCreate sets it.
    public static Context appContext = VopenApplicationLike.context();
    /** The same context under the name the older screens read. */
    public static Context context = appContext;

    /**
     * Before onCreate runs, this returns the context taken from VopenApplicationLike at class
     * load; afterwards it returns this object's application context. The context field keeps the
     * value copied at class initialisation, so onCreate's reassignment does not reach it.
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * A connectivity receiver that registerNetworkReceiver creates and registers, called from both
     * bind and onCreate.
     */
    private BroadcastReceiver networkReceiver;
    /**
     * 当前显示的 activity
     */
    private Activity currentActivity;
    /**
     * Changed only through setForeground; in this class only isForeground reads it.
     */
    private boolean foreground;

    // 执行线程池
    private static ExecutorService threadPool = Executors.newFixedThreadPool(4);

    /**
     * 下载进度通知
     */
    private NotificationManager notificationManager;
    /**
     * Built on the first progress update and then reused, so later updates change only the text
     * and the bar. cancelDownloadNotification drops it, so the next download gets a fresh title
     * and ticker.
     */
    private NotificationCompat.Builder downloadNotification;
    /**
     * Reused builder for the update-package progress notification; its ticker and title are set
     * only when it is first built.
     */
    private NotificationCompat.Builder apkNotification;
    /**
     * The most recently constructed SaveProgressTask, kept so that a newer task can cancel it
     * while it is still pending or running.
     */
    private SaveProgressTask saveTask;

    /**
     * The manifest's application is VopenApplication (Tinker, delegating to VopenApplicationLike),
     * so the older screens' VopenApp is this one object over the running application's context,
     * set up on first use; the process-wide set-up of onCreate stays the running application's.
     */
    public static synchronized VopenApp getInstance3() {
        // Synchronized so that two threads cannot both build an object; bind assigns instance, so
        // a later caller sees it. The new object's handler field binds to the calling thread's
        // looper, so the first call must come from a thread that has one.
        if (instance == null) new VopenApp().bind(VopenApplicationLike.context());
        return instance;
    }

    public static VopenApp getInstance() {
        return getInstance3();
    }

    private void bind(Context base) {
        // attachBaseContext must come first. Every later call here, such as getSystemService and
        // registerReceiver, goes through the base context, and an object made with new has none
        // until it is attached.
        attachBaseContext(base);
        // Calls BaseApplication's onCreate directly, so this class's own onCreate, with its SDK,
        // image and service set-up, does not run for this object.
        super.onCreate();
        instance = this;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The listener list must exist before addListener is called, which is why both bind and
        // onCreate create it.
        listeners2 = new ArrayList<NetworkChangeListener>();
        registerNetworkReceiver();
    }

    @Override
    public void onCreate() {
        Logger.info("VopenApp", "VopenApp onCreate");
        super.onCreate();
        // appContext is replaced before initFresco runs because initFresco reads its external
        // cache directory. If initFresco were moved above this line, it would read the context
        // taken at class load.
        appContext = this.getApplicationContext();
        if (ApiUrls.reportEnabled) {
            // 第三方 SDK 初始化
            io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        }

        // Fresco 初始化
        initFresco();

        // Caches the default display's pixel width and height in DeviceUtil's static fields.
        initDisplayMetrics();
        instance = this;
        Logger.init(getPackageName(), "ui");
        // 初始化网络请求类
        NetSetup.getInstance(this).init();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 初始化反馈
        listener = new UiEventListener(this);
        LogFeedbackManager.addRequest(listener);
        listeners2 = new ArrayList<NetworkChangeListener>();
        registerNetworkReceiver();
        // This is added right after the list is created, so NetworkRetryListener is the list's
        // first entry.
        addListener(new NetworkRetryListener(this));

        // Only the process whose name equals the package name starts DownloadService. Other
        // processes of the app, whose names differ, skip it, and so does a null or empty name.
        String cID = getCurrentProcessName(appContext);
        if (!TextUtils.isEmpty(cID) && cID.equals(getPackageName())) {
            startDownloadService();//启动下载服务
        }

        // 初始化广告sdk
        AdUrl.testMode = ApiUrls.testMode;
        // In test mode the ad SDK's base URL points at a fixed test host.
        if (AdUrl.testMode) {
            AdGlobals.setBaseUrl("http://203.0.113.1/");
        }
        AdLog.level = ApiUrls.testMode ? 4 : 0;
        AdManager.getInstance().init(this, "YOUR_AD_APP_ID");

        // A default product is set only when none is stored. Any exception from setProduct is
        // swallowed so that start-up continues.
        if (LoginConfig.getProduct() == null) {
            try {
                LoginConfig.setProduct("open_client");
            } catch (Exception e) {
            }
        }
        // Debug builds start logged out every time.
        if (ApiUrls.debugMode) {
            LoginConfig.setLoggedOut();
        }
        //日志系统
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        LogWriter.openLogFile();
        // Remote debugging of WebView contents is turned on only in debug mode, and only on KitKat
        // or later, where the API exists.
        if (ApiUrls.debugMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // The alarm is scheduled only while AlarmState reports it inactive, so no new schedule is
        // made while one is active.
        if (!AlarmState.isActive()) {
            AlarmScheduler.scheduleAlarm(false);
        }

        PushServiceHelper.restartPushService(appContext);

        Analytics.init(this, AppInfoUtils.getDaKey(this), AppInfoUtils.getClientVersionName(this), AppInfoUtils.getChannel(this));
        StatsReporter.reportLiveIfOnline();

        WXManager.getInstance().register(appContext);
    }

    /**
     * Fresco（用于下载及显示图片的库） 初始化
     */
    private void initFresco() {
        String rootPath;
        // Below Froyo, which lacks getExternalCacheDir, the fixed storage root is used. Otherwise
        // the external cache directory is used, falling back to the storage root when it returns
        // null, as it does when shared storage is unavailable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            rootPath = FilePaths.storageRoot;
        } else {
            File externalCachePath = appContext.getExternalCacheDir();
            if (externalCachePath != null)
                rootPath = externalCachePath.getAbsolutePath();
            else
                rootPath = FilePaths.storageRoot;
        }
        // Both byte limits come from FilePaths.maxCacheSize, while the count and single-image
        // limits are Integer.MAX_VALUE. So only total bytes bound the bitmap memory cache.
        MemoryCacheParams params = new MemoryCacheParams(
                FilePaths.maxCacheSize, // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE, // 内存缓存中图片的最大数量。
                FilePaths.maxCacheSize, // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE, // 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE); // 内存缓存中单个图片的最大大小。

        MemoryCacheParamsSupplier memoryCacheParamsSupplier = new MemoryCacheParamsSupplier(this, params);
        // Disk images go under rootPath/TMP_IMG_DIR, capped at 50 MB, then 30 MB and 10 MB as free
        // disk space runs low. Downsampling lets the pipeline decode images at a reduced size.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMainDiskCacheConfig(
                        DiskCacheConfig.newBuilder(getApplicationContext())
                                .setBaseDirectoryPath(new File(rootPath))
                                .setBaseDirectoryName("TMP_IMG_DIR")
                                .setMaxCacheSize(50 * ByteConstants.MB)
                                .setMaxCacheSizeOnLowDiskSpace(30 * ByteConstants.MB)
                                .setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB)
                                .build()
                )
                .setProgressiveJpegConfig(new ProgressiveJpegConfigImpl(this))
                .setDownsampleEnabled(true)
                .setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
                .build();
        // Fresco must be initialised before any image view is inflated, which is why this runs
        // early in onCreate.
        Fresco.initialize(this, config);
    }


    // 注册网络状态改变的接收器
    private void registerNetworkReceiver() {
        // Each call creates and registers a new receiver and overwrites the field, so the field
        // holds only the latest one.
        networkReceiver = new NetworkStatusReceiver(this);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Null until bind or onCreate runs; addListener and removeListener assume it exists.
     * Duplicates are allowed, and remove drops only the first match.
     */
    List<NetworkChangeListener> listeners2;

    /**
     * 设置网络监听器
     *
     * @param listener
     */
    public void addListener(NetworkChangeListener listener) {
        listeners2.add(listener);
    }

    /**
     * 移除网络状态的监听器
     *
     * @param listener
     */
    public void removeListener(NetworkChangeListener listener) {
        listeners2.remove(listener);
    }

    public interface NetworkChangeListener {
        void onNetworkChanged();
    }

    /**
     * 获得当前网络状态
     */
    final NetworkInfo getActiveNetworkInfo() {
        // Returns null when no network is active; each is*Connected method below treats null as
        // false.
        final ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    /**
     * Check if there is any connectivity to a Wifi network
     *
     * @return
     */
    public boolean isWifiConnected() {
        final NetworkInfo activeNetInfo = getActiveNetworkInfo();
        // Checks only the active network's type, not whether it has finished connecting.
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Check if there is any connectivity to a mobile network
     *
     * @return
     */
    public boolean isMobileConnected() {
        final NetworkInfo activeNetInfo = getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Check if there is any connectivity
     *
     * @return
     */
    public boolean isNetworkConnected() {
        final NetworkInfo activeNetInfo = getActiveNetworkInfo();
        // Also true while connecting, so a link still being set up counts as connected.
        return activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();
    }

    /**
     * 保存登录用户的信息
     *
     * @param userInfoBean
     */
    public static void saveUserInfo(UserInfoBean userInfoBean) {
        // Copies five profile fields into LoginConfig. The mobile token is not touched, so
        // isLoggedIn is unaffected.
        LoginConfig.setUserId(userInfoBean.getUserid());
        LoginConfig.setUserNick(userInfoBean.getNickName());
        LoginConfig.setUserAge(userInfoBean.getAge());
        LoginConfig.setUserSex(userInfoBean.getGender());
        LoginConfig.setPicUrl(userInfoBean.getPicUrl());
    }

    /**
     * 保存登录用户信息
     *
     * @param headerBean
     */
    public static void saveHeaderInfo(PCHeaderBean headerBean) {
        LoginConfig.setUserNick(headerBean.nickname);
        LoginConfig.setUserAge(headerBean.age);
        // Only genders 0 and 1 are stored, as "0" or "1"; any other value, such as 2, stores an
        // empty string.
        LoginConfig.setUserSex(headerBean.gender == 1 || headerBean.gender == 0 ? String.valueOf
                (headerBean.gender) : "");
        LoginConfig.setPicUrl(headerBean.header_url);
        LoginConfig.setWeixinBindStatus(headerBean.wxBindStatus);
        LoginConfig.setWeiboBindStatus(headerBean.wbBindStatus);
    }

    /**
     * 检查是否是登录用户
     *
     * @return true 代表登录，false 代表非登录
     */
    public static boolean isLoggedIn() {
        // Login is judged only by a non-empty mobile token, so emptying the token logs the user
        // out even while other LoginConfig fields remain.
        return !TextUtils.isEmpty(LoginConfig.getMobileToken());
    }

    /**
     * True until a first-launch date has been stored (app_start_first_date).
     */
    public static boolean isFirstLaunch() {
        return TextUtils.isEmpty(AppPrefs.getPreferences(appContext).getString("app_start_first_date", ""));
    }


    /**
     * 删除客户端当用户登录信息
     */
    public void logout() {
        // The push alias is unbound first, while PushServiceHelper still returns it.
        if(!StringUtils.isEmpty(PushServiceHelper.getPushAlias())){
            PushManager.getInstance().unBindAlias(appContext,PushServiceHelper.getPushAlias(),true);
        }
        // The token is emptied before the logged-out state is dispatched, so listeners that call
        // isLoggedIn already see false. LoginConfig.clear runs only after that dispatch.
        LoginConfig.setMobileToken("");
        LoginManager.getInstance().dispatchLoginState(false, 0, null);
        LoginConfig.clear();
        clearCookies();
    }

    @SuppressWarnings("deprecation")
    private void clearCookies() {
        try {
            // createInstance has to run before CookieSyncManager.getInstance on pre-Lollipop
            // devices. Any exception in this block is ignored so that logout still completes.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            // Before Lollipop, cookies are persisted through CookieSyncManager.sync; from Lollipop
            // on, through CookieManager.flush.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (Exception ex) {
            // do nothing
        }
    }

    /**
     * @return 返回当前登录用户的userId，注意返回的并不是"编辑的昵称"
     */
    public static String getUserEmail() {
        String userId = LoginConfig.getUserId();
        // A user id without an @ gets the fixed mail domain appended, so "abc" becomes "abc@"
        // followed by that domain. Ids that already contain an @, and null or empty ids, come back
        // unchanged.
        if (!TextUtils.isEmpty(userId) && !userId.contains("@"))
            userId += "@163.com";
        return userId;
    }

    /**
     * @return the signed-in user's token (empty when signed out)
     */
    public static String getUserToken() {
        return LoginConfig.getMobileToken();
    }

    /**
     * @return 返回当前用户的用户昵称
     */
    public static String getUserNickname() {
        return LoginConfig.getUserNick();
    }

    /**
     * 通用参数，返回给下层的api 服务器
     *
     * @param commentId
     * @param pid
     * @return
     */
    public HashMap<String, String> buildParams(String commentId, String pid) {
        // The commentId argument goes under key pid and the pid argument under key mid. loc and ip
        // are always empty, and did is null when the phone-state permission is missing.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ursid", getUserEmail());
        params.put("uuid", getUuid());
        params.put("pid", commentId);
        params.put("mid", pid);

        params.put("loc", "");
        params.put("sys", this.getSystemName());
        params.put("did", getTelephonyDeviceId());
        params.put("ip", "");
        params.put("mac", DeviceUtil.getWifiMacAddress());
        params.put("ver", this.getOsVersion());
        return params;
    }

    /** The params of a store request: album plid and lesson mid (empty for the whole album). */
    public HashMap<String, String> buildStoreParams(String plid, String mid) {
        // plid is passed as commentId and mid as pid, so plid is sent under key pid and mid under
        // key mid.
        return buildParams(plid, mid);
    }

    private void initDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        DeviceUtil.cachedScreenWidth = dm.widthPixels;
        DeviceUtil.cachedScreenHeight = dm.heightPixels;
    }

    private String uuid;

    /**
     * 获得生成的用户的唯一ID
     *
     * @return
     */
    public String getUuid() {
        // Resolved in order: the field cache, then the uuid preference, then a derived value. The
        // derived value is saved back, so later process starts reuse it.
        if (uuid == null || uuid.length() == 0) {
            uuid = PreferenceManager.getDefaultSharedPreferences(this).getString("uuid", null);

            if (uuid == null) {
                final String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    // When ANDROID_ID differs from the fixed value compared here, its bytes are
                    // hashed into a name-based UUID, so the same ID always yields the same UUID.
                    // Otherwise the telephony device ID is hashed, or a random UUID is used when
                    // that ID is null.
                    if (!"9774d56d682e549c".equals(androidId)) {
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                    } else {
                        final String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString() : UUID.randomUUID().toString();
                    }
                } catch (UnsupportedEncodingException e) {
                    // Only reached if the charset were unsupported; UTF-8 is standard on every
                    // Java platform, so this wrap just satisfies the checked exception.
                    throw new RuntimeException(e);
                }

                // commit writes synchronously, so the value is stored before it is returned.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("uuid", uuid).commit();
            }
        }
        return uuid;
    }


    private String deviceId;

    public String getTelephonyDeviceId() {
        // The permission is checked on every call, so revoking it makes this return null even
        // after an ID has been cached.
        boolean isReadPhonePermitted = pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, Manifest.permission.
                READ_PHONE_STATE);
        if (!isReadPhonePermitted) {
            return null;
        }
        // Read once and cached; a null result is read again on the next call.
        if (deviceId == null) {
            deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        return deviceId;
    }

    public String getSystemName() {
        return "Android";
    }

    public String getOsVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    private String token;

    // 返回当前活动的token id
    public String getToken() {
        if (token == null) {
        }
        return token;
    }

    public String getSessionKey() {
        return null;
    }


    CommentListener listener;
    int unusedCount;
    NetworkInfo.State networkState;
    /**
     * Created with the object on the constructing thread's looper. scheduleRefresh posts to it,
     * and MessageCallback handles its messages.
     */
    Handler handler = new Handler(new MessageCallback(this));

    private boolean flag = false;


    @Override
    public void onTerminate() {
        super.onTerminate();
        AdManager.getInstance().destroy();
        Logger.error("VopenApp", "vopen is terminated");
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void startDownloadService() {
        Logger.debug("VopenApp", "startDownload");
        try {
            if (DownloadService.getInstance() == null) {
                // The service starts only when it has no instance, and not while the current
                // screen is a DownloadingActivity that is in edit mode or showing its dialog. Any
                // other current screen, or none, lets it start.
                if (getCurrentActivity() == null ||
                        (!(getCurrentActivity() instanceof DownloadingActivity)) ||
                        (!((DownloadingActivity)getCurrentActivity()).mInEditMode && !((DownloadingActivity)getCurrentActivity()).showDialog)) {
                    startService(new Intent(this, DownloadService.class));
                }

            }
        } catch (SecurityException e) {
            // A SecurityException from startService is only logged, so the service stays stopped.
            Logger.error("VopenApp", e.toString() + ":" + e.getMessage());
        }
    }

    public void scheduleRefresh() {
        // Message 0 reaches MessageCallback about one second later.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    public void pauseDownload() {
        Logger.debug("VopenApp", "pauseDownload");
        DownloadService service = DownloadService.getInstance();
        if (service != null)
            service.pauseAll();
    }

    public void stopDownload() {
        Logger.debug("VopenApp", "stopDownload");
        DownloadService service = DownloadService.getInstance();
        if (service != null)
            service.stopAll();
        // Every download is marked paused in the database even when the service is not running.
        VopenDbApi.pauseAllDownloads(this);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // The download list is refreshed only when that screen is the current one.
            if (activity instanceof MyDownloadActivity) {
                ((MyDownloadActivity) activity).refreshContent();
            }
        }
    }

    public void resumeDownload() {
        DownloadService service = DownloadService.getInstance();
        // Delegates to the running service's pauseCurrent; without a service it only logs.
        if (service != null)
            service.pauseCurrent();
        else
            Logger.error("VopenApp", "下载服务未启动！");
    }

    public void addDownloadTask(String taskId) {
        DownloadService service = DownloadService.getInstance();
        if (service != null)
            service.prioritizeTask(taskId);
        else {
            Logger.info("VopenApp", "下载服务未启动，现在启动");
            // With no service running, the task's priority is raised in the database before the
            // service is started.
            DbUtils.raiseDownloadPriority(instance, taskId);
            startService(new Intent(this, DownloadService.class));
        }
    }

    public void addDownloadTaskWithDb(String taskId) {
        DownloadService service = DownloadService.getInstance();
        if (service != null) {
            // The retry count is increased in both branches, before the task is prioritised.
            DbUtils.increaseRetryNum(instance, taskId);
            service.prioritizeTask(taskId);
        }
        else {
            Logger.info("VopenApp", "下载服务未启动，现在启动");
            DbUtils.increaseRetryNum(instance, taskId);
            DbUtils.raiseDownloadPriority(instance, taskId);
            startService(new Intent(this, DownloadService.class));
        }
    }

    @Override
    public void onProgress(int taskId, int downloaded, int total) {
        // The checks run in order: getNetworkType returning -1, no connection, then mobile data
        // with mobile downloading switched off. Each failing check pauses all downloads; only when
        // all three pass is progress forwarded and the notification updated.
        if (getNetworkType() == -1) {
            Logger.debug("VopenApp", "无下载任务");
            pauseDownload();
        } else if (!isNetworkConnected()) {
            pauseDownload();
            if (getCurrentActivity() != null)
                LoadingDialog.make(getCurrentActivity(), R.string.net_close_error, ToastStyle.ERROR).show();
        } else if (isMobileConnected() && !AppPrefs.getDownload2g3g(this)) {
            pauseDownload();
            if (getCurrentActivity() != null)
                ((BaseActivity)getCurrentActivity()).showTip(R.string.download_wifi_net_error);
        } else {
            super.onProgress(taskId, downloaded, total);
            // getTaskSize supplies the item's mediaType, which picks the video or audio ticker
            // when the notification is first built.
            showDownloadNotification(downloaded, total, getEpisodeTitle(taskId), getTaskSize(taskId));
        }
    }

    @Override
    public void onSpeedUpdate(int taskId, int speed, int progress, int total) {
        super.onSpeedUpdate(taskId, speed, progress, total);
        // Uses the base class's running byte totals instead of the callback arguments, and
        // mediaType 0.
        showDownloadNotification(getDownloadedBytes(), getTotalBytes(), getEpisodeTitle(taskId), 0);
    }

    @Override
    public void onStatusChanged(int taskId, VopenDbApi.DownloadStatus status, int progress, int total) {
        super.onStatusChanged(taskId, status, progress, total);
        // The progress notification is cancelled on every status change, which also drops its
        // builder so the next task's title shows.
        cancelDownloadNotification();
        // On done, the result shows total over total. The three failure statuses show the bytes
        // reached and pause all downloads. Any other status only clears the progress notification.
        if (status == VopenDbApi.DownloadStatus.DOWNLOAD_DONE) {
            showDownloadResult(getTotalBytes(), getTotalBytes(), true, getEpisodeTitle(taskId));
        } else if (status == VopenDbApi.DownloadStatus.DOWNLOAD_FAILED || status == VopenDbApi.DownloadStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME || status == VopenDbApi.DownloadStatus.DOWNLOAD_FAILED_VIDEO_ERROR) {
            showDownloadResult(getDownloadedBytes(), getTotalBytes(), false, getEpisodeTitle(taskId));
            pauseDownload();
        }
    }

    private String getEpisodeTitle(int taskId) {
        DownloadDatabase.DownloadInfo downloadItem = DbUtils.getDownloadItem(this, String.valueOf(taskId));
        String episodeTitle = "";
        int num = 0;
        if (downloadItem != null) {
            String title = downloadItem.title;
            if (title != null) {
                episodeTitle = title;
                // Only the text after the last full-width colon is kept, and text longer than 10
                // characters is cut to 10 plus "...". With no database item the result is "  第0集".
                if (episodeTitle.contains("："))
                    episodeTitle = episodeTitle.substring(episodeTitle.lastIndexOf("：") + 1);
            }
            num = downloadItem.pNumber;
        }
        return (episodeTitle.length() > 10 ? episodeTitle.substring(0, 10) + "..." : episodeTitle) + "  第" + num + "集";
    }

    private int getTaskSize(int taskId) {
        DownloadDatabase.DownloadInfo downloadItem = DbUtils.getDownloadItem(this, String.valueOf(taskId));
        // Returns the stored mediaType, or 0 when the item is missing; showDownloadNotification
        // uses it to tell video from audio.
        if (downloadItem != null)
            return downloadItem.mediaType;
        return 0;
    }

    private void showDownloadNotification(int progress, int total, String title, int mediaType) {
        if (downloadNotification == null) {
            downloadNotification = new NotificationCompat.Builder(this, "channel_download");
            // mediaType 0 gives the video ticker; any other value gives the audio one.
            if (mediaType == 0) {
                String text = getResources().getString(R.string.download_notificaiton_video);
                downloadNotification.setTicker(text);
            } else {
                String text = getResources().getString(R.string.download_notificaiton_audio);
                downloadNotification.setTicker(text);
            }
            downloadNotification.setSmallIcon(R.drawable.status_icon);
            downloadNotification.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
            downloadNotification.setColor(getResources().getColor(R.color.main_color));
            downloadNotification.setContentTitle(title);
            Intent intent = new Intent(this, MyDownloadActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("default_tab", 0);
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            downloadNotification.setContentIntent(pi);
            // Ongoing keeps it from being swiped away, and only the first post alerts the user.
            downloadNotification.setOngoing(true);
            downloadNotification.setOnlyAlertOnce(true);
        }
        downloadNotification.setContentText(FileSizeFormatter.formatFileSizeShort(progress, 2, 2) + "/" +
                FileSizeFormatter.formatFileSizeShort(total, 2, 2));
        // setProgress takes the maximum first, so total is the bar's length and progress its
        // filled part.
        downloadNotification.setProgress(total, progress, false);
        // 下载进度通知的 id
        notificationManager.notify(538183427, downloadNotification.build());
    }

    public void cancelDownloadNotification() {
        notificationManager.cancel(538183427);
        downloadNotification = null;
    }

    private void showDownloadResult(int downloaded, int total, boolean success, String title) {
        String succText = getResources().getString(R.string.download_notificaiton_success);
        String failText = getResources().getString(R.string.download_notificaiton_fail);
        // A fresh builder is made each time. Its fixed id means a newer result replaces the older
        // one, and auto-cancel removes it when tapped.
        NotificationCompat.Builder resultBuilder = new NotificationCompat.Builder(this, "channel_download");
        resultBuilder.setWhen(System.currentTimeMillis());
        resultBuilder.setTicker(title + (success ? succText : failText));
        resultBuilder.setSmallIcon(R.drawable.status_icon);
        resultBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                success ? R.drawable.icon : R.drawable.notification_logo_error));
        resultBuilder.setColor(getResources().getColor(R.color.main_color));
        resultBuilder.setContentTitle(title);
        resultBuilder.setContentText(!success? failText : succText);
        resultBuilder.setAutoCancel(true);
        Intent intent = new Intent(this, MyDownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // default_tab is 1 after success and 0 after failure.
        intent.putExtra("default_tab", success ? 1 : 0);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        resultBuilder.setContentIntent(pi);
        // 下载结果通知的 id
        notificationManager.notify(538183712, resultBuilder.build());
    }

    public void cancelResultNotification() {
        notificationManager.cancel(538183712);
    }

    public void startSaveTask() {
        // Saves the current downloaded byte count under the id that getNetworkType returns.
        // Negative ids skip the save, and a negative count is stored as 0.
        int taskId = getNetworkType();
        if (taskId >= 0) {
            // Above Honeycomb, where AsyncTask runs tasks one at a time by default, the task goes
            // to the shared four-thread pool instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
                new SaveProgressTask(taskId, getDownloadedBytes() > 0 ? getDownloadedBytes() : 0).executeOnExecutor(threadPool, new Void[0]);
            else
                new SaveProgressTask(taskId, getDownloadedBytes() > 0 ? getDownloadedBytes() : 0).execute(new Void[0]);
        }
    }

    class SaveProgressTask extends AsyncTask<Void, Integer, Void> {

        private int taskId;
        private int count;

        public SaveProgressTask(int taskId, int count) {
            // Constructing a task cancels the previous one if it has not finished, so at most the
            // newest save is pending. A save already written to the database stays written.
            if (saveTask != null && saveTask.getStatus() != Status.FINISHED) {
                saveTask.cancel(true);
                saveTask = null;
            }
            saveTask = this;
            this.taskId = taskId;
            this.count = count;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread and writes through appContext rather than the enclosing
            // object.
            VopenDbApi.updateDownloadSize(appContext, String.valueOf(taskId), count);
            return null;
        }
    }

    /**
     * 启动一个新的service来下载apk
     */
    public void startApkDownload(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Intent intent = new Intent("com.netease.action.DOWNLOAD");
            intent.setData(Uri.parse(url));

            intent.setClass(this, ApkDownloadService.class);
            startService(intent);
        }
    }


    /**
     * 启动增量更新
     *
     * @param url
     * @param version
     */
    public void startPatchDownload(String url, int version) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Intent intent = new Intent("com.netease.action.DOWNLOAD");
            intent.setData(Uri.parse(url));
            intent.putExtra("version", version);
            intent.setClass(this, PatchDownloadService.class);
            startService(intent);
        }
    }


    public void showApkNotification(int down, int total, String version) {
        if (apkNotification == null) {
            apkNotification = new NotificationCompat.Builder(this, "channel_download");

            String text = getResources().getString(R.string.download_notificaiton_apk);
            apkNotification.setTicker(text);

            apkNotification.setSmallIcon(R.drawable.status_icon);
            apkNotification.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
            apkNotification.setColor(getResources().getColor(R.color.main_color));
            // The version text becomes the title only on the first call. cancelApkNotification
            // keeps the builder, so later calls show that first title.
            apkNotification.setContentTitle(version);
            apkNotification.setOngoing(true);
            apkNotification.setOnlyAlertOnce(true);
        }
        apkNotification.setContentText(FileSizeFormatter.formatFileSizeShort(down, 2, 2) + "/" +
                FileSizeFormatter.formatFileSizeShort(total, 2, 2));
        apkNotification.setProgress(total, down, false);
        PendingIntent pi = PendingIntent.getActivity(this, 1, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
        apkNotification.setContentIntent(pi);
        // apk 下载进度通知的 id
        notificationManager.notify(538248193, apkNotification.build());
    }

    public void cancelApkNotification() {
        notificationManager.cancel(538248193);
    }

    public static ExecutorService getExecutor() {
        // The fixed pool of four threads that startSaveTask also runs on.
        return threadPool;
    }

    /**
     * The courses the first generation's database keeps (util/DataCenter) of the same type as the
     * course, itself left out; empty, never null, when none is kept.
     */
    public List<HashMap<String, Object>> getRelatedCourses(com.netease.vopen.beans.CourseInfo course) {
        List<HashMap<String, Object>> related = new ArrayList<HashMap<String, Object>>();
        // getApplicationContext must be a VopenApplication here, or the cast fails.
        SQLiteDatabase db = ((VopenApplication) getApplicationContext()).getDb();
        for (HashMap<String, Object> kept : DataCenter.getLocalVideoList(db)) {
            // A course with a null type matches nothing and yields an empty list. Kept plid values
            // are compared as strings, so a null plid becomes "null".
            if (course.type != null && course.type.equals(kept.get(Dict.type))
                    && !String.valueOf(kept.get(Dict.plid)).equals(course.plid)) {
                related.add(kept);
            }
        }
        return related;
    }


    //获取当前进程名
    public String getCurrentProcessName(Context context) {
        // Finds the running process whose pid equals this one. Returns null when the manager or
        // its list is missing, or when nothing matches.
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                return processName;
            }
        }
        return processName;
    }

    public boolean isFlagSet() {
        return this.flag;
    }

    /**
     * Returns the value it assigns.
     */
    public boolean setFlag(boolean flag) {
        return this.flag = flag;
    }

    public Bundle savedState = null;

    /** Told when the network comes back. */
    public interface NetworkListener {
        void onNetworkAvailable();
    }
}
