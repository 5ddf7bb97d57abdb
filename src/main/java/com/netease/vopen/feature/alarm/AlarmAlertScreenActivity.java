/*
 * Full-screen alarm page that rings, plays a random audio item and counts down to its end over the
 * lock screen. On create it starts looping vibration, saves the media volume and sets it to the
 * stored alarm level, then asks AlarmPresenter to load the audio list and background data. Results
 * come back through the IAlarmView callbacks: a non-empty list starts random playback, and a
 * failed or empty list closes the page. Playback-state callbacks from the shared AudioManager
 * drive the play icon, a one-second progress timer and the remaining-time text, and reaching zero
 * finishes the page. A handler swaps the centre hint with the date and week text every 10 seconds,
 * and onDestroy undoes the volume, playback, vibration, timer and handler work.
 */
package com.netease.vopen.feature.alarm;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.awakening.music.AudioManager;
import com.netease.vopen.R;
import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.alarm.beans.AlarmBgBean;
import com.netease.vopen.feature.alarm.beans.AlarmRecBean;
import com.netease.vopen.feature.article.mvp.precenter.StorePresenter;
import com.netease.vopen.mvp.view.IStoreView;
import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.feature.audio.beans.AlarmAudioBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.TimeUtils;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.blur.BlurPostprocessor;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.view.PullDoorView;
import com.netease.vopen.view.progressbar.RoundProgressBar;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AlarmAlertScreenActivity extends BasePermissionActivity implements View.OnClickListener,
        AudioManager.OnAudioStatusChangeListener, IAlarmView, IStoreView {
    /**
     * Static, so it is shared by every instance of this page; holds the time of the last accepted
     * change click and is used to ignore change clicks that come within 500 ms of it.
     */
    private static long lastChangeTime;

    // 锁屏状态
    boolean isKeyguardRestricted;

    ///////////////////////////View/////////////////////////////

    private PullDoorView pullDoorView;
    private RoundProgressBar roundProgressBar;
    private ImageView playIcon;
    private ImageView storeIcon;
    private TextView timeText;
    private TextView titleText;
    private TextView centerHint;
    private TextView centerTimeHint1;
    private TextView centerTimeHint2;

    private View closeHintLayout;
    private View closeHintIcon;
    private View toolbarActionbar;
    private View backActionbar;
    private View settingActionbar;
    private View centerTimeHintLayout;
    private View shareButton;
    private View changeLayout;
    private View storeLayout;

    private SimpleDraweeView backgroundView;

    private AlarmPresenter audioController;

    /////////////////////基本信息//////////////////////////

    private boolean isPlaying = false;

    /**
     * Filled by onAlarmRecLoaded, then shown in the share dialog text and passed to the share page
     * as "d" and "p"; stays 0 if that callback never arrives.
     */
    private int days = 0;

    /**
     * Stored as a percentage: onAlarmRecLoaded multiplies the bean's rate by 100.
     */
    private float rate = 0.0f;

    // 当前播放的音频
    private AlarmAudioBean currentAudio;
    private AlarmBgBean backgroundBean;

    private StorePresenter storePresenter;

    // 退出动画 在退出时停止动画
    private Animation upCloseAnimation = null;

    // 原本的媒体音量
    private int originalVolume = 0;

    /**
     * Seconds left in the current audio, computed in updateProgress as duration minus position in
     * milliseconds divided by 1000.
     */
    private long remainingSeconds = 0;

    // 震动
    private Vibrator vibrator;
    /**
     * Makes sure the single extra vibration after playback starts happens at most once, even when
     * STATE_PLAYING is reported several times.
     */
    private boolean vibrated = false;
    /**
     * Alternating off and on times in milliseconds for Vibrator.vibrate: wait 250, buzz 1000, wait
     * 250, buzz 1000; a repeat index of 2 loops the last two entries.
     */
    long[] vibratePattern = {250, 1000, 250, 1000};

    /**
     * Null until the first playback callback, and updateProgress does nothing while it is null.
     */
    private PlaybackStateCompat playbackState;

    private ScheduledFuture<?> progressTask;
    /**
     * Ticks run on this single background thread and only post work to alarmHandler, so all view
     * updates happen on the handler's thread; after shutdown in onDestroy, startProgressTimer
     * schedules nothing.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Posted to alarmHandler once per timer tick; removed from the handler in onDestroy.
     */
    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    //////////////////////播放列表////////////////////////////

    private List<AlarmAudioBean> audioList;
    /**
     * Position of currentAudio in audioList; change() advances it and wraps it back to 0.
     */
    private int currentIndex;
    private AlarmHandler alarmHandler;

    ////////////////////切换文案动画/////////////////////////

    private Animation textInAnimation;
    private Animation textOutAnimation;
    public static final int MSG_PLAY_ANIMATION = 257;
    public static final int REQUEST_CODE_UA_STORE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These four flags keep the screen on, dismiss the keyguard, show the window over the lock
        // screen and turn the screen on, so the page is visible when the alarm fires on a locked
        // or sleeping device.
        Window window = getWindow();
        // 以及添加这个Flag
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_alarm_alert_screen);
        // initViews must run before initActions, because initActions sets listeners and visibility
        // on the views it looks up.
        initViews();
        initActions();

        // The handler is built here on the main thread, so it uses the main looper; timer ticks
        // posted to it therefore update views on the UI thread.
        alarmHandler = new AlarmHandler(this);
        storePresenter = new StorePresenter(this);
        // Created before startAlarm so the store button and progress ticks have their presenter
        // and handler once audio starts.
        startAlarm();

        // 10秒播放一次动画
        alarmHandler.sendEmptyMessageDelayed(MSG_PLAY_ANIMATION, 10000);

        // The first hint-swap message was queued 10 seconds ahead, so both animations are loaded
        // before the handler first uses them.
        textInAnimation = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.text_bottom_in);
        textOutAnimation = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.text_fade_out);

        OpenEventRecorder.trackEvent(this, "rdp_invokeTimes", null);
    }

    private void initViews() {
        pullDoorView = (PullDoorView) findViewById(R.id.pull_view);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.round_progressbar);
        closeHintLayout = findViewById(R.id.ll_close_hint);
        closeHintIcon = findViewById(R.id.iv_close_hint);

        centerHint = (TextView) findViewById(R.id.center_hint);
        timeText = (TextView) findViewById(R.id.tv_time);
        titleText = (TextView) findViewById(R.id.tv_title);
        storeIcon = (ImageView) findViewById(R.id.toolbar_store_icon);
        playIcon = (ImageView) findViewById(R.id.toolbar_play_icon);

        toolbarActionbar = findViewById(R.id.toolbar_actionbar);
        backActionbar = findViewById(R.id.back_actionbar);
        settingActionbar = findViewById(R.id.setting_actionbar);

        centerTimeHintLayout = findViewById(R.id.center_time_hint);
        centerTimeHint1 = (TextView) findViewById(R.id.center_time_hint_1);
        centerTimeHint2 = (TextView) findViewById(R.id.center_time_hint_2);

        centerTimeHintLayout = findViewById(R.id.center_time_hint);

        shareButton = findViewById(R.id.alarm_btn_share);
        changeLayout = findViewById(R.id.toolbar_change_ll);
        storeLayout = findViewById(R.id.toolbar_store_ll);

        backgroundView = (SimpleDraweeView) findViewById(R.id.alarm_background);
    }

    /**
     * Chooses one of two modes from the keyguard state read once here: locked mode hides the
     * toolbar and share button and lets the user close the page by pulling the door, while
     * unlocked mode wires the share, back and setting buttons and turns door dragging off.
     */
    private void initActions() {
        // 检查是否在锁屏状态
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Read only at creation; the mode is not rechecked if the keyguard state changes later.
        isKeyguardRestricted = mKeyguardManager.inKeyguardRestrictedInputMode();
        if (isKeyguardRestricted) {
            //隐藏toolbar
            toolbarActionbar.setVisibility(View.GONE);
            // 隐藏分享
            shareButton.setVisibility(View.GONE);
            // 显示关闭提示
            closeHintLayout.setVisibility(View.VISIBLE);
            // 监听关门
            pullDoorView.setOnFadeOutListener(new PullDoorView.FadeOutListener() {
                @Override
                public void onFadeOut() {
                    // 关门则结束本页面
                    finish();
                }
            });

            // 播放动画
            upCloseAnimation = android.view.animation.AnimationUtils.loadAnimation(
                    VopenApplicationLike.context(), R.anim.up_close);
            closeHintIcon.setAnimation(upCloseAnimation);
            // The animation runs on the close hint icon right away and is cancelled in onDestroy.
            upCloseAnimation.startNow();
        } else {
            // 分享点击
            shareButton.setOnClickListener(this);
            // 点击返回
            backActionbar.setOnClickListener(this);
            // 点击设置
            settingActionbar.setOnClickListener(this);
            // With dragging off, the unlocked page is left through the back or setting button, or
            // when the audio ends.
            pullDoorView.setDoorTouchEnabled(false);
        }

        roundProgressBar.setStartPoint(-90);
        playIcon.setOnClickListener(this);
        changeLayout.setOnClickListener(this);
        storeLayout.setOnClickListener(this);

        // 当进入分屏模式时，隐藏圆形进度条
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            findViewById(R.id.round_progressbar_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.round_progressbar_layout).setVisibility(View.VISIBLE);
        }
    }

    // 开始闹钟
    private void startAlarm() {
        // 开启震动
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // 从下标2开始循环震动
        vibrator.vibrate(vibratePattern, 2);

        // 记录原本的媒体音量并设置闹钟音量
        android.media.AudioManager am = (android.media.AudioManager)
                getSystemService(Context.AUDIO_SERVICE);
        // Must be read before the next line overwrites it, because onDestroy writes this value
        // back to STREAM_MUSIC.
        originalVolume = am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);

        // Flag 0 changes the volume without showing the system volume UI.
        am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, AppCache.getAlarmLevel(), 0);

        // 加载音频列表和闹钟数据
        audioController = new AlarmPresenter(this);
        // Both loads report back through callbacks on this page: onAudioListLoaded or
        // onAudioListLoadedFailed, and onAlarmDataLoaded or onAlarmDataFailed.
        audioController.loadAudioList();
        audioController.loadAlarmData();

        // 设置标题二
        centerTimeHint1.setText(TimeUtils.getDateText());
        centerTimeHint2.setText(TimeUtils.getWeekText());
    }

    /**
     * On API 21 and above, clears translucent status and navigation flags, hides the navigation
     * bar and draws both system bars with a transparent colour.
     */
    public void setTransStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    private void startProgressTimer() {
        // Cancels any earlier task first, so repeated STATE_PLAYING callbacks do not stack several
        // timers; the first tick comes after 100 ms, then one every 1000 ms.
        stopProgressTimer();
        if (!scheduler.isShutdown()) {
            progressTask = scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    alarmHandler.post(updateTask);
                }
            }, 100, 1000, TimeUnit.MILLISECONDS);
        }
    }

    private void stopProgressTimer() {
        if (progressTask != null) {
            // cancel(false) does not interrupt a tick that is already running, and a tick already
            // posted to the handler can still run once.
            progressTask.cancel(false);
        }
    }

    /**
     * Reads the playback position in milliseconds and, while playing, moves the ring and the
     * countdown. For example, duration 180 and position 45,500 ms give 180 - 45 = 135 seconds,
     * shown as 02:15. When the result drops to 0 or below it is clamped to 0 and onComplete closes
     * the page.
     */
    private void updateProgress() {
        if (playbackState == null) {
            return;
        }

        long position = AudioManager.getInstance().getCurrentPos();
        if (isPlaying && currentAudio != null) {
            // Progress is in milliseconds, matching the maximum that onMetadataChanged sets as
            // duration times 1000.
            roundProgressBar.setProgress((int) position);
            remainingSeconds = currentAudio.getDuration() - position / 1000;
            // 停止音频
            if (remainingSeconds <= 0) {
                remainingSeconds = 0;
                onComplete();
            }
            timeText.setText(DateUtils.formatElapsedTime(remainingSeconds));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_actionbar:
                finish();
                break;
            case R.id.setting_actionbar:
                // Opens the alarm settings and then closes this alarm page.
                AlarmSettingActivity.start(this);
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "sp_reminder_click", null);
                finish();
                break;
            case R.id.toolbar_play_icon:
                // Toggles on whether the player is playing this page's audio (see
                // isCurrentAudioPlaying); the icon shows the action the next tap will take.
                if (isCurrentAudioPlaying()) {
                    AudioManager.getInstance().pause();
                    playIcon.setImageResource(R.drawable.alarm_play);
                } else {
                    playIcon.setImageResource(R.drawable.alarm_pause);
                    AudioManager.getInstance().play();
                }
                break;
            case R.id.alarm_btn_share:
                // 显示分享弹框
                showEnterShareDialog();
                OpenEventRecorder.trackEvent(this, "rdp_share_click", null);
                break;
            case R.id.toolbar_store_ll:
                if (currentAudio != null) {
                    // Does nothing until an audio item is chosen; the result arrives in
                    // onStoreStatusChanged or onStoreFailed.
                    storePresenter.storeToFavorite(this, currentAudio);
                }
                break;
            case R.id.toolbar_change_ll:
                // Clicks within 500 ms of the last accepted change are dropped; the timestamp
                // moves only after a change is accepted, so rapid taps cannot skip several items.
                if ((System.currentTimeMillis() - lastChangeTime) <= 500) {
                    return;
                }
                change();
                OpenEventRecorder.trackEvent(this, "rdp_change_click", null);
                lastChangeTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // State and metadata callbacks are delivered only between onStart and onStop, so while the
        // page is stopped the play icon and timer do not react to player changes.
        AudioManager.getInstance().addOnAudioStatusListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AudioManager.getInstance().removeAudioStateListener(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the audio cache, stops playback, cancels the timer and shuts down the scheduler,
        // then restores the saved volume and stops animation, vibration and handler work.
        super.onDestroy();
        AudioCacheManager.getInstance().clearCache();
        AudioManager.getInstance().stop();
        stopProgressTimer();
        scheduler.shutdown();
        try {
            android.media.AudioManager am = (android.media.AudioManager)
                    getSystemService(Context.AUDIO_SERVICE);
            am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, originalVolume, 0);

            if (upCloseAnimation != null) {
                upCloseAnimation.cancel();
            }
            if (vibrator != null) {
                vibrator.cancel();
            }

            // Removes pending progress ticks and the self-rescheduling hint-swap message, so the
            // handler does not touch this page's views after destroy.
            alarmHandler.removeCallbacks(updateTask);
            alarmHandler.removeMessages(MSG_PLAY_ANIMATION);

        } catch (Exception e) {
        }

        // Runs outside the try block, so both presenters are released even if a step in the try
        // throws.
        storePresenter.onDestroy();
        audioController.onDestroy();
    }

    /**
     * Sends pid and mid to the collect endpoint with request tag 3, ignoring the response, and
     * logs a subscribe event with the given type; onStoreStatusChanged calls it with type 6.
     */
    private void collectAudio(String pid, String mid, int type) {
        OpenEventRecorder.trackEvent(this, "rdp_collect_click", null);

        NetworkManager.getInstance().startRequest(
                new NetworkCallback() {
                    @Override
                    public void networkCallBack(int tag, Bundle param, NetResponse response) {
                    }

                    @Override
                    public void onPreExecute(int tag) {

                    }

                    @Override
                    public void onCancelled(int tag) {
                    }

                }, 3, null, ApiEndpoints.collectUrl, buildCollectParams(pid, mid), null);

        StatisticsApi.logSubscribeEvent(pid, mid, type, 0, 4);
    }

    private HashMap<String, String> buildCollectParams(String pid, String mid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", pid);
        params.put("mid", mid);
        return params;
    }

    /**
     * Shows a dialog whose text is built from days and rate. Pressing OK asks for storage
     * permission, and only when it is granted does it open the share page with "d", "p" and, once
     * background data has loaded, "i" for the image URL, then dismiss the dialog. If permission is
     * refused, the dialog stays open.
     */
    public void showEnterShareDialog() {
        DialogTool.showCustomDialog(this, R.layout.dialog_alarm_share_style, new DialogTool.OnDialogCreatedListener() {
            @Override
            public void onCreated(final Dialog dialog) {
                TextView tvContent = (TextView) dialog.findViewById(R.id.desc_tv);
                TextView tvOK = (TextView) dialog.findViewById(R.id.ok_tv);
                tvContent.setText(getString(R.string.alarm_share_description3, days, rate)
                        .concat(getString(R.string.alarm_share_description4)));
                tvOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestSDCardPermission(new PermissionCallback() {
                            @Override
                            public void granted() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("d", days);
                                bundle.putFloat("p", rate);
                                if (backgroundBean != null) {
                                    bundle.putString("i", backgroundBean.imageUrl);
                                }
                                AlarmShareActivity.startActivity(AlarmAlertScreenActivity.this, bundle);
                                dialog.dismiss();
                            }

                            @Override
                            public void ungranted() {

                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // 载入默认背景
    private void loadDefaultBackground() {
        // Uses the bundled drawable through a res: URI, resized to the cached screen size and
        // blurred with the same postprocessor settings as loadBackground, so the fallback looks
        // like a loaded background.
        ResizeOptions options = new ResizeOptions(DeviceUtil.cachedWidth, DeviceUtil.cachedHeight);
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.break_home_bg))
                .build();

        BlurPostprocessor blurPostprocessor = new BlurPostprocessor(this, 8);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(blurPostprocessor)
                .setResizeOptions(options)
                .build();

        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(backgroundView.getController())
                        .build();
        backgroundView.setController(controller);
    }

    /**
     * Loads the remote background at screen size with the same blur as the default background.
     */
    private void loadBackground(String uri) {
        ImageLoader.loadImage(uri, backgroundView,
                new ResizeOptions(DeviceUtil.cachedWidth, DeviceUtil.cachedHeight),
                new BlurPostprocessor(this, 8));
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Storing the state first enables updateProgress, which ignores ticks until a state has
        // arrived.
        playbackState = state;
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                isPlaying = true;
                playIcon.setImageResource(R.drawable.alarm_pause);
                stopDialogLoading();
                startProgressTimer();

                // 停止循环震动，只再震动一次
                if (vibrator != null) {
                    vibrator.cancel();
                    if (!vibrated) {
                        vibrator.vibrate(vibratePattern, -1);
                        vibrated = true;
                    }
                }
                break;
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_PAUSED:
                playIcon.setImageResource(R.drawable.alarm_play);
                // Pausing or stopping halts the countdown, and the remaining-time text keeps its
                // last value until playback resumes.
                stopProgressTimer();
                break;
            case PlaybackStateCompat.STATE_ERROR:
                stopProgressTimer();
                ToastUtil.showToast(R.string.request_error);
                playIcon.setImageResource(R.drawable.alarm_play);
                break;
            default:
                break;
        }
    }

    /**
     * The metadata is only checked for null; the title, duration, store icon and ring maximum all
     * come from currentAudio, with the maximum in milliseconds to match updateProgress.
     */
    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        try {
            if (metadata != null && currentAudio != null) {
                roundProgressBar.setMax(currentAudio.getDurationInt() * 1000);
                titleText.setText(currentAudio.getTitle());
                timeText.setText(DateUtils.formatElapsedTime(currentAudio.getDuration()));
                if (currentAudio.isStore) {
                    storeIcon.setImageResource(R.drawable.icon_alarm_stored);
                } else {
                    storeIcon.setImageResource(R.drawable.icon_alarm_store);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the item is stored, shows the stored icon, sends the collect request and marks the
     * item; in every other case shows the unstored icon, and clears the item's flag when an item
     * exists.
     */
    @Override
    public void onStoreStatusChanged(boolean isSubscribe, boolean isSubscribeRequest) {
        if (isSubscribe && currentAudio != null) {
            storeIcon.setImageResource(R.drawable.icon_alarm_stored);
            if (currentAudio != null) {
                collectAudio(currentAudio.pid, currentAudio.mid, 6);
                currentAudio.setStore(true);
            }
        } else if (currentAudio != null) {
            currentAudio.setStore(false);
            storeIcon.setImageResource(R.drawable.icon_alarm_store);
        } else {
            storeIcon.setImageResource(R.drawable.icon_alarm_store);
        }
    }

    @Override
    public void onStoreFailed(String msg) {
        ToastUtil.showToast(msg);
    }

    public void onComplete() {
        finish();
    }

    /**
     * A null or empty list closes the page; otherwise a random item starts playing.
     */
    @Override
    public void onAudioListLoaded(List<AlarmAudioBean> audioBeanList) {
        this.audioList = audioBeanList;
        if (audioBeanList != null && !audioBeanList.isEmpty()) {
            playRandomAudio();
        } else {
            finish();
        }
    }

    public void onAudioListLoadedFailed(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(msg);
        }
        finish();
    }

    /**
     * The background URL is loaded blurred, and the title goes into the centre hint, which the
     * handler alternates with the date and week text.
     */
    @Override
    public void onAlarmDataLoaded(AlarmBgBean bean) {
        this.backgroundBean = bean;
        loadBackground(bean.imageUrl);
        centerHint.setText(bean.title);
    }

    @Override
    public void onAlarmDataFailed(String msg) {
        // A failed load falls back to the bundled blurred background, so the page never stays
        // without one.
        loadDefaultBackground();
    }

    @Override
    public void onAlarmRecLoaded(AlarmRecBean bean) {
        days = bean.days;
        // For example, a rate of 0.85 becomes 85.0, the form the share dialog and share page
        // receive.
        rate = bean.rate * 100;
    }

    public void onAlarmRecFailed(String msg) {
    }

    // 振铃之后随机播放音频
    private void playRandomAudio() {
        // nextInt(size) already gives 0 to size - 1, and the modulo by size + 1 leaves it
        // unchanged; for example, size 5 and draw 4 give 4 % 6 = 4. It needs a non-empty list,
        // which onAudioListLoaded checks before calling.
        currentIndex = new Random().nextInt(audioList.size()) % (audioList.size() + 1);
        currentAudio = audioList.get(currentIndex);
        if (currentAudio != null) {
            // A null imageUrl is replaced with an empty string before the item is passed to the
            // player.
            if (currentAudio.imageUrl == null) {
                currentAudio.imageUrl = "";
            }
            AudioManager.getInstance().playMusic(VopenApplicationLike.context(), currentAudio);
        }
    }

    /**
     * Moves to the next item and wraps to the start; for example, size 3 at index 2 goes to 3 and
     * then to 0. If that entry is null or its mid equals "mid", it reloads the list when the
     * network is up, and onAudioListLoaded then plays a random item; otherwise it shows a network
     * error.
     */
    public void change() {
        currentIndex++;
        if (audioList == null) {
            ToastUtil.showToast(R.string.network_error);
            return;
        }

        if (currentIndex >= audioList.size()) {
            currentIndex = 0;
        }

        currentAudio = audioList.get(currentIndex);
        if (currentAudio == null || currentAudio.getMid().equals("mid")) {
            if (NetworkUtil2.isNetworkAvailable(this)) {
                audioController.loadAudioList();
            } else {
                ToastUtil.showToast(R.string.network_error);
            }
        } else {
            if (currentAudio.imageUrl == null) {
                currentAudio.imageUrl = "";
            }
            AudioManager.getInstance().playMusic(VopenApplicationLike.context(), currentAudio);
        }
    }

    /**
     * True only when the player is playing and either reports no media id or reports one that
     * contains the current item's mid.
     */
    private boolean isCurrentAudioPlaying() {
        return AudioManager.getInstance().isPlaying()
                && (TextUtils.isEmpty(AudioManager.getInstance().getCurrentPlayMediaId())
                || (currentAudio != null
                && AudioManager.getInstance().getCurrentPlayMediaId().contains(currentAudio.getMid())));
    }

    /**
     * Holds the page only weakly, so delayed messages do not keep a finished page alive; messages
     * that arrive after the page is collected are dropped.
     */
    static class AlarmHandler extends Handler {
        private WeakReference<AlarmAlertScreenActivity> activityRef;

        AlarmHandler(AlarmAlertScreenActivity activity) {
            activityRef = new WeakReference<AlarmAlertScreenActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AlarmAlertScreenActivity act = activityRef.get();
            if (act == null) {
                return;
            }

            if (msg.what == MSG_PLAY_ANIMATION) {

                // Reschedules itself before swapping, so the 10-second loop runs until onDestroy
                // removes the message.
                sendEmptyMessageDelayed(MSG_PLAY_ANIMATION, 10000);
                // Whichever of the centre hint and the date and week layout is visible is hidden
                // with the out animation, and the other is shown with the in animation.
                if (act.centerHint.isShown()) {
                    act.centerHint.setVisibility(View.GONE);
                    act.centerHint.startAnimation(act.textOutAnimation);

                    act.centerTimeHintLayout.setVisibility(View.VISIBLE);
                    act.centerTimeHintLayout.startAnimation(act.textInAnimation);
                } else {
                    act.centerTimeHintLayout.setVisibility(View.GONE);
                    act.centerTimeHintLayout.startAnimation(act.textOutAnimation);

                    act.centerHint.setVisibility(View.VISIBLE);
                    act.centerHint.startAnimation(act.textInAnimation);
                }
            }
        }
    }
}
