/*
 * Runs the full-screen wake-up alarm, shown over the lock screen. It vibrates, sets the media
 * volume to the configured alarm level, and plays audio through AlarmService, whose callbacks
 * reach PlayerListener and drive the progress ring, title, remaining time and store icon. A chain
 * of network requests starts with the background request; success fetches record and reason data,
 * failure retries through the handler. The same handler swaps the center hint and the date/time
 * text every ten seconds. onDestroy stops the player and service, clears handler messages,
 * restores the saved volume and cancels vibration.
 */
package com.netease.vopen.alarm;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.activity.HomeActivity;
import com.netease.vopen.alarm.beans.AlarmBgBean;
import com.netease.vopen.alarm.beans.AlarmRecBean;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.bean.AudioBean;
import com.netease.vopen.audio.lib.AudioAction;
import com.netease.vopen.audio.lib.AudioPlayer2;
import com.netease.vopen.audio.lib.manager.AudioPlayerManager;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.prefs.store.ConfigCache;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.util.AlarmTextProvider;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.processor.BlurPostprocessor;
import com.netease.vopen.util.screen.ScreenInfo;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.PullDoorView;
import com.netease.vopen.view.progressbar.RoundProgressBar;

public class AlarmAlertScreenActivity extends BaseActivity implements View.OnClickListener,
        NetworkCallback {

    /**
     * Message codes for the handler at the end of the class, separate from the request ids that
     * networkCallBack switches on.
     */
    private static final int CENTER_HINT_SWITCH = 257;
    private static final int REQ_ALARM_BG_RETRY = 258;
    /**
     * Request ids given to NetworkManager and passed back as what to networkCallBack, which acts
     * only on REQ_ALARM_BG and REQ_ALARM_REC responses.
     */
    private static final int REQ_ALARM_BG = 0;
    private static final int REQ_ALARM_REASON = 1;
    private static final int REQ_ALARM_REC = 2;
    private static final int REQ_COLLECT = 3;

    private PullDoorView pullDoorView;
    private RoundProgressBar progressBar;
    private TextView centerHintView;
    private TextView centerTimeHint1View, centerTimeHint2View;
    private TextView timeView, titleView;
    private ImageView storeIconView, playIconView;
    private View centerTimeHintView;


    private View toolbarActionBar, backActionBar, settingActionBar;
    private View shareButton, closeHintLayout, closeHintIcon;
    private View changeLayout, storeLayout;
    private SimpleDraweeView backgroundView;

    private AlarmService alarmService;
    private PlayerListener playerListener = new PlayerListener();
    /**
     * Set by onPlay; onProgress ignores position updates until it is true.
     */
    private boolean playing = false;
    /**
     * Both come from the REQ_ALARM_REC response and stay 0 if it fails; the share dialog and
     * AlarmShareActivity show them.
     */
    private int shareDays = 0;
    private float shareRate = 0;
    /**
     * Read once in initListeners; it decides between pull-to-dismiss mode and toolbar mode.
     */
    boolean inKeyguardMode;
    private Animation closeAnimation = null;
    private AudioBean audio;
    /**
     * Music stream volume from before the alarm raised it, written back in onDestroy.
     */
    private int originalVolume = 0;
    /**
     * Counts background request retries; networkCallBack stops retrying once it reaches 3.
     */
    private int retryCount = 0;
    /**
     * Static, so the 500 ms change-button debounce also spans a new instance of this screen.
     */
    private static long lastChangeClickTime = 0;
    /**
     * Null until PlayerListener.onPlayerCreated, so the play button does nothing before that.
     */
    private AudioPlayer2 audioPlayer;
    private AlarmBgBean alarmBackground;
    private Vibrator vibrator;
    private long remainingSeconds = 0;
    /**
     * Makes sure the single pass of the pattern in onPlay runs only on the first play.
     */
    private boolean vibrated = false;
    /**
     * Alternating off/on milliseconds: wait 250, vibrate 1000, wait 250, vibrate 1000; repeat
     * index 2 loops the last pair.
     */
    long[] vibratePattern = {250, 1000, 250, 1000};
    private Animation enterAnimation;
    private Animation exitAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window win = getWindow();
        // Stops whatever audio is playing before the alarm audio starts.
        AudioAction.stopPlayback();
        // Wake the screen and show the alarm above the lock screen
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_alarm_alert_screen);
        initViews();
        initListeners();
        // Creates alarmService, so it must run before onStart and onResume, which call it.
        startAlarm();
        // The first hint swap comes ten seconds later, and the handler then schedules each next
        // one.
        handler.sendEmptyMessageDelayed(CENTER_HINT_SWITCH, 10 * 1000);

        // Loaded here, before the first swap message arrives ten seconds later, so the handler
        // never finds them null.
        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.text_bottom_in);
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.text_fade_out);
        Analytics.onEvent(this, "rdp_invokeTimes", null);
    }

    private void initViews() {
        pullDoorView = (PullDoorView) findViewById(R.id.pull_view);
        progressBar = (RoundProgressBar) findViewById(R.id.round_progressbar);
        closeHintLayout = findViewById(R.id.ll_close_hint);
        closeHintIcon = findViewById(R.id.iv_close_hint);
        centerHintView = (TextView) findViewById(R.id.center_hint);
        timeView = (TextView) findViewById(R.id.tv_time);
        titleView = (TextView) findViewById(R.id.tv_title);
        storeIconView = (ImageView) findViewById(R.id.toolbar_store_icon);
        playIconView = (ImageView) findViewById(R.id.toolbar_play_icon);
        toolbarActionBar = findViewById(R.id.toolbar_actionbar);
        backActionBar = findViewById(R.id.back_actionbar);
        settingActionBar = findViewById(R.id.setting_actionbar);
        centerTimeHintView = findViewById(R.id.center_time_hint);
        centerTimeHint1View = (TextView) findViewById(R.id.center_time_hint_1);
        centerTimeHint2View = (TextView) findViewById(R.id.center_time_hint_2);
        centerTimeHintView = findViewById(R.id.center_time_hint);
        shareButton = findViewById(R.id.alarm_btn_share);
        changeLayout = findViewById(R.id.toolbar_change_ll);
        storeLayout = findViewById(R.id.toolbar_store_ll);
        backgroundView = (SimpleDraweeView) findViewById(R.id.alarm_background);
    }

    private void initListeners() {
        // True while the lock screen is shown, so the screen is dismissed by pulling instead of
        // through the toolbar.
        inKeyguardMode = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE))
                .inKeyguardRestrictedInputMode();
        // Locked: toolbar and share are hidden, and pulling the door away fades the screen out,
        // opens HomeActivity and closes the alarm.
        if (inKeyguardMode) {
            toolbarActionBar.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            closeHintLayout.setVisibility(View.VISIBLE);
            pullDoorView.setOnFadeOutListener(new PullDoorView.OnFadeOutListener() {
                @Override
                public void onFadeOut() {
                    goHome();
                    finish();
                }
            });
            // Animates the close hint arrow; onDestroy cancels it.
            closeAnimation = AnimationUtils.loadAnimation(VopenApp.appContext, R.anim.up_close);
            closeHintIcon.setAnimation(closeAnimation);
            closeAnimation.startNow();
        } else {
            shareButton.setOnClickListener(this);
            backActionBar.setOnClickListener(this);
            settingActionBar.setOnClickListener(this);
            // Unlocked: pulling is disabled, and the back and settings buttons close the screen
            // instead.
            pullDoorView.setPullEnabled(false);
        }

        progressBar.setStartPoint(-90);
        playIconView.setOnClickListener(this);
        changeLayout.setOnClickListener(this);
        storeLayout.setOnClickListener(this);
        // isInMultiWindowMode exists only from API 24 (N), hence the version check; the progress
        // ring is hidden in split-screen mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            findViewById(R.id.round_progressbar_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.round_progressbar_layout).setVisibility(View.VISIBLE);
        }
    }

    private void startAlarm() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Repeats until onPlay, onAudioInfo or onDestroy cancels it.
        vibrator.vibrate(vibratePattern, 2);

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Saves the current music volume, then applies the configured alarm volume; flag 0 shows
        // no volume UI.
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ConfigCache.getAlarmVolume(), 0);
        alarmService = new AlarmService(this);
        alarmService.setPlayerListener(playerListener);
        alarmService.start();
        // First step of the request chain; its result arrives in networkCallBack under
        // REQ_ALARM_BG.
        NetworkManager.getInstance().get(this, REQ_ALARM_BG, null, ApiUrls.ALARM_BACKGROUND);
        // Text for the center time hint, which the handler alternates with the center hint.
        centerTimeHint1View.setText(AlarmTextProvider.getTimeText());
        centerTimeHint2View.setText(AlarmTextProvider.getDateText());
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_btn_share:
                showShareDialog();
                Analytics.onEvent(this, "rdp_share_click", null);
                break;
            case R.id.toolbar_store_ll:
                alarmService.toggleStore();
                break;
            case R.id.toolbar_play_icon:
                // Toggles only from a playing or paused state; any other player state leaves the
                // click with no effect.
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    } else if (audioPlayer.isPaused()) {
                        audioPlayer.resume();
                    }
                }
                break;
            case R.id.toolbar_change_ll:
                // Debounce: with an accepted click at t=1000 ms, a click at 1300 is ignored (300
                // is not over 500) and a click at 1600 changes the audio.
                if (System.currentTimeMillis() - lastChangeClickTime > 500) {
                    alarmService.changeAudio();
                    Analytics.onEvent(this, "rdp_change_click", null);
                    lastChangeClickTime = System.currentTimeMillis();
                }
                break;
            case R.id.back_actionbar:
                finish();
                break;
            // Opens the alarm settings and closes the alarm screen.
            case R.id.setting_actionbar:
                AlarmSettingActivity.start(this);
                Analytics.onEvent(VopenApp.appContext, "sp_reminder_click", null);
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passes the lifecycle on to alarmService, which startAlarm created in onCreate.
        alarmService.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        alarmService.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resets the shared player manager before this screen's own player and service are torn
        // down.
        AudioPlayerManager.getInstance().reset();

        // All teardown steps share one try, so an exception in any step skips the steps after it.
        try {
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
            alarmService.stop();
            alarmService.release();
            // Stops the ten-second hint loop and any pending background retry, which would
            // otherwise fire after the activity is gone.
            handler.removeCallbacksAndMessages(null);
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Puts back the music volume saved in startAlarm.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            if (closeAnimation != null)
                closeAnimation.cancel();
            if (vibrator != null)
                vibrator.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPreExecute(int what) {

    }

    @Override
    public void networkCallBack(int what, Bundle params, NetResponse response) {
        switch (what) {
            case REQ_ALARM_BG:
                // On HTTP 200, either the parsed background or the bundled default is shown, and
                // the record and reason requests go out in both cases.
                if (response.code == 200) {
                    alarmBackground = response.parse(AlarmBgBean.class);
                    if (alarmBackground != null) {
                        loadBackground(alarmBackground.imageUrl);
                        centerHintView.setText(alarmBackground.title);
                    } else {
                        loadDefaultBackground();
                    }
                    NetworkManager.getInstance().get(this, REQ_ALARM_REC,
                            null, ApiUrls.ALARM_RECORD + ScreenInfo.getScreenParams(this));
                    NetworkManager.getInstance().get(this, REQ_ALARM_REASON,
                            null, ApiUrls.ALARM_REASON + ScreenInfo.getScreenParams(this));
                } else {
                    // Example: failures one, two and three each schedule a retry after 2 s,
                    // raising retryCount from 0 to 3; a fourth failure loads the default. While
                    // offline, the default shows at once and retries go on, so a later success
                    // replaces it.
                    if (retryCount < 3) {
                        handler.sendEmptyMessageDelayed(REQ_ALARM_BG_RETRY, 2 * 1000);
                        retryCount++;
                        if (!NetUtils.isConnected(this)) {
                            loadDefaultBackground();
                        }
                    } else {
                        loadDefaultBackground();
                    }
                }
                break;
            case REQ_ALARM_REC:
                if (response.code == 200) {
                    AlarmRecBean bean = response.parse(AlarmRecBean.class);
                    if (bean != null) {
                        shareDays = bean.days;
                        // Converts the fraction to a percentage: rate 0.85 gives 85.0 for the
                        // share text.
                        shareRate = bean.rate * 100;
                    }
                }
                break;
        }
    }

    @Override
    public void onCancelled(int what) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Receives player events from AlarmService and keeps the alarm UI in step with playback.
     */
    public class PlayerListener implements AudioAction.AudioPlayerListener {

        @Override
        public void onPlayerCreated(AudioPlayer2 player) {
            // Kept so that the play button can pause or resume this player.
            audioPlayer = player;
            alarmService.setPlayMode(257);
        }

        @Override
        public void onProgress(final long position) {
            if (playing && audio != null) {
                // Position is in milliseconds, matching the maximum of duration * 1000 set in
                // onAudioChanged.
                progressBar.setProgress((int) (position));
                // duration is in seconds: duration 300 and position 61500 ms give 300 - 61 = 239,
                // shown as 03:59; the value is clamped at 0.
                remainingSeconds = audio.duration - position / 1000;
                if (remainingSeconds < 0)
                    remainingSeconds = 0;
                timeView.setText(DateUtils.formatElapsedTime(remainingSeconds));
            }
        }

        @Override
        public void onBufferingUpdate(int percentage) {
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onPlay() {
            // The first play replaces the looping vibration with one pass of the pattern; later
            // plays, such as a resume or a changed audio, only cancel vibration.
            playing = true;
            playIconView.setImageResource(R.drawable.alarm_pause);
            if (vibrator != null) {
                vibrator.cancel();
                if (!vibrated) {
                    vibrator.vibrate(vibratePattern, -1);
                    vibrated = true;
                }
            }
        }

        @Override
        public void onComplete() {
            // When the alarm audio ends, playback stops, HomeActivity opens and the alarm screen
            // closes.
            AudioAction.stopPlayback();
            goHome();
            finish();
        }

        @Override
        public void onPause() {
            playIconView.setImageResource(R.drawable.alarm_play);
        }

        @Override
        public void onError(String error) {
            ToastUtil.show(R.string.request_error);
            playIconView.setImageResource(R.drawable.alarm_play);
        }

        @Override
        public void onAudioChanged(String error) {
            try {
                AudioBean bean = (AudioBean) alarmService.getCurrentAudio();
                // Refreshes the UI only when the audio id changes; a null current audio throws
                // here or at audio.duration, and the catch leaves the UI unchanged.
                if (audio == null || (audio != null && !audio.mid.equals(bean.mid))) {
                    audio = bean;
                    // Progress is counted in milliseconds, while duration is in seconds.
                    progressBar.setMax(audio.duration * 1000);
                    titleView.setText(audio.getTitle());
                    timeView.setText(DateUtils.formatElapsedTime(audio.duration));
                    if (audio.isStore) {
                        storeIconView.setImageResource(R.drawable.icon_alarm_stored);
                    } else {
                        storeIconView.setImageResource(R.drawable.icon_alarm_store);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A true update marks the audio as stored and posts a collect request; false only resets
         * the icon.
         */
        public void onStoreChanged(boolean update) {
            if (update && audio != null) {
                storeIconView.setImageResource(R.drawable.icon_alarm_stored);
                if (audio != null) {
                    collectAudio(audio.pid, audio.mid, 6);
                }
            } else {
                storeIconView.setImageResource(R.drawable.icon_alarm_store);
            }
        }

        /**
         * Sets the progress range, title and time from values passed in directly, and stops any
         * ongoing vibration.
         */
        public void onAudioInfo(int duration, String title) {
            progressBar.setMax(duration * 1000);
            titleView.setText(title);
            timeView.setText(DateUtils.formatElapsedTime(duration));
            if (vibrator != null) {
                vibrator.cancel();
            }
        }
    }

    /**
     * Logs the click, posts the collect request under REQ_COLLECT (its response is not handled in
     * networkCallBack) and reports a play stat for the audio.
     */
    private void collectAudio(String pid, String mid, final int playerType) {
        Analytics.onEvent(this, "rdp_collect_click", null);

        NetworkManager.getInstance().post(this, REQ_COLLECT,
                null, ApiUrls.COLLECT,
                VopenApp.getInstance().buildRequestParams(pid, mid), null);

        StatsReporter.reportPlay(pid, mid, playerType, 0, 4);
    }

    /**
     * The dialog text uses shareDays and shareRate as they are at that moment. OK needs storage
     * permission; once it is granted, days, rate and the background URL go to AlarmShareActivity
     * under keys d, p and i. If permission is refused, the dialog stays open.
     */
    public void showShareDialog() {
        DialogUtil.showDialog(this, R.layout.dialog_alarm_share_style, new DialogUtil.DialogCallback() {
            @Override
            public void onDialogCreated(final Dialog dialog) {
                TextView desc = (TextView) dialog.findViewById(R.id.desc_tv);
                TextView okButton = (TextView) dialog.findViewById(R.id.ok_tv);
                String content1 = getString(R.string.alarm_share_description3, shareDays, shareRate);
                String content2 = getString(R.string.alarm_share_description4);
                desc.setText(content1.concat(content2));
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestSDCardPermission(new PermissionCallback() {
                            @Override
                            public void granted() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("d", shareDays);
                                bundle.putFloat("p", shareRate);
                                if (alarmBackground != null) {
                                    bundle.putString("i", alarmBackground.imageUrl);
                                }
                                AlarmShareActivity.start(AlarmAlertScreenActivity.this, bundle);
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

    /**
     * NEW_TASK is needed because the alarm can run with no task of its own; CLEAR_TOP removes
     * activities above an existing HomeActivity.
     */
    private void goHome() {
        Intent intent2 = new Intent(AlarmAlertScreenActivity.this, HomeActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent2);
    }

    /**
     * Loads the bundled drawable through a res: URI, scaled to the screen and blurred like the
     * remote background. Passing the old controller lets Fresco reuse it.
     */
    private void loadDefaultBackground() {
        ResizeOptions resizeOptions = new ResizeOptions(ScreenUtils.screenWidth, ScreenUtils.screenHeight);
        Uri uri = new Uri.Builder().scheme("res")
                .path(String.valueOf(R.drawable.break_home_bg))
                .build();
        BlurPostprocessor blurProcessor = new BlurPostprocessor(this, 8);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(blurProcessor)
                .setResizeOptions(resizeOptions)
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(backgroundView.getController())
                .build();
        backgroundView.setController(controller);
    }

    /**
     * Same screen-size resize and blur as the default background, applied to the server image.
     */
    private void loadBackground(String url) {
        ResizeOptions resizeOptions = new ResizeOptions(ScreenUtils.screenWidth, ScreenUtils.screenHeight);
        BlurPostprocessor blurProcessor = new BlurPostprocessor(this, 8);
        ImageLoader.load(url, backgroundView, resizeOptions, blurProcessor);
    }

    /**
     * Created with the activity on the main thread, so messages run on the UI thread and may touch
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CENTER_HINT_SWITCH:
                    // Reschedules itself first, so the swap repeats every ten seconds until
                    // onDestroy clears the queue.
                    sendEmptyMessageDelayed(CENTER_HINT_SWITCH, 10 * 1000);
                    // Whichever of the two center views is showing fades out while the other
                    // slides in.
                    if (centerHintView.isShown()) {
                        centerHintView.setVisibility(View.GONE);
                        centerHintView.startAnimation(exitAnimation);
                        centerTimeHintView.setVisibility(View.VISIBLE);
                        centerTimeHintView.startAnimation(enterAnimation);
                    } else {
                        centerTimeHintView.setVisibility(View.GONE);
                        centerTimeHintView.startAnimation(exitAnimation);
                        centerHintView.setVisibility(View.VISIBLE);
                        centerHintView.startAnimation(enterAnimation);
                    }
                    break;
                case REQ_ALARM_BG_RETRY:
                    // Sends the same background request again; its result goes back through
                    // networkCallBack, which checks retryCount.
                    NetworkManager.getInstance().get(AlarmAlertScreenActivity.this,
                            REQ_ALARM_BG, null, ApiUrls.ALARM_BACKGROUND);
                    break;
            }
        }
    };
}
