/*
 * Shows the audio playback screen: it inflates the player layout, turns taps into commands on an
 * AudioPlayer and redraws itself from playback events. The player becomes known only when
 * onInfoReady fires on the callback from getPlaybackCallback, and the bound media is replaced only
 * in onMediaIdChanged, so most click branches first check for null. Shared fields such as
 * playPositionMs, isSeeking, hasPlayError and isPreparing link those events to the seek bar, the
 * seek buttons and the play button. A subtitle overlay over a blurred snapshot of the header holds
 * a screen wake lock while it is open. The internal uiHandler runs the timed work: hiding the seek
 * buttons, pulsing the subtitle hint and capturing or applying the blur, while host-side actions
 * go through PlayerControlListener.
 */
package com.netease.vopen.audio.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.lib.AudioPlayer;
import com.netease.vopen.audio.lib.PositionProvider;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.audio.lib.playmode.RandomPlayMode;
import com.netease.vopen.audio.lib.playmode.SequentialPlayMode;
import com.netease.vopen.audio.lib.playmode.SinglePlayMode;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.feature.audio.db.AudioRecordDao;
import com.netease.vopen.feature.audio.subtitle.AudioSubtitleView;
import com.netease.vopen.feature.audio.subtitle.SubtitleClickListener;
import com.netease.vopen.feature.audio.subtitle.text.AudioTextSubtitleView;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.cmt.mcmt.MinitesCmtDetailActivity;
import com.netease.vopen.cmt.ncmt.CmtDetailActivity;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.storage.StorageUtils;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.BlurTask;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 功能：显示音频播放界面
 */
public class AudioPlayerView extends RelativeLayout implements View.OnClickListener,
        AudioPlayerManager.AudioManagerListener {
    private static final String TAG = AudioPlayerView.class.getSimpleName();

    /**
     * These view references are looked up once in initView from the inflated layout; the public
     * ones can be read and restyled by the hosting screen.
     */
    public ImageView defaultAvatar;
    public SimpleDraweeView roundAvatar;
    public View roundContainer;
    public RelativeLayout displayHeader;
    public ImageView playPauseButton;
    public ImageView nextButton;
    public ImageView previousButton;
    public ImageView orderButton;
    public ImageView playListButton;
    public TextView timeNowText;
    public TextView timeTotalText;
    public SeekBar progressBar;
    private View controlLayout;

    /**
     * Each height is reported once, from a global layout listener that removes itself after its
     * first call, and only if a listener was set before that first layout pass.
     */
    public interface OnSizeChangedListener {
        void onControlHeightChanged(int controlHeight);

        void onHeaderHeightChanged(int headerHeight);
    }

    // 控制按钮相关
    private View actionLayout;
    /**
     * Revealed when a seek-bar drag starts; uiHandler message 0 hides it again five seconds after
     * the last drag or skip tap.
     */
    private View btnBgView;
    private View btnLayout;
    private View backwardButton;
    private View forwardButton;
    /**
     * Each tap moves to the next entry of speedValues, wrapping around.
     */
    private View speedLayout;
    private TextView speedText;

    //  评论
    private View cmtLayout;
    private TextView cmtCountText;
    private ImageView storeButton;
    private ImageView downloadButton;
    /**
     * Its visibility is the downloaded marker: the download click handler reads isShown() to
     * decide between "already cached" and starting a download.
     */
    private ImageView downloadSwitch;

    /**
     * List-style subtitle overlay; it is the only view that receives the playback time in
     * onPositionChanged.
     */
    private AudioSubtitleView subtitleView;
    /**
     * Single-text subtitle overlay, used when the media has no subtitle list.
     */
    private AudioTextSubtitleView subtitleTextView;

    /**
     * Besides drawing the blurred header, its visibility is what the code reads as "a subtitle
     * overlay is open" in startRotate, stopRotate, onWindowVisibilityChanged and uiHandler message
     * 0.
     */
    private ImageView blurBackground;
    /**
     * Pulsed by uiHandler messages 1 and 2 after preparation finishes for media that has
     * subtitles.
     */
    private TextView subtitleHint;
    /**
     * Plan-mode status row: hidden while a subtitle overlay is open and filled by setPlanState or
     * by the locked-unit branch of onMediaIdChanged.
     */
    private View planCountdownLayout;
    private TextView planHintText;
    private TextView planCompletedText;

    /**
     * Host callbacks set through setCallback; every use is null-checked, so the view still works
     * without one, though downloads are then refused.
     */
    private PlayerControlListener playerControl;

    /**
     * 是否学习计划模式
     */
    private boolean isPlanMode = false;

    /**
     * Media currently bound to the view, assigned only in onMediaIdChanged (bindMedia may also
     * update its store flag).
     */
    private IMediaBean mediaBean;
    /**
     * Null until onInfoReady supplies it; the speed and skip buttons show an error toast while it
     * is null.
     */
    private AudioPlayer player;
    /**
     * True while the user drags the seek bar, so onPositionChanged does not move the thumb under
     * the finger; also set after a stop-after-current completion and cleared by onPlayStarted.
     */
    private boolean isSeeking = false;
    /**
     * Set by onError and cleared by onMediaIdChanged; while set, a play-button tap asks the host
     * to retry.
     */
    private boolean hasPlayError = false;
    /**
     * Set through setPreparing; while true, the play button means retry and onMediaIdChanged
     * ignores media switches.
     */
    private boolean isPreparing = false;
    /**
     * Last known playback position in milliseconds, updated by position callbacks, by the seek bar
     * on release and by the skip buttons when playback is paused.
     */
    private long playPositionMs = 0;

    /**
     * speedValues and speedLabels are parallel arrays, and speedIndex points into both. A tap at
     * index 4 (2.0x) makes it 5, 5 % 5 = 0 selects 0.7f, and formatSpeed(0.7f) then stores index 0
     * back, so the counter does not keep growing.
     */
    private float[] speedValues = new float[]{0.7f, 1.0f, 1.25f, 1.5f, 2.0f};
    private String[] speedLabels = new String[]{"0.7x", "1.0x", "1.25x", "1.5x", "2.0x"};
    private int speedIndex = 1;

    /**
     * Shared by both subtitle views as the close action for an overlay opened by showSubtitleList
     * or showSubtitleText: it releases the wake lock taken there, fades out the blurred background
     * and restores the plan countdown row in plan mode.
     */
    private SubtitleClickListener subtitleCallback = new SubtitleClickListener() {
        @Override
        public void onLrcClick() {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }

            blurBackground.startAnimation(fadeOutAnim);
            blurBackground.setVisibility(GONE);
            if (isPlanMode) {
                planCountdownLayout.setVisibility(VISIBLE);
            }
            setActionVisible(btnLayout.getVisibility() == VISIBLE);
            if (isPlanMode) {
                planCountdownLayout.setVisibility(VISIBLE);
            }
            setActionVisible(btnLayout.getVisibility() == VISIBLE);
        }
    };

    public AudioPlayerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so initView runs once per instance.
     */
    public AudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 接口类:播放控制器
     */
    public interface PlayerControlListener {
        /**
         * The view does not change the like icon itself; the host is expected to call setLikeState
         * with the new state.
         */
        void onStoreClicked();

        /**
         * 设置音频媒体资源
         *
         * @param mediaBean AudioBean
         */
        void onMediaChanged(IMediaBean mediaBean);

        /**
         * 设置音频下载点击操作
         */
        void onDownloadClicked();

        /**
         * Called after switchPlayOrder has already applied the new mode and icon.
         */
        void onPlayOrderClicked();

        void onPlayListClicked();

        /**
         * Requested when the play button is tapped while preparing or after a playback error.
         */
        void onRetryClicked();

        void onShare();

        /**
         * Consulted before starting or resuming, and from onBuffering and onMediaIdChanged; a
         * false result dismisses the loading dialog and leaves the play button enabled with the
         * play icon.
         */
        boolean isPlayAllowed();

        /**
         * 点击"去分享"
         */
        void onPlanDirectoryClicked(int planId, int directoryId, String directoryTitle);
    }

    /**
     * Pixel edge used both for the avatar image request size and the decode resize options; read
     * from dimensions in initView.
     */
    private int avatarSizePx;

    private void initView(Context context) {
        // Inflated with attachToRoot true, so the layout's views become children of this
        // RelativeLayout and findViewById on this view finds them.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.audio_player_view_layout, this, true);
        actionLayout = v.findViewById(R.id.action_view);
        cmtLayout = v.findViewById(R.id.audio_cmt);
        cmtCountText = (TextView) v.findViewById(R.id.tv_cmt_count);
        storeButton = (ImageView) v.findViewById(R.id.audio_store);
        downloadButton = (ImageView) v.findViewById(R.id.audio_download);
        downloadSwitch = (ImageView) v.findViewById(R.id.iv_download_switch);
        displayHeader = (RelativeLayout) v.findViewById(R.id.display_header);
        roundAvatar = (SimpleDraweeView) v.findViewById(R.id.round_avatar);
        defaultAvatar = (ImageView) v.findViewById(R.id.default_avatar);
        roundContainer = v.findViewById(R.id.round_container);
        controlLayout = v.findViewById(R.id.audio_control);
        playPauseButton = (ImageView) v.findViewById(R.id.iv_play_pause);
        nextButton = (ImageView) v.findViewById(R.id.iv_play_next);
        previousButton = (ImageView) v.findViewById(R.id.iv_play_previous);
        orderButton = (ImageView) v.findViewById(R.id.iv_audio_play_order);
        playListButton = (ImageView) v.findViewById(R.id.iv_play_list_txt);
        timeNowText = (TextView) v.findViewById(R.id.time_now_text);
        timeTotalText = (TextView) v.findViewById(R.id.time_total_text);
        progressBar = (SeekBar) v.findViewById(R.id.play_progress);
        this.btnBgView = v.findViewById(R.id.btn_bg);
        this.btnLayout = v.findViewById(R.id.btn_layout);
        this.subtitleView = (AudioSubtitleView) v.findViewById(R.id.subtitle_view);
        this.subtitleTextView = (AudioTextSubtitleView) v.findViewById(R.id.subtitle_text_view);
        this.backwardButton = findViewById(R.id.player_backward_img);
        this.forwardButton = findViewById(R.id.player_forward_img);
        this.blurBackground = (ImageView) findViewById(R.id.blur_bg);
        this.subtitleHint = (TextView) findViewById(R.id.subtitle_hint);
        this.speedLayout = findViewById(R.id.audio_speed);
        this.speedText = (TextView) findViewById(R.id.tv_speed);
        planCountdownLayout = findViewById(R.id.plan_audio_countdown);
        planHintText = (TextView) findViewById(R.id.plan_audio_countdown_hint);
        planCompletedText = (TextView) findViewById(R.id.plan_audio_completed);

        // formatSpeed also syncs speedIndex to the manager's current speed, so the first speed tap
        // advances from the real speed.
        this.speedText.setText(formatSpeed(AudioPlayerManager.getInstance().getSpeed()));
        // Both subtitle views share one callback, so closing either overlay runs the same cleanup.
        this.subtitleView.setCallback(subtitleCallback);
        this.subtitleTextView.setCallback(subtitleCallback);

        roundContainer.setOnClickListener(this);
        cmtLayout.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playListButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        displayHeader.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(seekBarListener);

        // The listener removes itself after its first call, so later header size changes are not
        // reported.
        displayHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (sizeListener != null) {
                    sizeListener.onHeaderHeightChanged(displayHeader.getHeight());
                }
                displayHeader.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        controlLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (sizeListener != null) {
                    sizeListener.onControlHeightChanged(controlLayout.getHeight());
                }
                controlLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // 注册下载监听
        AudioPlayerManager.getInstance().setListener(this);
        // 判断是否多窗口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ((Activity) getContext()).isInMultiWindowMode()) {
            // The header with the avatar is hidden in multi-window mode on API 24 and above; the
            // Activity cast above requires the view to be created with an Activity context.
            displayHeader.setVisibility(View.GONE);
        } else {
            displayHeader.setVisibility(View.VISIBLE);
        }
        // 初始化进度显示
        progressBar.setProgress(0);

        // Kept hidden until an overlay opens, because its visibility is read elsewhere as the
        // overlay-open flag.
        this.blurBackground.setVisibility(GONE);

        // Runs once after the first layout, when the measured height is known, to size the avatar
        // ring; the listener is removed first so the size change it causes does not trigger it
        // again.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int measuredHeight = AudioPlayerView.this.getMeasuredHeight();
                adjustLayoutSize(measuredHeight);
            }
        });

        // The fade animations are single shared instances, reused by the subtitle views and the
        // blurred background.
        avatarSizePx = getResources().getDimensionPixelSize(R.dimen.audio_round_avatar_w);
        fadeInAnim.setDuration(800);
        fadeOutAnim.setDuration(800);
        powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen on; it is acquired when a subtitle overlay opens and
        // released on close, on detach, or when the window is hidden.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Audio Lock");
    }

    /**
     * Fits the avatar ring into the space left above the action and control bars. Example, not in
     * plan mode: measured 1600, bars 400, screen width 1080 gives h = 1200, clamped to 1080, times
     * 9/10 gives 972, and the avatar gets 972 * 60 / 100 = 583. isPlanMode is read when this runs,
     * so enablePlanMode must come before the first layout for the plan row height to be
     * subtracted.
     */
    private void adjustLayoutSize(int measuredHeight) {
        int smallHeight = (int) (getResources().getDimension(R.dimen.audio_action_view_height) +
                getResources().getDimension(R.dimen.audio_control_view_height));

        int planStateHeight = (int) getResources().getDimension(R.dimen.audio_plan_state_height);
        int h = measuredHeight - smallHeight - (!isPlanMode ? 0 : planStateHeight);
        int largeHeight = ScreenUtils.getScreenWidth(getContext());
        // The ring is never larger than the screen width.
        h = h >= largeHeight ? largeHeight : h;
        if (!isPlanMode) {
            h = h * 9 / 10;
        }

        int innerSize = h * 60 / 100;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roundContainer.getLayoutParams();
        params.width = h;
        params.height = h;
        roundContainer.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) roundAvatar.getLayoutParams();
        params.width = innerSize;
        params.height = innerSize;
        roundAvatar.setLayoutParams(params);
        // defaultAvatar receives the same params object as roundAvatar, so both placeholders
        // always share one size.
        defaultAvatar.setLayoutParams(params);
    }

    /**
     * 显示歌词列表
     */
    private void showSubtitleList() {
        // Opens the list subtitle overlay: it loads subtitles or an empty state, puts a cached or
        // newly captured header blur behind it, hides the action row and takes the wake lock. With
        // no bound media only the empty overlay fades in and none of the other steps run.
        subtitleView.startAnimation(fadeInAnim);
        subtitleView.setVisibility(VISIBLE);
        if (mediaBean != null) {
            List<VideoSubTitleInfo> subtitles = mediaBean.getSubList();
            if (subtitles == null || subtitles.isEmpty()) {
                subtitleView.showNoSubtitle(mediaBean.getPid(), mediaBean.getMid());
            } else {
                subtitleView.loadSubtitles(subtitles, mediaBean.getPid(), mediaBean.getMid(), mediaBean.getPNumber());
            }

            // The blur is cached in a soft reference that the system may clear, so a missing or
            // cleared reference triggers a new capture; that capture finishes asynchronously and
            // is applied through uiHandler message 3.
            if (blurBitmapRef == null) {
                captureHeaderBlur();
            } else {
                Bitmap blurBitmap = blurBitmapRef.get();
                if (blurBitmap == null) {
                    captureHeaderBlur();
                } else {
                    blurBackground.setImageBitmap(blurBitmap);
                }
            }
            // setActionVisible(true) makes the action row invisible while the overlay is up.
            setActionVisible(true);
            if (isPlanMode) {
                planCountdownLayout.setVisibility(INVISIBLE);
            }

            blurBackground.startAnimation(fadeInAnim);
            blurBackground.setVisibility(VISIBLE);
            // When audio is playing, the rotation is restarted on the avatar and also started on
            // the now visible blurred background, so both turn together.
            if (player != null && player.isPlaying()) {
                roundAvatar.clearAnimation();
                roundAvatar.animate()
                        .rotation(214748)
                        .setDuration(5965232)
                        .setInterpolator(new LinearInterpolator());

                blurBackground.animate()
                        .rotation(214748)
                        .setDuration(5965232)
                        .setInterpolator(new LinearInterpolator());
            }
            // Released again by the subtitle close callback, onDetachedFromWindow or
            // onWindowVisibilityChanged.
            wakeLock.acquire();
        }

    }

    /**
     * Same flow as showSubtitleList, but for the single-text subtitle view; it is chosen when the
     * media has no subtitle list and shows its own empty state when no text subtitle exists
     * either.
     */
    private void showSubtitleText() {
        subtitleTextView.startAnimation(fadeInAnim);
        subtitleTextView.setVisibility(VISIBLE);
        if (mediaBean != null) {
            VideoSubTitleInfo subtitle = mediaBean.getSubTxt();
            if (subtitle == null) {
                subtitleTextView.showNoSubtitle(mediaBean.getPid(), mediaBean.getMid());
            } else {
                subtitleTextView.loadSubtitle(subtitle, mediaBean.getPid(), mediaBean.getMid(), mediaBean.getPNumber());
            }

            if (blurBitmapRef == null) {
                captureHeaderBlur();
            } else {
                Bitmap blurBitmap = blurBitmapRef.get();
                if (blurBitmap == null) {
                    captureHeaderBlur();
                } else {
                    blurBackground.setImageBitmap(blurBitmap);
                }
            }
            setActionVisible(true);
            if (isPlanMode) {
                planCountdownLayout.setVisibility(INVISIBLE);
            }

            blurBackground.startAnimation(fadeInAnim);
            blurBackground.setVisibility(VISIBLE);
            if (player != null && player.isPlaying()) {
                roundAvatar.clearAnimation();
                roundAvatar.animate()
                        .rotation(214748)
                        .setDuration(5965232)
                        .setInterpolator(new LinearInterpolator());
                blurBackground.animate()
                        .rotation(214748)
                        .setDuration(5965232)
                        .setInterpolator(new LinearInterpolator());
            }
            wakeLock.acquire();
        }

    }

    /**
     * Draws the header into an ARGB_4444 bitmap and hands it to BlurTask; the result is stored in
     * blurBitmapRef and applied on the UI thread through message 3. A header that is not laid out
     * (height 0, for example when hidden in multi-window mode) yields no capture, and any failure
     * leaves the previous blur in place.
     */
    private void captureHeaderBlur() {
        if (displayHeader.getHeight() <= 0) return;

        try {
            Bitmap bitmap = Bitmap.createBitmap(displayHeader.getWidth(), displayHeader.getHeight(), Bitmap
                    .Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            displayHeader.draw(canvas);
            new BlurTask(displayHeader.getWidth(), displayHeader.getHeight(), new BlurTask.BlurCallback() {
                @Override
                public void onBlurred(Bitmap bitmap) {
                    blurBitmapRef = new SoftReference<>(bitmap);
                    uiHandler.sendEmptyMessage(3);
                }
            }).blur(bitmap);
        } catch (Exception e) {
        }
    }

    /**
     * Receives header and control heights once each; must be set before the first layout to get
     * them.
     */
    private OnSizeChangedListener sizeListener;

    protected PowerManager powerManager;
    protected PowerManager.WakeLock wakeLock;

    /**
     * Shows or dismisses the loading dialog; the context must be an Activity because the dialog is
     * built on it.
     */
    private void setLoading(boolean loading) {
        Logger.d(TAG, "SHOW LOADING: " + loading);
        if (loading) {
            showLoadingDialog((Activity) getContext());
        } else {
            dismissLoading();
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        sizeListener = listener;
    }

    /**
     * Inverse mapping: true makes the action row INVISIBLE, false makes it VISIBLE. Callers pass
     * true while an overlay or the seek buttons are shown.
     */
    public void setActionVisible(boolean show) {
        actionLayout.setVisibility(show ? INVISIBLE : VISIBLE);
    }

    /**
     * Applies one enabled state to the order, previous, backward, next and play controls.
     */
    public void updateControlStates(boolean enabled) {
        setOrderEnabled(enabled);
        setPreviousEnabled(enabled);
        setBackwardEnabled(enabled);
        setNextEnabled(enabled);
        setPlayEnabled(enabled);
    }

    public void setNextEnabled(boolean enabled) {
    }

    public void setBackwardEnabled(boolean enabled) {
    }

    public void setPreviousEnabled(boolean enabled) {
        Logger.d(TAG, "enable previous btn: " + enabled);
    }

    /**
     * Disabled buttons are dimmed to 60% alpha and full alpha returns when they are enabled again.
     */
    public void setOrderEnabled(boolean enabled) {
        orderButton.setEnabled(enabled);
        orderButton.setAlpha(enabled ? 1 : 0.6f);
    }

    public void setPlayEnabled(boolean enabled) {
        Logger.d(TAG, "ENABLE PLAY BTN: " + enabled);
        playPauseButton.setEnabled(enabled);
        playPauseButton.setAlpha(enabled ? 1 : 0.6f);
    }


    /**
     * Host handler notified with message 257 once the player is ready.
     */
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts a linear rotation on both avatar views and, when an overlay is open, on the blurred
     * background. A new call on a view replaces that view's running rotation animation.
     */
    public void startRotate() {
        Logger.d(TAG, "START ROTATE");
        roundAvatar.animate()
                .rotation(214748)
                .setDuration(5965232)
                .setInterpolator(new LinearInterpolator());

        defaultAvatar.animate()
                .rotation(214748)
                .setDuration(5965232)
                .setInterpolator(new LinearInterpolator());

        if (blurBackground.getVisibility() == VISIBLE) {
            blurBackground.animate()
                    .rotation(214748)
                    .setDuration(5965232)
                    .setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Cancelling leaves each view at its current angle, so the next startRotate continues from
     * there instead of jumping back.
     */
    public void stopRotate() {
        Logger.d(TAG, "STOP ROTATE");
        roundAvatar.animate()
                .cancel();
        defaultAvatar.animate()
                .cancel();

        if (blurBackground.getVisibility() == VISIBLE) {
            blurBackground.animate()
                    .cancel();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d(TAG, "detached from window");
        // Unregisters from the manager so download callbacks stop reaching a detached view, then
        // drops the wake lock if it is held.
        AudioPlayerManager.getInstance().setListener((AudioPlayerManager.AudioManagerListener) null);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Drops the wake lock while the window is hidden and takes it again on return if a subtitle
     * overlay is still shown.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (wakeLock == null) {
            return;
        }
        if (visibility != VISIBLE) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } else if (!wakeLock.isHeld() && mediaBean != null && blurBackground.getVisibility() == VISIBLE) {
            wakeLock.acquire();
        }
    }

    public void pauseRotate() {
        stopRotate();
    }

    /**
     * Fills the view from a media bean: avatar, duration, like, download and order state, then
     * refreshes any open subtitle overlay. The bar max is the duration in seconds times 1000, so
     * progress uses the same millisecond units as player positions; a 185-second track gets max
     * 185000 and the total label "03:05".
     */
    private void bindMedia(IMediaBean bean) {

        setRoundAvatar(bean.getImgPath());
        progressBar.setMax(bean.getDurationInt() * 1000);
        timeTotalText.setText(DateUtils.formatElapsedTime(bean.getDurationInt()));
        if (isPlanMode) {
            setCmtCount(bean.getCommentCount());
            setDownloadState(bean);
        } else {
            // When the user is logged out, the store flag is read from the local record table
            // before the like icon is drawn.
            if (!VopenApp.isLoggedIn()) {
                mediaBean.setStore(AudioRecordDao.queryStore(getContext(), mediaBean.getPid(), mediaBean.getMid()));
            }
            setLikeState(bean.isStore());
            setDownloadState(bean);
            setPlayOrderState(AudioPlayerManager.getInstance().getPlayOrder());
        }

        // With the list overlay open and no list for the new media, the overlay switches to the
        // text view if a text subtitle exists; the text overlay switches to the list in the
        // opposite case, so an open overlay follows whatever the new media offers.
        if (subtitleView.getVisibility() == VISIBLE) {
            List<VideoSubTitleInfo> subtitles = mediaBean.getSubList();
            if (subtitles == null || subtitles.isEmpty()) {
                VideoSubTitleInfo subInfo = mediaBean.getSubTxt();
                if (subInfo != null) { // 隐藏列表，显示文字模式
                    subtitleView.setVisibility(GONE);
                    subtitleTextView.setVisibility(VISIBLE);
                    subtitleTextView.loadSubtitle(subInfo, mediaBean.getPid(), mediaBean.getMid(), mediaBean.getPNumber());
                } else {
                    subtitleView.showNoSubtitle(mediaBean.getPid(), mediaBean.getMid());
                }
            } else {
                subtitleView.loadSubtitles(subtitles, mediaBean.getPid(), mediaBean.getMid(), mediaBean.getPNumber());
            }
        } else if (subtitleTextView.getVisibility() == VISIBLE) {
            VideoSubTitleInfo subInfo = mediaBean.getSubTxt();
            if (subInfo == null) {// 隐藏文字，显示列表模式
                List<VideoSubTitleInfo> subtitles = mediaBean.getSubList();
                if (subtitles != null && !subtitles.isEmpty()) {
                    subtitleTextView.setVisibility(GONE);
                    subtitleView.setVisibility(VISIBLE);
                    subtitleView.loadSubtitles(subtitles, mediaBean.getPid(), mediaBean.getMid(), mediaBean.getPNumber());
                } else {
                    subtitleTextView.showNoSubtitle(mediaBean.getPid(), mediaBean.getMid());
                }
            } else {
                subtitleTextView.loadSubtitle(subInfo, mediaBean.getPid(), mediaBean.getMid(), mediaBean.getPNumber());
            }
        }
    }

    /**
     * Returns the controls to a stopped state: bar and time at zero, loading dialog closed and the
     * play icon shown.
     */
    private void resetPlayback() {
        progressBar.setProgress(0);
        setLoading(false);
        setTimeText(0);
        playPositionMs = 0;
        playPauseButton.setImageResource(R.drawable.ic_audio_play);
    }


    /**
     * 更新喜欢状态
     *
     * @param store true/false
     */
    public void setLikeState(boolean store) {
        Logger.d(TAG, "update like state: " + store);
        if (store) {
            storeButton.setImageResource(R.drawable.audio_like_true);
        } else {
            storeButton.setImageResource(R.drawable.audio_like);
        }
    }

    /**
     * 更新下载状态
     */
    public void setDownloadState(IMediaBean bean) {
        // A record counts as downloaded only when its status is DOWNLOAD_DONE and the file is
        // found on storage; a finished record whose file is gone is deleted and the marker hidden.
        VopenDbApi.DownloadInfo item = AudioPlayerManager.getInstance().getDownloadInfo(bean.getPid(), bean.getPNumber());
        boolean downloaded = item != null && item.status == VopenDbApi.DownloadStatus.DOWNLOAD_DONE;
        if (downloaded) {
            String path = "";
            try {
                path = FileUtils.findDownloadedFile(getContext(), bean.getPid(), bean.getPNumber(), true, ".mp3");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!StorageUtils.fileExists(path)) {
                downloaded = false;
                DownloadDatabase.deleteDownload(getContext(), bean.getPid(), bean.getPNumber());
            }
        }
        downloadSwitch.setVisibility(downloaded ? VISIBLE : GONE);

    }

    /**
     * Codes match switchPlayOrder: 0 sequential, 1 random, 2 single repeat. Any other value leaves
     * the icon as it is.
     */
    private void setPlayOrderState(int order) {
        switch (order) {
            case 0:
                orderButton.setImageResource(R.drawable.ic_audio_order_sequence);
                break;
            case 1:
                orderButton.setImageResource(R.drawable.ic_audio_order_random);
                break;
            case 2:
                orderButton.setImageResource(R.drawable.ic_audio_order_single);
                break;
        }
    }

    /**
     * 头像
     *
     * @param url String
     */
    private void setRoundAvatar(String url) {
        // Requests the avatar at avatarSizePx square. After the final image is set, message 4 is
        // posted with a 500 ms delay so a new header blur is captured that includes the new
        // avatar.
        ImageLoader.load(BitmapUtils.buildImageUrl(url, avatarSizePx, avatarSizePx), roundAvatar,
                new ResizeOptions(avatarSizePx, avatarSizePx), new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                        uiHandler.sendEmptyMessageDelayed(4, 500);
                    }
                });
    }

    /**
     * Records whether preparation is running. When it ends and the manager's current media has a
     * subtitle list or text, the hint is shown and its pulse loop starts with message 2.
     */
    public void setPreparing(boolean preparing) {
        this.isPreparing = preparing;

        if (!preparing) {
            IMediaBean mediaBean = AudioPlayerManager.getInstance().getCurrentMedia();
            if (mediaBean != null) {
                if ((mediaBean.getSubList() != null && !mediaBean.getSubList().isEmpty()) ||
                        mediaBean.getSubTxt() != null) {
                    subtitleHint.setVisibility(VISIBLE);
                    uiHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * *************************** 点击事件处理
     ***************************
     */
    @Override
    public void onClick(final View v) {
        // Dispatches every registered control by view id; most branches check for a null player or
        // null media first.
        switch (v.getId()) {
            // Tapping the avatar opens the list overlay when a subtitle list exists and the text
            // overlay otherwise.
            case R.id.round_container:
                if (mediaBean != null) {
                    if (mediaBean.getSubList() != null && !mediaBean.getSubList().isEmpty()) {
                        showSubtitleList();
                    } else {
                        showSubtitleText();
                    }
                }
                break;
            case R.id.audio_cmt:
                Logger.d(TAG, "AUDIO CMT");
                if (mediaBean != null) {
                    // Plan content opens the minute comment screen by content id; other media open
                    // the general comment detail by comment id.
                    if (isPlanMode) {
                        MinitesCmtDetailActivity.start(getContext(), mediaBean.getContentId());
                        Analytics.onEvent(getContext(), "pad_discuss_click", null);
                    } else {
                        CmtDetailActivity.start(getContext(), "video_bbs", mediaBean.getCommentId(), 105);
                    }
                }
                break;
            case R.id.audio_store:
                Logger.d(TAG, "AUDIO STORE");
                if (playerControl != null) {
                    playerControl.onStoreClicked();
                }
                break;
            case R.id.audio_speed:
                if (player == null) {
                    ToastUtil.show("播放器出错");
                } else {
                    // Example: at 1.5x (index 3) a tap gives index 4 and speed 2.0f; formatSpeed
                    // then re-syncs speedIndex from the applied value.
                    speedIndex += 1;
                    float speedValue = speedValues[speedIndex % 5];
                    player.setSpeed(speedValue);
                    speedText.setText(formatSpeed(speedValue));
                }
                break;
            case R.id.player_backward_img:
                if (player == null) {
                    ToastUtil.show("播放器出错");
                } else {
                    // Each skip tap restarts the five-second timer that hides the seek buttons
                    // through message 0.
                    uiHandler.removeMessages(0);
                    uiHandler.sendEmptyMessageDelayed(0, 5000);
                    if (player.isPlaying()) {
                        // While playing, the seek is relative to the last reported position and
                        // the bar catches up through onPositionChanged.
                        player.seekTo(playPositionMs - 15000);
                        backwardButton.animate().rotation(-++backwardCount * 360);
                    } else if (player.isPrepared()) {
                        // While prepared but not playing, no position callbacks arrive, so the
                        // local position is moved at once and updateProgress redraws it and clamps
                        // playPositionMs into the track range.
                        playPositionMs -= 15000;
                        player.seekTo(playPositionMs);
                        // The counter makes each tap animate one more full turn: the third
                        // backward tap targets -1080 degrees.
                        backwardButton.animate().rotation(-++backwardCount * 360);
                        updateProgress();
                    }
                }
                break;
            case R.id.player_forward_img:
                if (player == null) {
                    ToastUtil.show("播放器出错");
                } else {
                    uiHandler.removeMessages(0);
                    uiHandler.sendEmptyMessageDelayed(0, 5000);
                    if (player.isPlaying()) {
                        player.seekTo(playPositionMs + 15000);
                        forwardButton.animate().rotation(++forwardCount * 360);
                    } else if (player.isPrepared()) {
                        playPositionMs += 15000;
                        player.seekTo(playPositionMs);
                        forwardButton.animate().rotation(++forwardCount * 360);
                        updateProgress();
                    }
                }
                break;
            case R.id.audio_download:
                Logger.d(TAG, "AUDIO DOWNLOAD");
                // A visible downloaded marker means the file is already cached. Otherwise: an
                // existing record that is not paused means it is already queued, a missing host
                // refuses the download, and locked plan content is refused and leaves early,
                // skipping the analytics event below.
                if (!downloadSwitch.isShown()) {
                    if (mediaBean == null) {
                        ToastUtil.show("下载出错");
                    } else {
                        StatsReporter.reportTypeOperation(6, mediaBean.getSum() != null ? Integer.parseInt(mediaBean.getSum().subId) : -1, mediaBean.getPid(), mediaBean.getMid());
                        VopenDbApi.DownloadInfo item = AudioPlayerManager.getInstance().getDownloadInfo(mediaBean.getPid(), mediaBean.getPNumber());
                        boolean downloadAllowed = playerControl != null;
                        if (item != null && item.status != VopenDbApi.DownloadStatus.DOWNLOAD_PAUSE) {
                            ToastUtil.show("音频已加入缓存队列");
                        } else if (!downloadAllowed) {
                            ToastUtil.show("下载出错");
                        } else if (mediaBean.getLocalFrom() == 3 && mediaBean.getLockStatus() != 1) {
                            ToastUtil.show(R.string.plan_dir_unlocked_download);
                            break;
                        } else {
                            playerControl.onDownloadClicked();
                            ToastUtil.show("音频已加入缓存队列");
                        }
                    }
                } else {
                    ToastUtil.show("音频已缓存完成");
                }
                Analytics.onEvent(getContext(), "rda_dl_click", null);
                break;
            // switchPlayOrder runs first, so the host sees the new mode when notified.
            case R.id.iv_audio_play_order:
                Logger.d(TAG, "CHANGE ORDER");
                switchPlayOrder();
                if (playerControl != null) {
                    playerControl.onPlayOrderClicked();
                }
                break;
            case R.id.iv_play_previous:
                Logger.d(TAG, "doPlayVideo previous clicked");
                if (player != null) {
                    IDetailBean detailBean = AudioPlayerManager.getInstance().getDetail();
                    // Previous and next need the manager's detail to list more than one content
                    // item; otherwise a toast says the collection has only this episode.
                    if (detailBean == null || detailBean.getContentList() == null || detailBean.getContentList().size()
                            <= 1) {
                        ToastUtil.show("合集只有当前一集");
                    } else {
                        player.playPrevious();
                    }
                }
                break;
            case R.id.iv_play_pause:
                // While preparing or after an error, the button means retry and the host decides
                // how.
                if (isPreparing || hasPlayError) {
                    Logger.d(TAG, "loaded error, retry");
                    if (playerControl != null) {
                        playerControl.onRetryClicked();
                    }
                } else if (mediaBean == null || mediaBean.getLocalFrom() != 3 || mediaBean
                        .getLockStatus() == 1) {
                    // Reached when the media is not locked plan content (local source 3 without
                    // lock status 1 ignores the tap). The player then pauses if it can, resumes if
                    // paused and allowed, or else starts the current media.
                    Logger.d(TAG, "doPlayVideo pause clicked");
                    if (player != null) {
                        if (hasPlayError) {
                            boolean playAllowed = playerControl == null || playerControl.isPlayAllowed();
                            if (!playAllowed) {
                                Logger.d(TAG, "PLAY DENIED");
                                setLoading(false);
                            } else {
                                player.play(mediaBean.getMid());
                            }
                        } else if (player.canPause()) {
                            player.pause();
                        } else if (player.isPaused()) {
                            boolean playAllowed = playerControl == null || playerControl.isPlayAllowed();
                            if (!playAllowed) {
                                Logger.d(TAG, "PLAY DENIED");
                                setLoading(false);
                            } else {
                                // With no bound media, the manager's current media is started from
                                // the beginning instead of resuming.
                                if (mediaBean == null) {
                                    IMediaBean bean = AudioPlayerManager.getInstance().getCurrentMedia();
                                    if (bean != null && playerControl != null && playerControl.isPlayAllowed()) {
                                        player.play(bean.getMid());
                                    } else {
                                        Logger.d(TAG, "NO AUDIO BEAN");
                                    }
                                } else {
                                    if (playerControl != null && playerControl.isPlayAllowed()) {
                                        player.resume();
                                    }
                                }
                            }
                        } else {
                            // Unlike the branches above, starting here needs a host that allows
                            // playback; with no host set nothing starts.
                            boolean playAllowed = playerControl != null && playerControl.isPlayAllowed();
                            if (playAllowed) {
                                IMediaBean bean = AudioPlayerManager.getInstance().getCurrentMedia();
                                if (bean != null) {
                                    player.play(bean.getMid());
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.iv_play_next:
                Logger.d(TAG, "doPlayVideo next clicked");
                if (player != null) {
                    IDetailBean detailBean = AudioPlayerManager.getInstance().getDetail();
                    if (detailBean == null || detailBean.getContentList() == null || detailBean.getContentList().size()
                            <= 1) {
                        ToastUtil.show("合集只有当前一集");
                    } else {
                        player.playNext();
                    }
                }
                break;
            case R.id.iv_play_list_txt:
                Logger.d(TAG, "PLAY LIST");
                if (playerControl != null) {
                    playerControl.onPlayListClicked();
                }
                Analytics.onEvent(getContext(), "rdp_list_click", null);
                break;
        }
    }

    /**
     * Cumulative turn counts used as rotation targets for the skip buttons; they only grow, so
     * each tap animates a further full turn.
     */
    int backwardCount = 0;
    int forwardCount = 0;

    /**
     * Moves to the next of three order modes, wrapping around: from 2 (single) the next is (2 + 1)
     * % 3 = 0, sequential. The icon is updated before the mode is handed to the manager.
     */
    private void switchPlayOrder() {
        int order = (AudioPlayerManager.getInstance().getPlayOrder() + 1) % 3;

        PositionProvider orderMode = null;
        switch (order) {
            case 0:
                Logger.d(TAG, "CHANGE TO SEQUENCE");
                orderMode = new SequentialPlayMode();
                break;
            case 1:
                Logger.d(TAG, "CHANGE TO RANDOM");
                orderMode = new RandomPlayMode();
                break;
            case 2:
                Logger.d(TAG, "CHANGE TO SINGLE CIRCLE");
                orderMode = new SinglePlayMode();
                break;
        }
        setPlayOrderState(order);
        AudioPlayerManager.getInstance().setPlayOrder(orderMode);
    }

    /**************************** 进度变化处理 *****************************/
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags update the time label; progress is in milliseconds, so 65400 shows as
            // 01:05. Programmatic updates set the label in updateProgress.
            if (fromUser) {
                setTimeText(progress / 1000);
            }
        }

        // Marks the drag so position callbacks stop moving the thumb, and reveals the seek buttons
        // while hiding the action row.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Logger.d(TAG, "start track");
            isSeeking = true;
            if (btnBgView != null && btnLayout != null) {
                btnBgView.setVisibility(VISIBLE);
                btnLayout.setVisibility(View.VISIBLE);
                setActionVisible(true);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeeking = false;

            if (player != null) {
                playPositionMs = seekBar.getProgress();
                player.seekTo(seekBar.getProgress());
            }
            uiHandler.removeMessages(0);
            uiHandler.sendEmptyMessageDelayed(0, 5000);
        }
    };

    /**
     * Takes seconds, not milliseconds.
     */
    public void setTimeText(int loadPosition) {
        timeNowText.setText(DateUtils.formatElapsedTime(loadPosition));
    }

    /**
     * Moves the bar to playPositionMs, then clamps the stored position into 0 to the track
     * duration in ms and shows the clamped value in seconds. A 185-second track with position
     * 190000 shows 03:05 and stores 185000.
     */
    private void updateProgress() {
        if (mediaBean != null) {
            progressBar.setProgress((int) playPositionMs);
            if (playPositionMs > mediaBean.getDurationInt() * 1000) {
                playPositionMs = mediaBean.getDurationInt() * 1000;
            } else if (playPositionMs < 0) {
                playPositionMs = 0;
            }
            timeNowText.setText(DateUtils.formatElapsedTime(playPositionMs / 1000));
        }
    }

    /**
     * Null until onInfoReady has run.
     */
    public AudioPlayer getPlayer() {
        return player;
    }

    /**
     * The player field is only filled through this callback's onInfoReady, so the host has to
     * route playback events to it.
     */
    public AudioClient.AudioClientCallback getPlaybackCallback() {
        return playbackCallback;
    }

    /**
     * 音频播放、切换回调
     */
    private AudioClient.AudioClientCallback playbackCallback = new AudioClient.AudioClientCallback() {
        // Stores the player, shows the pause icon and rotation if audio is already playing, and
        // tells the host handler with message 257.
        @Override
        public void onInfoReady(AudioPlayer player) {
            Logger.d(TAG, "on initial successfully");
            AudioPlayerView.this.player = player;
            if (player.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.ic_audio_pause);
                startRotate();
            }

            if (handler != null) {
                handler.sendEmptyMessage(257);
            }
        }

        @Override
        public void onPositionChanged(long position) {
            // The position is recorded even during a drag so a later skip uses the latest value;
            // only the display is skipped.
            playPositionMs = position;
            if (isSeeking) {
                return;
            }
            // Positions past the track length are ignored: with a 185-second track, 185500 ms
            // gives second 185 and is shown, 186000 ms gives 186 and is dropped.
            int currentSecond = (int) (position / 1000);
            if (mediaBean != null && currentSecond > mediaBean.getDurationInt()) {
                return;
            }
            updateProgress();

            subtitleView.setCurrentTime(position);

            if (playbackListener != null) {
                playbackListener.onPositionChanged(position);
            }
        }

        @Override
        public void onBufferUpdate(int s) {
            // Passed straight through, so it must be on the same scale as the bar max (duration in
            // milliseconds).
            progressBar.setSecondaryProgress(s);
        }

        @Override
        public void onBuffering() {
            Logger.d(TAG, "on loading");
            stopRotate();
            setLoading(true);

            // A host that refuses playback gets the loading dialog dismissed again and an enabled
            // play button, so the user is not left with a spinner.
            boolean playAllowed = playerControl == null || playerControl.isPlayAllowed();
            if (!playAllowed) {
                Logger.d(TAG, "PLAY DENIED");
                setLoading(false);
                playPauseButton.setEnabled(true);
            }

            if (playbackListener != null) {
                playbackListener.onBuffering();
            }
        }

        @Override
        public void onPlayStarted() {
            Logger.d(TAG, "onAudioStart");
            // Clears a seek flag possibly left set by a stop-after-current completion.
            isSeeking = false;
            playPauseButton.setEnabled(true);
            playPauseButton.setImageResource(R.drawable.ic_audio_pause);
            startRotate();
            setLoading(false);

            if (playbackListener != null) {
                playbackListener.onPlayStarted();
            }
        }

        @Override
        public void onPlayComplete() {
            Logger.d(TAG, "onComplete");
            // The player is reset before the UI updates, so the next play tap starts the media
            // again rather than resuming.
            player.reset();

            playPauseButton.setImageResource(R.drawable.ic_audio_play);
            stopRotate();

            // The stop-after-current flag is consumed once. isSeeking is set so position callbacks
            // do not move the zeroed bar until onPlayStarted clears it.
            if (AudioPlayerManager.getInstance().isStopAfterCurrent()) {
                AudioPlayerManager.getInstance().setStopAfterCurrent(false);
                isSeeking = true;
                resetPlayback();
            }
            playPositionMs = 0;

            if (playbackListener != null) {
                playbackListener.onPlayComplete();
            }
        }

        @Override
        public void onPlayPaused() {
            Logger.d(TAG, "on pause");
            playPauseButton.setImageResource(R.drawable.ic_audio_play);
            stopRotate();

            if (playbackListener != null) {
                playbackListener.onPlayPaused();
            }
        }

        @Override
        public void onError(String errMsg) {
            Logger.d(TAG, "on error");
            // The next play tap then becomes a retry through the host; the toast depends on
            // whether a network is available.
            hasPlayError = true;
            stopRotate();
            setLoading(false);
            playPauseButton.setImageResource(R.drawable.ic_audio_play);
            // 更新状态
            setPlayEnabled(true);

            if (NetUtils.isNetworkAvailable(getContext())) {
                ToastUtil.show(R.string.no_data_try_later);
            } else {
                ToastUtil.show(R.string.network_error);
            }

            if (playbackListener != null) {
                playbackListener.onError(errMsg);
            }
        }

        @Override
        public void onMediaIdChanged(String mid) {
            Logger.d(TAG, "on item change");
            // A new media id clears the error state even when the switch below is skipped.
            hasPlayError = false;

            IMediaBean bean = AudioPlayerManager.getInstance().getCurrentMedia();
            // Switches are ignored while preparing or when the manager has no current media.
            if (bean == null || isPreparing) {
                return;
            }
            speedText.setText(formatSpeed(AudioPlayerManager.getInstance().getSpeed()));
            // UI is rebound only when the media id actually changes; repeated notifications for
            // the same id only refresh the speed label.
            if (mediaBean == null || !mediaBean.getMid().equals(bean.getMid())) {
                stopRotate();
                resetPlayback();
                if (mediaBean != null && mediaBean.getLocalFrom() != bean.getLocalFrom()) {//单元切普通或者普通切单元
                    ((Activity) getContext()).finish();
                } else {
                    AudioPlayerView.this.mediaBean = bean;
                    bindMedia(mediaBean);

                    if (playerControl != null) {
                        playerControl.onMediaChanged(mediaBean);
                    }

                    // 回调外部逻辑
                    if (playbackListener != null) {
                        playbackListener.onMediaIdChanged(mid);
                    }
                    // If the host refuses playback for the new media, the play button stays
                    // enabled with the play icon so the user can act on it.
                    if (playerControl != null && !playerControl.isPlayAllowed()) {
                        Logger.d(TAG, "PLAY DENIED");
                        setPlayEnabled(true);
                        playPauseButton.setImageResource(R.drawable.ic_audio_play);
                    }

                    // The cached blur shows the old header, so it is dropped and the next overlay
                    // captures a new one.
                    if (blurBitmapRef != null) {
                        blurBitmapRef.clear();
                    }

                    if (isPlanMode) {
                        // Unlocked units show today's plan status; locked units show a share
                        // prompt that unlocks them.
                        if (mediaBean.getLockStatus() == 1) {
                            setPlanState(AudioService.getPlanManager().isStudyFinished());
                        } else {
                            planCompletedText.setVisibility(View.VISIBLE);
                            planHintText.setText("本单元尚未解锁，分享学习进度解锁本单元");
                            planCompletedText.setText("去分享");
                            planCompletedText.setTextColor(getResources().getColor(R.color.color_gold));
                            planCompletedText.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Lock status is checked again at tap time because the bound
                                    // media may have changed since the listener was set.
                                    if (mediaBean.getLockStatus() != 1 && playerControl != null) {
                                        PlanContentBean planContentBean = AudioService.getPlanManager().getCurrentPlan();
                                        if (planContentBean != null) {
                                            playerControl.onPlanDirectoryClicked(planContentBean.planId,
                                                    planContentBean.directoryId, planContentBean.directoryTitle);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    };

    /**
     * Reused across calls; showLoadingDialog creates a new dialog only when none is showing.
     */
    private Dialog loadingDialog = null;

    public void setCallback(PlayerControlListener playerControl) {
        this.playerControl = playerControl;
    }

    @Override
    public void onDownloadComplete(String pid, int pNumber) {
        // Ignores completions for other episodes; the match uses both pid and episode number.
        if (mediaBean != null && pid.equals(mediaBean.getPid()) && pNumber == mediaBean.getPNumber()) {
            downloadSwitch.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Zero or negative counts hide the label instead of showing 0.
     */
    public void setCmtCount(int count) {
        if (count > 0) {
            cmtCountText.setVisibility(View.VISIBLE);
            cmtCountText.setText(StringUtils.formatCount(count));
        } else {
            cmtCountText.setVisibility(View.GONE);
        }
    }

    private void showLoadingDialog(Activity activity) {
        // Guards against stacking dialogs when buffering is reported repeatedly.
        if (activity != null && (loadingDialog == null || !loadingDialog.isShowing())) {
            loadingDialog = DialogTool.showLoadingDialog(activity, true);
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Switches to the plan look and hides the store button. It must run before the first layout so
     * adjustLayoutSize reserves the plan row, and before media is bound so bindMedia takes the
     * plan branch.
     */
    public void enablePlanMode() {
        this.isPlanMode = true;
        planCountdownLayout.setVisibility(View.VISIBLE);
        storeButton.setVisibility(View.GONE);
        Resources res = getContext().getResources();
        progressBar.setThumb(res.getDrawable(R.drawable.audio_big_gold_progress_thumb));
        progressBar.setProgressDrawable(res.getDrawable(R.drawable.column_audio_seekbar));
        defaultAvatar.setImageResource(R.drawable.ic_round_avatar_gold_default);
        downloadSwitch.setImageResource(R.drawable.icon_downloaded_gold);
        subtitleView.applyGoldTheme();
    }

    public void setPlanState(boolean completed) {
        // Without a network only a hint is shown. For locked media nothing is changed, so the
        // share prompt from onMediaIdChanged stays.
        if (!NetUtils.isNetworkAvailable(VopenApp.appContext)) {
            planHintText.setText("连接网络后查看");
            planCompletedText.setVisibility(View.INVISIBLE);
        } else if (mediaBean == null || mediaBean.getLockStatus() == 1) {
            planCompletedText.setVisibility(View.VISIBLE);
            planHintText.setText("今日学习计划");
            if (completed) {
                planHintText.setText("今日学习计划");
                planCompletedText.setText("已完成");
                planCompletedText.setTextColor(getResources().getColor(R.color.color_gold));
            } else {
                planCompletedText.setText("未完成");
                planCompletedText.setTextColor(getResources().getColor(R.color.wminutes_9b9b9b));
            }
        }
    }

    /**
     * Maps a speed to its label and, as a side effect, sets speedIndex to the matching entry.
     * Example: 1.25f gives 125, index 2, "1.25x". A speed not in the table falls back to index 1
     * and "1.0x".
     */
    private String formatSpeed(float speed) {
        int integerSpeed = (int) (speed * 100);
        switch (integerSpeed) {
            case 70:
                speedIndex = 0;
                break;
            case 100:
                speedIndex = 1;
                break;
            case 125:
                speedIndex = 2;
                break;
            case 150:
                speedIndex = 3;
                break;
            case 200:
                speedIndex = 4;
                break;
            default:
                speedIndex = 1;
                break;
        }
        return speedLabels[speedIndex];
    }

    /**
     * Single animation instances shared by several views, so starting one on a view can restart it
     * on another that still uses it.
     */
    AlphaAnimation fadeInAnim = new AlphaAnimation(0, 1);
    AlphaAnimation fadeOutAnim = new AlphaAnimation(1, 0);
    /**
     * Secondary receiver to which several playback events are forwarded after the view has handled
     * them; null-checked at each use.
     */
    private AudioClient.AudioClientCallback playbackListener;
    /**
     * Soft reference so the blurred bitmap can be reclaimed under memory pressure; every reader
     * checks for null.
     */
    private SoftReference<Bitmap> blurBitmapRef;
    /**
     * 歌词提示
     */
    private int hintShownCount = 0;
    /**
     * Message codes: 0 hides the seek buttons and restores the action row, 1 and 2 alternate to
     * pulse the subtitle hint, 3 applies the finished blur, 4 captures a new blur. It is created
     * with the view, so the messages run on the thread that built the view.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    btnBgView.setVisibility(GONE);
                    btnLayout.setVisibility(GONE);
                    // With an overlay open the action row stays hidden, otherwise it comes back.
                    setActionVisible(blurBackground.getVisibility() == VISIBLE);
                    break;
                case 1:
                    // The pulse alternates 100 ms grow and 400 ms shrink steps. hintShownCount is
                    // not reset in this class, so after six grows in total the next message 1
                    // hides the hint.
                    if (hintShownCount >= 6) {
                        subtitleHint.setVisibility(View.GONE);
                    } else {
                        hintShownCount++;
                        subtitleHint.animate().alpha(1).scaleX(1).scaleY(1).setDuration(100).setInterpolator(new
                                LinearInterpolator());
                        uiHandler.sendEmptyMessageDelayed(2, 600);
                    }
                    break;
                case 2:
                    subtitleHint.animate().alpha(0.8f).scaleX(0.9f).scaleY(0.9f).setDuration(400).setInterpolator(new
                            LinearInterpolator());
                    uiHandler.sendEmptyMessageDelayed(1, 400);
                    break;
                case 3:
                    // The bitmap may already have been reclaimed, in which case the current image
                    // stays.
                    if (blurBitmapRef != null) {
                        Bitmap bitmap = blurBitmapRef.get();
                        if (bitmap != null) {
                            blurBackground.setImageBitmap(bitmap);
                        }
                    }
                    break;
                case 4:
                    // Posted 500 ms after the avatar image is set, so the snapshot includes the
                    // new avatar.
                    captureHeaderBlur();
                    break;
            }
        }
    };

}
