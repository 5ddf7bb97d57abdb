/*
 * Drives the audio playback screen by mirroring the global AudioManager player in a seek bar, time
 * labels, play, order and speed buttons and a spinning cover, and hands screen-level actions such
 * as store, download, playlist, plan unlock and more to a PlayerCallback set by the host. The host
 * pushes player events into the public on* methods and updateProgress, and calls onItemChange with
 * each new track, which binds it through bindMedia. bindMedia branches on goldMode, so setGoldMode
 * only affects tracks bound after it. Tapping the cover opens a subtitle overlay over a blurred
 * snapshot of the header and holds a screen wake lock while it is open. A static PlayerHandler
 * runs delayed UI work by message code: hiding the seek buttons, pulsing the subtitle hint, and
 * capturing and applying the blur bitmap.
 */
package com.netease.vopen.feature.audio.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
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
import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.awakening.order.IOrder;
import com.netease.awakening.order.RandomOrder;
import com.netease.awakening.order.SequenceOrder;
import com.netease.awakening.order.SingleCircleOrder;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.feature.audio.db.AudioRecordDao;
import com.netease.vopen.feature.audio.beans.IMediaBean;
import com.netease.vopen.feature.audio.subtitle.AudioSubtitleView;
import com.netease.vopen.feature.audio.subtitle.SubtitleClickListener;
import com.netease.vopen.feature.audio.subtitle.text.AudioTextSubtitleView;
import com.netease.vopen.feature.audio.ui.AudioCmtListActivity;
import com.netease.vopen.feature.download.constants.DownloadConstants;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.newplan.presenter.PlanProgressPresenter;
import com.netease.vopen.feature.newplan.ui.activity.MyPlanDtlActivity;
import com.netease.vopen.feature.newplan.ui.vh.PlanTimeBarVH;
import com.netease.vopen.feature.newplan.wminutes.PlanStudyTimer;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.image.BlurTask;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.storage.StorageUtils;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.text.TextUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 音频播放页播放器view
 */
public class AudioPlayerView extends RelativeLayout implements View.OnClickListener {

    // ////////////view/////////////////
    public RelativeLayout displayHeader;    //显示区背景

    /**
     * Cover image that rotates while this view's item is playing; resizeViews sets its size and
     * setRoundAvatar requests its URL at avatarSize.
     */
    public SimpleDraweeView roundAvatar;    //圆形封面图
    /**
     * Placeholder stacked with the cover; it gets the same layout params and the same rotation as
     * roundAvatar, so both stay aligned.
     */
    public ImageView defaultAvatar;
    /**
     * Tappable square holding the cover; a click on it opens the subtitle overlay.
     */
    public View roundContainer;

    public ImageView playPauseButton;    //播放、暂停按钮
    public ImageView nextButton;        //下一个
    public ImageView previousButton;        //前一个
    public ImageView playListButton;      //播放列表
    /**
     * Its icon reflects the order mode 0, 1 or 2 kept by AudioManager; see setPlayOrderState.
     */
    public ImageView orderButton;           //播放模式

    public TextView timeNowText;        //已播放时间
    public TextView timeTotalText;        //总时长

    /**
     * Progress and max are in milliseconds: bindMedia sets max to the duration in seconds times
     * 1000.
     */
    public SeekBar progressBar;
    //锁屏
    protected PowerManager powerManager;
    /**
     * Full wake lock taken while a subtitle overlay is open so the screen stays on; it is released
     * when the overlay is dismissed, on detach, and while the window is hidden.
     */
    protected PowerManager.WakeLock wakeLock = null;

    /**
     * Host listener that receives the actions this view does not carry out itself, such as store,
     * download, playlist, more and plan unlock.
     */
    private PlayerCallback callback;

    /**
     * btnBg and btnLayout appear when a seek drag starts and are hidden by message 0 five seconds
     * after the drag or after a skip tap; actionView stays hidden while they or the subtitle
     * overlay are on screen.
     */
    private View actionView,
            btnBg,
            btnLayout,
            backwardButton,
            forwardButton;

    /**
     * Timed subtitle view, used when the item has a subtitle list; subtitleTextView shows a single
     * text subtitle instead.
     */
    private AudioSubtitleView subtitleView;
    private AudioTextSubtitleView subtitleTextView;

    /**
     * Blurred header snapshot held softly so memory pressure can reclaim it; a cleared reference
     * makes the next overlay open capture again.
     */
    private SoftReference<Bitmap> blurBitmapRef;
    private ImageView blurBackground;
    /**
     * Pulsed by handler messages 1 and 2 when the bound item has any kind of subtitle.
     */
    private TextView subtitleHint;

    private TextView speedText,
            planCountdownHint;

    /**
     * Plan countdown panel, shown only in gold mode and hidden while the subtitle overlay is open.
     */
    private View planCountdownView;

    private View speedButton,
            commentButton,
            moreButton;

    private ImageView downloadButton,
            downloadSwitch,
            storeButton;

    private TextView commentCountText,
            planCompletedText;

    //计划进度条
    private PlanTimeBarVH planProgressView;
    /**
     * Per-item plan progress; bindMedia looks up the entry for the current mid when hasPlan is
     * set.
     */
    private List<PlanItemProgressBean> planProgressList;

    private static final String TAG = AudioPlayerView.class.getSimpleName();

    // /////////////variable/////////////////////

    private boolean hasPlan = false,
            goldMode = false,
            planLocked = false;

    /**
     * Currently bound item, set by onItemChange before bindMedia runs; it is null until the first
     * item arrives.
     */
    private IMediaBean mediaBean;

    /**
     * Created in initViews; all delayed UI work and the blur hand-off go through it.
     */
    private PlayerHandler handler;
    /**
     * Last known playback position in milliseconds, taken from updateProgress or from a seek; the
     * skip buttons move it by 15000.
     */
    private long seekPosition = 0;            //自定义滚动的position
    /**
     * True while the user drags the seek bar, and also after pause or completion; while true,
     * updateProgress records the position but leaves the bar and the labels alone.
     */
    private boolean tracking = false;        //是否正在滚动
    /**
     * Playback rates cycled by the speed button; speedLabels is indexed in parallel by speedIndex.
     */
    private float[] speeds = new float[]{0.7f, 1f, 1.25f, 1.5f, 2f};
    private String[] speedLabels = new String[]{"", "", "", "", ""};
    /**
     * Index into speeds and speedLabels; 1 selects the rate 1f. speedToLabel rewrites it to match
     * whatever rate it is given.
     */
    private int speedIndex = 1;

    /**
     * Implemented by the host screen for actions that need navigation, network or data outside
     * this view.
     */
    public interface PlayerCallback {
        /**
         * direction is 1 for the next button, -1 for previous and 0 for any other button; sent
         * when the tapped item does not belong to the playing album.
         */
        void onTrackSwitch(int direction);

        void onStoreClick();

        void onPlanUnlock(int planId, int directoryId, String directoryTitle);

        void onDownloadClick();

        void onPlayListClick();

        void onMoreClick();
    }

    /**
     * Shared by both subtitle views: a lyric tap ends the overlay state here by releasing the wake
     * lock, fading out and hiding the blur, restoring the plan panel in gold mode and
     * re-evaluating the action row.
     */
    private SubtitleClickListener subtitleCallback = new SubtitleClickListener() {


        @Override
        public void onLrcClick() {
            // Released first so the screen may sleep again once the overlay is gone.
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();

            blurBackground.startAnimation(fadeOut);
            blurBackground.setVisibility(GONE);
            if (goldMode)
                planCountdownView.setVisibility(VISIBLE);

            // Keeps the action row hidden while the seek buttons are still up, and shows it
            // otherwise.
            setActionVisible(btnLayout.getVisibility() == VISIBLE);

            if (goldMode)
                planCountdownView.setVisibility(VISIBLE);

            setActionVisible(btnLayout.getVisibility() == VISIBLE);
        }
    };

    /**
     * 800 ms fades whose durations are set in initViews; both are reused for the subtitle views
     * and the blur background.
     */
    AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
    AlphaAnimation fadeOut = new AlphaAnimation(1, 0);

    /**
     * Pixel size used for the cover request, read from resources while the view is constructed.
     */
    private int avatarSize = getResources().getDimensionPixelSize(R.dimen.audio_round_avatar_w);

    /**
     * Fits the cover square into the space left by the control rows. Example: parent 1600 px,
     * controls 400 px, not gold: header 1200, capped by a 1080 px screen width to 1080, cut to
     * 9/10 = 972 for the container, and the cover gets half of that, 486.
     */
    private void resizeViews(int parentHeight) {
        int actionViewHeight = (int) (getResources().getDimension(R.dimen.audio_action_view_height)
                + getResources().getDimension(R.dimen.audio_control_view_height));
        int planStateHeight = (int) getResources().getDimension(R.dimen.audio_plan_state_height);
        // Gold mode also reserves room for the plan-state row.
        int header = parentHeight - actionViewHeight - (goldMode ? planStateHeight : 0);

        int screenWidth = DisplayUtil.getScreenWidth(getContext());
        // Keeps the square no wider than the screen.
        header = header >= screenWidth ? screenWidth : header;

        header = goldMode ? header : header * 9 / 10;

        // The cover side is half the container side.
        int round = header * 5 / 10;

        RelativeLayout.LayoutParams headerParams = (LayoutParams) roundContainer.getLayoutParams();
        headerParams.width = headerParams.height = header;
        roundContainer.setLayoutParams(headerParams);


        //image part
        RelativeLayout.LayoutParams avatarParams = (LayoutParams) roundAvatar.getLayoutParams();
        avatarParams.width = avatarParams.height = round;

        roundAvatar.setLayoutParams(avatarParams);

        // Same params object, so the placeholder takes exactly the cover's size.
        defaultAvatar.setLayoutParams(avatarParams);

    }

    /**
     * Both constructors run the full setup, so inflating from XML with or without a style gives
     * the same view.
     */
    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    // ///////////////initial view/////////////////

    private void initViews() {
        // Inflated with attachToRoot true, so root is this view and children can also be found on
        // it directly.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.audio_player_view_layout, this, true);

        actionView = root.findViewById(R.id.action_view);
        commentButton = root.findViewById(R.id.audio_cmt);
        commentCountText = (TextView) root.findViewById(R.id.tv_cmt_count);
        storeButton = (ImageView) root.findViewById(R.id.audio_store);
        downloadButton = (ImageView) root.findViewById(R.id.audio_download);
        downloadSwitch = (ImageView) root.findViewById(R.id.iv_download_switch);

        displayHeader = (RelativeLayout) root.findViewById(R.id.display_header);

        roundAvatar = (SimpleDraweeView) root.findViewById(R.id.round_avatar);
        defaultAvatar = (ImageView) root.findViewById(R.id.default_avatar);
        roundContainer = root.findViewById(R.id.round_container);

        playPauseButton = (ImageView) root.findViewById(R.id.iv_play_pause);

        nextButton = (ImageView) root.findViewById(R.id.iv_play_next);

        previousButton = (ImageView) root.findViewById(R.id.iv_play_previous);

        orderButton = (ImageView) root.findViewById(R.id.iv_audio_play_order);

        playListButton = (ImageView) root.findViewById(R.id.iv_play_list_txt);

        timeNowText = (TextView) root.findViewById(R.id.time_now_text);
        timeTotalText = (TextView) root.findViewById(R.id.time_total_text);

        progressBar = (SeekBar) root.findViewById(R.id.play_progress);

        btnBg = root.findViewById(R.id.btn_bg);

        btnLayout = root.findViewById(R.id.btn_layout);

        subtitleView = (AudioSubtitleView) root.findViewById(R.id.subtitle_view);
        subtitleTextView = (AudioTextSubtitleView) root.findViewById(R.id.subtitle_text_view);

        backwardButton = findViewById(R.id.player_backward_img);

        forwardButton = findViewById(R.id.player_forward_img);

        blurBackground = (ImageView) findViewById(R.id.blur_bg);

        subtitleHint = (TextView) findViewById(R.id.subtitle_hint);

        speedButton = findViewById(R.id.audio_speed);
        speedText = (TextView) findViewById(R.id.tv_speed);
        // Shows the label for the player's current speed, which may already differ from 1f when
        // audio is playing.
        refreshSpeed();

        moreButton = findViewById(R.id.audio_more);

        // 初始化计划
        planCountdownView = findViewById(R.id.plan_audio_countdown);
        planCountdownHint = (TextView) findViewById(R.id.plan_audio_countdown_hint);
        planCompletedText = (TextView) findViewById(R.id.plan_audio_completed);


        // Both subtitle views report lyric taps to the same listener.
        subtitleView.setCallback(subtitleCallback);
        subtitleTextView.setCallback(subtitleCallback);

        // The plan time bar starts hidden; bindMedia updates it for each item or hides it again.
        planProgressView = new PlanTimeBarVH.Builder().withView(this).build();
        planProgressView.getTimeBarLayout().setVisibility(GONE);
        planProgressView.setListener(new PlanTimeBarVH.OnTimeBarClickListener() {
            @Override
            public void onTimeBarClick(View v) {
                MyPlanDtlActivity.start(AudioPlayerView.this.getContext());
                PlanTimeBarVH.logProgressZoneClick("", "");
            }
        });

        roundContainer.setOnClickListener(this);

        commentButton.setOnClickListener(this);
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
        speedButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // Created on the constructing thread, whose looper then runs every message; for an
        // inflated view that is the UI thread.
        handler = new PlayerHandler(this);

        progressBar.setOnSeekBarChangeListener(seekListener);
        // Stays at zero until bindMedia sets the max and updateProgress reports a position.
        progressBar.setProgress(0);

        // The cast needs an Activity context on Android N and above; in multi-window mode the
        // header with the cover is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ((Activity) getContext()).isInMultiWindowMode()) {
            displayHeader.setVisibility(GONE);
        } else {
            displayHeader.setVisibility(VISIBLE);
        }

        blurBackground.setVisibility(GONE);

        // Runs once after the first layout, when getMeasuredHeight is known; the listener removes
        // itself so later layouts do not resize again.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int parentHeight = getMeasuredHeight();
                resizeViews(parentHeight);
            }
        });

        fadeIn.setDuration(800);
        fadeOut.setDuration(800);

        //锁屏
        powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // Created here but acquired only by the two subtitle overlay paths and on window return.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Audio Lock");
    }

    /**
     * Dragging updates the time label live; the actual seek happens only on release.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Ignores programmatic updates from refreshProgressText, so only drags change the
            // label here.
            if (!fromUser) return;
            // Progress is in milliseconds, so 65000 shows as 01:05.
            setCurrentTime(progress / 1000);//设置拖拽时间
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            UiLog.logInfo(TAG, "start track");
            // Stops updateProgress from moving the thumb under the finger.
            tracking = true;

            if (btnBg != null && btnLayout != null) {
                btnBg.setVisibility(VISIBLE);
                btnLayout.setVisibility(VISIBLE);

                setActionVisible(true);
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            tracking = false;
            // Stores the drop point, so skip taps right after a drag offset from it.
            seekPosition = seekBar.getProgress();

            AudioManager.getInstance().seekTo(seekBar.getProgress());
            // Restarts the timer, so message 0 hides the seek buttons five seconds after the last
            // interaction.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 5000);

        }
    };

    /**
     * Running counts of skip taps; each tap animates the icon to count times 360 degrees, so every
     * tap gives one more full turn instead of animating to an angle it already has.
     */
    int backwardCount = 0, forwardCount = 0;

    /**
     * Opens the timed subtitle overlay: loads subtitles or an empty state, shows the blurred
     * header behind them, hides the action row and plan panel, spins the cover and blur if this
     * item is playing, and takes the wake lock.
     */
    private void showSrtSubtitle() {

        subtitleView.startAnimation(fadeIn);
        subtitleView.setVisibility(VISIBLE);
        // mediaBean is used without a check here; the cover click, the only caller, returns first
        // when it is null.
        List<VideoSubTitleInfo> subs = mediaBean.getSubList();

        if (subs == null || subs.isEmpty()) {
            subtitleView.showNoSubtitle(mediaBean.getPid(), mediaBean.getMid());
        } else {
            subtitleView.loadSubtitles(subs, mediaBean.getPid(), mediaBean.getMid(), mediaBean.getPNumber());
        }

        // Reuses the cached blur while it is still held, otherwise captures a new one whose result
        // arrives later through handler message 3.
        if (blurBitmapRef == null) {
            captureBlurBackground();
        } else {
            Bitmap temp = blurBitmapRef.get();
            if (temp == null) {
                captureBlurBackground();
            } else if (temp != null && !temp.isRecycled()) {
                blurBackground.setImageBitmap(temp);
            }
        }

        setActionVisible(true);

        if (goldMode)
            planCountdownView.setVisibility(INVISIBLE);

        blurBackground.startAnimation(fadeIn);
        blurBackground.setVisibility(VISIBLE);
        // Rotation starts only for the item the player is actually playing.
        if (isCurrentPlaying()) {
            roundAvatar.clearAnimation();
            roundAvatar.animate().rotation(214748f).setDuration(10737418L).setInterpolator(new LinearInterpolator());
            blurBackground.animate().rotation(214748f).setDuration(10737418L).setInterpolator(new LinearInterpolator());
        }

        // Keeps the screen on while subtitles are displayed.
        wakeLock.acquire();
    }

    /**
     * Same overlay flow as showSrtSubtitle but for a single text subtitle; the cover click picks
     * it when the item has no subtitle list.
     */
    private void showTextSubtitle() {

        subtitleTextView.startAnimation(fadeIn);
        subtitleTextView.setVisibility(VISIBLE);

        // With no item bound, the text view is shown but left unfilled.
        if (mediaBean == null) return;

        VideoSubTitleInfo subTxt = mediaBean.getSubTxt();

        if (subTxt == null) {
            subtitleTextView.showNoSubtitle(mediaBean.getPid(), mediaBean.getMid());
        } else {
            subtitleTextView.loadSubtitle(subTxt, mediaBean.getPid(), mediaBean.getMid(), mediaBean.getPNumber());
        }

        if (blurBitmapRef == null) {
            captureBlurBackground();
        } else {
            Bitmap temp = blurBitmapRef.get();
            if (temp == null) {
                captureBlurBackground();
            } else if (temp != null && !temp.isRecycled()) {
                blurBackground.setImageBitmap(temp);
            }
        }

        setActionVisible(true);

        if (goldMode)
            planCountdownView.setVisibility(INVISIBLE);

        blurBackground.startAnimation(fadeIn);
        blurBackground.setVisibility(VISIBLE);
        if (isCurrentPlaying()) {
            roundAvatar.clearAnimation();
            roundAvatar.animate().rotation(214748f).setDuration(10737418L).setInterpolator(new LinearInterpolator());
            blurBackground.animate().rotation(214748f).setDuration(10737418L).setInterpolator(new LinearInterpolator());
        }

        wakeLock.acquire();
    }

    /**
     * 截图，作背景模糊图
     */
    private void captureBlurBackground() {

        // Skips a header with no height yet, as Bitmap.createBitmap rejects non-positive sizes;
        // message 4 or the next overlay open tries again.
        if (displayHeader.getHeight() <= 0) return;

        try {
            // ARGB_4444 uses 2 bytes per pixel against 4 for ARGB_8888.
            Bitmap captured = Bitmap.createBitmap(displayHeader.getWidth(), displayHeader.getHeight(), Bitmap.Config.ARGB_4444);

            Canvas canvas = new Canvas(captured);
            displayHeader.draw(canvas);

            // BlurTask produces the blurred image at the header's size and reports it through the
            // callback, which stores it softly and posts message 3 so the handler sets it on the
            // image view.
            new BlurTask(displayHeader.getWidth(), displayHeader.getHeight(), new BlurTask.BlurCallback() {
                @Override
                public void onBlurred(Bitmap processed) {
                    blurBitmapRef = new SoftReference<>(processed);
                    handler.sendEmptyMessage(3);
                }
            }).start(captured);

        } catch (Exception e) {
        }
    }

    /**
     * Inverted flag: true hides the action row and false shows it; INVISIBLE keeps its space, so
     * the layout does not shift.
     */
    public void setActionVisible(boolean flag) {
        actionView.setVisibility(flag ? INVISIBLE : VISIBLE);
    }

    /**
     * Playback controls only: order, previous, next and play.
     */
    public void setControlsEnabled(boolean enabled) {
        setOrderEnabled(enabled);
        setPreviousEnabled(enabled);
        setNextEnabled(enabled);
        setPlayEnabled(enabled);
    }

    /**
     * 全局按钮enable设置
     */
    public void setButtonsEnabled(boolean enabled) {

        setPlayListEnabled(enabled);
        setDownloadEnabled(enabled);
        setCommentEnabled(enabled);
        setStoreEnabled(enabled);
        setSpeedEnabled(enabled);
    }

    /**
     * A disabled button is dimmed to 60% alpha; each enable setter below follows the same pattern.
     */
    public void setDownloadEnabled(boolean enabled) {
        downloadButton.setEnabled(enabled);
        downloadButton.setAlpha(enabled ? 1f : 0.6f);
    }

    public void setCommentEnabled(boolean enabled) {
        commentButton.setEnabled(enabled);
        commentButton.setAlpha(enabled ? 1f : 0.6f);
    }

    public void setStoreEnabled(boolean enabled) {
        storeButton.setEnabled(enabled);
        storeButton.setAlpha(enabled ? 1f : 0.6f);
    }

    public void setSpeedEnabled(boolean enabled) {
        speedButton.setEnabled(enabled);
        speedButton.setAlpha(enabled ? 1f : 0.6f);
    }

    public void setPlayListEnabled(boolean enabled) {
        playListButton.setEnabled(enabled);
        playListButton.setAlpha(enabled ? 1f : 0.6f);
    }

    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        nextButton.setAlpha(enabled ? 1f : 0.6f);
    }

    public void setPreviousEnabled(boolean enabled) {
        UiLog.logInfo(TAG, "enable previous btn: " + enabled);
        previousButton.setEnabled(enabled);
        previousButton.setAlpha(enabled ? 1f : 0.6f);
    }

    public void setOrderEnabled(boolean enabled) {
        orderButton.setEnabled(enabled);
        orderButton.setAlpha(enabled ? 1f : 0.6f);
    }

    public void setPlayEnabled(boolean enabled) {
        UiLog.logInfo(TAG, "ENABLE PLAY BTN: " + enabled);
        playPauseButton.setEnabled(enabled);
        playPauseButton.setAlpha(enabled ? 1f : 0.6f);
    }

    /**
     * Spins the cover, the placeholder and, when the overlay is open, the blur background, but
     * only when this view's item is the one playing.
     */
    public void startRotate() {
        UiLog.logInfo(TAG, "START ROTATE");
        if (isCurrentPlaying()) {
            roundAvatar.animate().rotation(214748f).setDuration(10737418L).setInterpolator(new LinearInterpolator());
            defaultAvatar.animate().rotation(214748f).setDuration(10737418L).setInterpolator(new LinearInterpolator());
            if (blurBackground.getVisibility() == VISIBLE) {
                blurBackground.animate().rotation(214748f).setDuration(10737418L).setInterpolator(new LinearInterpolator());
            }
        }
    }

    /**
     * Cancelling leaves each view at its current angle, so a later startRotate continues from
     * there.
     */
    public void stopRotate() {
        UiLog.logInfo(TAG, "STOP ROTATE");
        roundAvatar.animate().cancel();
        defaultAvatar.animate().cancel();

        if (blurBackground.getVisibility() == VISIBLE) {
            blurBackground.animate().cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the wake lock so a removed view cannot keep the screen on.
        super.onDetachedFromWindow();
        UiLog.logInfo(TAG, "detached from window");
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
    }

    /**
     * Drops the wake lock while the window is hidden and takes it again on return if a subtitle
     * overlay is still shown.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (wakeLock == null)
            return;
        if (visibility != VISIBLE) {
            if (wakeLock.isHeld())
                wakeLock.release();
        } else if (!wakeLock.isHeld() && blurBackground.getVisibility() == VISIBLE) {
            wakeLock.acquire();
        }
    }

    public void resumeRotate() {
        startRotate();
    }

    public void pauseRotate() {
        stopRotate();
    }

    /**
     * Binds a track to the UI: cover, duration, subtitle hint, gold or normal buttons, any open
     * subtitle overlay, speed label and plan progress. It reads both its argument and mediaBean,
     * which onItemChange sets to the same bean first.
     */
    private void bindMedia(IMediaBean bean) {
        setRoundAvatar(bean.getImgPath());

        int duration = bean.getDurationInt();

        // A 300-second track gets max 300000.
        progressBar.setMax(duration * 1000);

        // 300 seconds shows as 05:00.
        timeTotalText.setText(DateUtils.formatElapsedTime(duration));

        // Either kind of subtitle, list or text, starts the hint pulse with message 2.
        if ((bean.getSubList() != null && !bean.getSubList().isEmpty()) || bean.getSubTxt() != null) {
            subtitleHint.setVisibility(VISIBLE);
            handler.sendEmptyMessage(2);
        }

        if (goldMode) {
            setCmtCount(bean.getCommentCount());
            setDownloadState(bean);

            moreButton.setVisibility(GONE);
        } else {
            // Without login, the item's store flag is refreshed from the local record database.
            if (!LoginHelper.isLogin()) {
                mediaBean.setStore(AudioRecordDao.queryStore(getContext(), mediaBean.getPid(), mediaBean.getMid()));
            }

            setLikeState(bean.isAudioCollect() == 1);

            setDownloadState(bean);

            setPlayOrderState(AudioManager.getInstance().getCurrentOrderMode());

            moreButton.setVisibility(VISIBLE);
        }

        // An overlay that is already open gets the new item's subtitles; when the item has only
        // the other kind, the overlay switches to the matching view.
        if (subtitleView.getVisibility() == VISIBLE) {
            List<VideoSubTitleInfo> subs = mediaBean.getSubList();

            if (subs == null || subs.isEmpty()) {
                VideoSubTitleInfo sub = mediaBean.getSubTxt();
                if (sub != null) {
                    subtitleView.setVisibility(GONE);
                    subtitleTextView.setVisibility(VISIBLE);
                    subtitleTextView.loadSubtitle(sub, mediaBean.getPid(), mediaBean.getMid(), mediaBean.getPNumber());
                } else {
                    subtitleView.showNoSubtitle(mediaBean.getPid(), mediaBean.getMid());
                }
            } else {
                subtitleView.loadSubtitles(subs, mediaBean.getPid(), mediaBean.getMid(), mediaBean.getPNumber());
            }
        } else if (subtitleTextView.getVisibility() == VISIBLE) {
            VideoSubTitleInfo sub = mediaBean.getSubTxt();

            if (sub == null) {
                List<VideoSubTitleInfo> subs = mediaBean.getSubList();

                if (subs == null || subs.isEmpty()) {
                    subtitleTextView.showNoSubtitle(mediaBean.getPid(), mediaBean.getMid());
                } else {
                    subtitleTextView.setVisibility(GONE);
                    subtitleView.setVisibility(VISIBLE);
                    subtitleView.loadSubtitles(subs, mediaBean.getPid(), mediaBean.getMid(), mediaBean.getPNumber());
                }
            } else {
                subtitleTextView.loadSubtitle(sub, mediaBean.getPid(), mediaBean.getMid(), mediaBean.getPNumber());
            }
        }

        // Resyncs speedIndex and the label to the player's current speed after onItemChange reset
        // the index.
        refreshSpeed();

        if (goldMode) {
            if (planProgressView != null) {
                planProgressView.hideContainer();
            }
        } else {
            // Plan progress for this mid appears only outside gold mode and only after
            // setPlanProgressList supplied a non-empty list.
            if (hasPlan) {
                if (planProgressView != null) {
                    PlanItemProgressBean progressBean = PlanProgressPresenter.findProgress(planProgressList, bean.getMid());
                    planProgressView.updateProgress(progressBean);
                }
            } else {
                if (planProgressView != null) {
                    planProgressView.hideContainer();
                }
            }
        }
    }

    public void setLikeState(boolean state) {

        UiLog.logInfo(TAG, "update like state: " + state);

        if (state) {
            storeButton.setImageResource(R.drawable.audio_like_true);
        } else {
            storeButton.setImageResource(R.drawable.audio_like);
        }
    }

    /**
     * Shows the downloaded mark only when the cache record says done and the MP3 file is still on
     * disk; a done record whose file is gone is deleted, so later checks treat the item as not
     * cached.
     */
    public void setDownloadState(IMediaBean bean) {

        DownloadDatabase.DownloadInfo info = AudioCacheManager.getInstance().getCachedAudio(bean.getPid(), bean.getPNumber());
        boolean downloaded = (info != null && info.status == DownloadDatabase.DownloadStatus.DOWNLOAD_DONE);

        if (downloaded) {//如果缓存状态已经更新
            String filePath = "";
            try {
                filePath = FileUtils.getSavedCoursePath(getContext(), bean.getPid(), bean.getPNumber(), true,
                        DownloadConstants.DownloadType.MP3);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            boolean exists = StorageUtils.fileExists(filePath);

            if (!exists) {//如果文件不存在，则从数据库中删除
                DownloadDatabase.deleteDownload(this.getContext(), bean.getPid(), bean.getPNumber());
                downloaded = false;
            }
        }

        downloadSwitch.setVisibility(downloaded ? VISIBLE : GONE);

    }

    //更改播放顺序图片
    public void setPlayOrderState(int state) {
        // Codes match switchPlayOrder: 0 sequence, 1 random, 2 single loop; any other value leaves
        // the icon unchanged.
        switch (state) {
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
     * Requests the cover as an avatarSize square; once the final image is set, message 4 snapshots
     * the header 500 ms later so the blur background shows the new cover.
     */
    private void setRoundAvatar(String url) {
        int size = avatarSize;
        url = ImageUtils.getResizedUrl(url, size, size);
        ImageLoader.loadImage(url, roundAvatar, new ResizeOptions(avatarSize, avatarSize), new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                handler.sendEmptyMessageDelayed(4, 500);
            }
        });
    }

    /**
     * true puts the view in an idle state: rotation stopped, progress zeroed and all buttons
     * disabled; false re-enables the buttons and shows the action row.
     */
    public void setResetState(boolean isReset) {
        if (isReset) {
            stopRotate();
            resetPlayback();

            setControlsEnabled(false);

            setButtonsEnabled(false);
        } else {
            setControlsEnabled(true);

            setActionVisible(false);

            setButtonsEnabled(true);
        }
    }

    /**
     * While an item from another album is playing, every click is redirected to onTrackSwitch
     * instead of its normal action; otherwise clicks are dispatched by view id.
     */
    @Override
    public void onClick(View v) {

        //当前播放的不是本专辑时，交给回调切换
        if (!isCurrentPlaylistItem()) {
            int direction = 0;
            if (v.getId() == R.id.iv_play_next) {
                direction = 1;
            } else if (v.getId() == R.id.iv_play_previous) {
                direction = -1;
            }

            callback.onTrackSwitch(direction);
            return;
        }

        switch (v.getId()) {
            case R.id.audio_store:
                UiLog.logInfo(TAG, "AUDIO STORE");
                if (callback != null) {
                    callback.onStoreClick();
                }
                break;
            case R.id.audio_download:
                UiLog.logInfo(TAG, "AUDIO DOWNLOAD");

                // The downloaded mark doubles as the state: when it is shown, the item is already
                // cached.
                if (!downloadSwitch.isShown()) {
                    if (mediaBean == null) {
                        ToastUtil.showShortToast("");
                    } else {
                        // subId falls back to -1 when the item has no sum.
                        int subId = mediaBean.getSum() != null ? Integer.parseInt(mediaBean.getSum().subId) : -1;
                        StatisticsApi.logTypeWithId(6, subId, mediaBean.getPid(), mediaBean.getMid());

                        DownloadDatabase.DownloadInfo info = AudioCacheManager.getInstance().getCachedAudio(mediaBean.getPid(), mediaBean.getPNumber());
                        // Only a missing or paused cache entry can start a download; any other
                        // state just gets a toast.
                        if (info == null || info.status == DownloadDatabase.DownloadStatus.DOWNLOAD_PAUSE) {
                            if (callback == null) {
                                ToastUtil.showShortToast("");
                            } else {
                                // A plan item (local source 3) that is not unlocked cannot be
                                // downloaded; break leaves the switch and skips the event tracking
                                // below.
                                if (mediaBean.getLocalFrom() == 3 && mediaBean.getLockStatus() != 1) {
                                    ToastUtil.showShortToast(R.string.plan_dir_unlocked_download);
                                    break;
                                }

                                callback.onDownloadClick();
                                ToastUtil.showShortToast("");
                            }
                        } else {
                            ToastUtil.showShortToast("");
                        }
                    }
                } else {
                    ToastUtil.showShortToast("音频已缓存完成");
                }

                OpenEventRecorder.trackEvent(getContext(), "", null);

                break;
            case R.id.audio_cmt:
                UiLog.logInfo(TAG, "AUDIO CMT");
                if (mediaBean != null) {
                    String mid = mediaBean.getMid();
                    String title = mediaBean.getTitle();
                    String desc = mediaBean.getDescription();
                    String coverUrl = mediaBean.getImgPath();

                    if (goldMode) {
                        AudioCmtListActivity.start(getContext(), mid, title, desc, coverUrl, CmtType.MINITES_AUDIO);
                    } else {
                        AudioCmtListActivity.start(getContext(), mid, title, desc, coverUrl, CmtType.FREE_AUDIO);
                    }
                }
                break;
            // Skip taps restart the five-second auto-hide of the seek buttons.
            case R.id.player_backward_img:
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 5000);
                // While playing, the offset uses the last reported position and the UI follows on
                // the next updateProgress; while paused, seekPosition is moved here and the bar
                // refreshed directly, because updateProgress only records positions while tracking
                // is set.
                if (AudioManager.getInstance().isPlaying()) {
                    AudioManager.getInstance().seekTo(seekPosition - 15000);
                    backwardButton.animate().rotation(-++backwardCount * 360);
                } else {
                    // Example: paused at 10000 ms, one tap gives 10000 - 15000 = -5000, which
                    // refreshProgressText clamps to 0 before the label shows 00:00.
                    seekPosition -= 15000;
                    AudioManager.getInstance().seekTo(seekPosition);
                    backwardButton.animate().rotation(-++backwardCount * 360);

                    refreshProgressText();
                }
                break;
            case R.id.player_forward_img:
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 5000);
                if (AudioManager.getInstance().isPlaying()) {
                    AudioManager.getInstance().seekTo(seekPosition + 15000);
                    forwardButton.animate().rotation(++forwardCount * 360);
                } else {
                    seekPosition += 15000;
                    AudioManager.getInstance().seekTo(seekPosition);
                    forwardButton.animate().rotation(++forwardCount * 360);

                    refreshProgressText();
                }
                break;
            case R.id.iv_play_pause:
                UiLog.logInfo(TAG, "doPlayVideo pause clicked");
                if (AudioManager.getInstance().isPlaying()) {
                    AudioManager.getInstance().pause();
                } else {
                    // A locked plan item is still started; onAudioStart then pauses it again.
                    if (goldMode && planLocked)
                        ToastUtil.showShortToast(R.string.w_minutes_share_to_unlock);

                    AudioManager.getInstance().play();
                }
                break;
            case R.id.iv_play_next:
                UiLog.logInfo(TAG, "doPlayVideo next clicked");
                AudioManager.getInstance().skipToNext();
                break;
            case R.id.iv_play_previous:
                UiLog.logInfo(TAG, "doPlayVideo previous clicked");
                AudioManager.getInstance().skipToPrevious();
                break;
            case R.id.iv_play_list_txt:
                UiLog.logInfo(TAG, "PLAY LIST");
                if (callback != null)
                    callback.onPlayListClick();

                OpenEventRecorder.trackEvent(getContext(), "", null);
                break;
            case R.id.iv_audio_play_order:
                UiLog.logInfo(TAG, "CHANGE ORDER");
                switchPlayOrder();
                break;
            // Chooses the overlay by content: a subtitle list opens the timed view, otherwise the
            // text view, which shows its empty state when there is no text subtitle either.
            case R.id.round_container:
                if (mediaBean == null) return;
                if (mediaBean.getSubList() == null || mediaBean.getSubList().isEmpty()) {
                    showTextSubtitle();
                } else {
                    showSrtSubtitle();
                }
                break;
            case R.id.audio_speed:
                // Cycles the rates with wraparound: at index 4 (2f) the next tap gives 5 % 5 = 0,
                // so 0.7f; speedToLabel then writes the matched index back, which keeps speedIndex
                // in range.
                float speed = speeds[++speedIndex % speeds.length];
                AudioManager.getInstance().setSpeed(speed);
                speedText.setText(speedToLabel(speed));
                break;
            case R.id.audio_more:
                if (callback != null) {
                    callback.onMoreClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Advances the player's order mode by one, wrapping 2 back to 0, and updates the icon before
     * handing the new order to AudioManager.
     */
    private void switchPlayOrder() {
        int orderMode = AudioManager.getInstance().getCurrentOrderMode();
        orderMode++;
        orderMode %= 3;
        IOrder order = null;
        switch (orderMode) {
            case 0:
                UiLog.logInfo(TAG, "CHANGE TO SEQUENCE");
                order = new SequenceOrder();
                break;
            case 1:
                UiLog.logInfo(TAG, "CHANGE TO RANDOM");
                order = new RandomOrder();
                break;
            case 2:
                UiLog.logInfo(TAG, "CHANGE TO SINGLE CIRCLE");
                order = new SingleCircleOrder();
                break;
        }

        setPlayOrderState(orderMode);
        AudioManager.getInstance().setPlayOrderMode(order);
    }

    /**
     * Takes whole seconds, not milliseconds.
     */
    public void setCurrentTime(int seconds) {
        timeNowText.setText(DateUtils.formatElapsedTime(seconds));
    }

    /**
     * Pushes seekPosition to the bar, then clamps it to the range from 0 to the duration in
     * milliseconds, so the label never shows a negative time or one past the end.
     */
    private void refreshProgressText() {
        if (mediaBean == null) return;
        progressBar.setProgress((int) seekPosition);
        if (seekPosition > mediaBean.getDurationInt() * 1000)
            seekPosition = mediaBean.getDurationInt() * 1000;
        else if (seekPosition < 0)
            seekPosition = 0;

        timeNowText.setText(DateUtils.formatElapsedTime(seekPosition / 1000));
    }

    /**
     * Receives the player position in milliseconds; the position is always recorded, but the bar,
     * the label and the timed subtitles move only while tracking is false.
     */
    public void updateProgress(long progress) {
        seekPosition = progress;
        if (!tracking) {
            int current = (int) (progress / 1000);

            // Positions past the end of the bound item are dropped without touching the UI.
            if (mediaBean != null && current > mediaBean.getDurationInt()) return;

            refreshProgressText();

            subtitleView.setCurrentTime(progress);
        }
    }

    //开始加载，包括缓冲
    public void onLoading() {
        UiLog.logInfo(TAG, "on loading");
        stopRotate();
    }

    //开始播放
    public void onAudioStart() {
        UiLog.logInfo(TAG, "onAudioStart");

        // A locked plan item is paused as soon as playback starts.
        if (planLocked)
            AudioManager.getInstance().pause();

        // Re-enables the progress updates that onPause or onComplete suspended.
        tracking = false;

        playPauseButton.setEnabled(true);
        playPauseButton.setImageResource(R.drawable.ic_audio_pause);
        startRotate();
    }

    //播放完成
    public void onComplete() {
        UiLog.logInfo(TAG, "onComplete");
        // Freezes progress updates and rewinds the UI to zero; the speed index is reset and
        // refreshSpeed relabels from the player's actual speed.
        tracking = true;
        playPauseButton.setImageResource(R.drawable.ic_audio_play);
        stopRotate();
        seekPosition = 0;
        speedIndex = 1;
        refreshSpeed();
        progressBar.setProgress(0);
        setCurrentTime(0);
    }

    //暂停播放
    public void onPause() {
        UiLog.logInfo(TAG, "on pause");
        tracking = true;
        playPauseButton.setImageResource(R.drawable.ic_audio_play);
        stopRotate();
    }

    //播放错误
    public void onError(String error) {
        UiLog.logInfo(TAG, "on error");
        stopRotate();

        playPauseButton.setImageResource(R.drawable.ic_audio_play);
        setPlayEnabled(true);

        // Picks the toast by connectivity: one message while connected, the network error message
        // while offline.
        if (NetworkUtil2.isConnected(getContext())) {
            ToastUtil.showShortToast(R.string.no_data_try_later);
        } else {
            ToastUtil.showShortToast(R.string.network_error);
        }
    }

    //切换歌曲
    public void onItemChange(IMusicInfo info) {
        UiLog.logInfo(TAG, "on item change");
        // Only IMediaBean items are bound; null or any other type is ignored and the previous item
        // stays on screen.
        if (info == null || !(info instanceof IMediaBean)) return;
        this.mediaBean = (IMediaBean) info;

        speedIndex = 1;
        bindMedia(mediaBean);

        // The lock state belongs to the new item, so gold mode recomputes it for each item.
        if (goldMode) updatePlanLock();

        startRotate();

        if (isCurrentPlaying())
            playPauseButton.setImageResource(R.drawable.ic_audio_pause);
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Marks the item as cached, so later download taps only show the already-cached toast.
     */
    public void showDownloadSwitch() {
        downloadSwitch.setVisibility(VISIBLE);
    }

    /**
     * Zero or negative counts hide the badge.
     */
    public void setCmtCount(int count) {
        if (count > 0) {
            commentCountText.setVisibility(VISIBLE);
            commentCountText.setText(TextUtil.formatCountAlt(count));
        } else {
            commentCountText.setVisibility(GONE);
        }
    }

    /**
     * Switches to the gold theme for good, since nothing sets goldMode back to false; it also
     * clears hasPlan and hides the plan progress bar.
     */
    public void setGoldMode() {
        this.goldMode = true;
        planCountdownView.setVisibility(VISIBLE);
        storeButton.setVisibility(GONE);
        Resources res = getContext().getResources();
        progressBar.setThumb(res.getDrawable(R.drawable.audio_big_gold_progress_thumb));
        progressBar.setProgressDrawable(res.getDrawable(R.drawable.column_audio_seekbar));
        defaultAvatar.setImageResource(R.drawable.ic_round_avatar_gold_default);
        downloadSwitch.setImageResource(R.drawable.icon_downloaded_gold);

        subtitleView.applyGoldTheme();

        if (goldMode && planProgressView != null) {
            hasPlan = false;
            planProgressView.hideContainer();
        }
    }

    public void release() {

    }

    /**
     * 设置计划完成状态
     */
    public void setPlanState(boolean completed) {

        // Offline, only the hint is updated and the completed text hidden; the cached done flag is
        // left untouched.
        if (!NetworkUtil2.isConnected(VopenApplicationLike.context())) {
            planCountdownHint.setText("连接网络后查看");
            planCompletedText.setVisibility(INVISIBLE);
            return;
        }

        // Applies only to unlocked items or when nothing is bound; updatePlanLock handles the
        // locked case.
        if (mediaBean != null && mediaBean.getLockStatus() != 1) return;

        planCompletedText.setVisibility(VISIBLE);
        planCountdownHint.setText("今日学习计划");
        if (completed) {

            planCountdownHint.setText("今日学习计划");
            planCompletedText.setText("");
            // Records today's plan as done in the app cache, and the else branch clears it, so the
            // cache follows the latest state shown.
            AppCache.setTodayPlanDone();

            planCompletedText.setTextColor(getResources().getColor(R.color.color_gold));
        } else {
            planCompletedText.setText("");
            AppCache.clearTodayPlanDone();

            planCompletedText.setTextColor(getResources().getColor(R.color.wminutes_9b9b9b));
        }
    }

    /**
     * Maps a rate back to its slot by comparing the rate times 100 as an int (1.25 becomes 125),
     * sets speedIndex as a side effect and returns that slot's label; a rate not in speeds falls
     * back to slot 1.
     */
    private String speedToLabel(float speed) {
        int speedInt = (int) (speed * 100);
        switch (speedInt) {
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
     * 0: 隐藏快进快退按钮；1、2: 字幕提示动画；3: 显示模糊背景；4: 截取模糊背景
     */
    private static class PlayerHandler extends Handler {

        /**
         * Weak reference so queued delayed messages do not keep a detached view alive; messages
         * that arrive after it is collected are dropped.
         */
        private WeakReference<AudioPlayerView> viewRef;
        /**
         * Counts hint pulses across all tracks and is never reset, so after six pulses later hints
         * are hidden at the first message 1.
         */
        private int hintCount = 0;

        PlayerHandler(AudioPlayerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioPlayerView view = viewRef.get();
            if (view == null) return;
            switch (msg.what) {
                // Hides the seek buttons; the action row stays hidden if the subtitle overlay is
                // still open.
                case 0:
                    view.btnBg.setVisibility(GONE);
                    view.btnLayout.setVisibility(GONE);

                    view.setActionVisible(view.blurBackground.getVisibility() == VISIBLE);
                    break;
                // Messages 2 and 1 alternate: 2 shrinks and dims the hint over 400 ms and posts 1
                // after 400 ms, then 1 restores it over 100 ms and posts 2 after 600 ms, so each
                // pulse takes about a second.
                case 1:
                    if (hintCount >= 6) {
                        view.subtitleHint.setVisibility(GONE);
                        return;
                    }

                    hintCount++;

                    view.subtitleHint.animate().alpha(1f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(100)
                            .setInterpolator(new LinearInterpolator());

                    sendEmptyMessageDelayed(2, 600);
                    break;
                case 2:
                    view.subtitleHint.animate().alpha(0.8f)
                            .scaleX(0.9f)
                            .scaleY(0.9f)
                            .setDuration(400)
                            .setInterpolator(new LinearInterpolator());

                    sendEmptyMessageDelayed(1, 400);
                    break;
                // Applies the bitmap delivered by captureBlurBackground, unless it has been
                // reclaimed or recycled.
                case 3:
                    if (view.blurBitmapRef != null) {
                        Bitmap temp = view.blurBitmapRef.get();
                        if (temp != null && !temp.isRecycled()) {
                            view.blurBackground.setImageBitmap(temp);
                        }
                    }
                    break;
                case 4:
                    view.captureBlurBackground();
                    break;
            }
        }
    }

    /**
     * Zeroes progress and drops the cached blur, so the next overlay open recaptures the header.
     */
    private void resetPlayback() {
        progressBar.setProgress(0);
        setCurrentTime(0);
        seekPosition = 0;
        playPauseButton.setImageResource(R.drawable.ic_audio_play);

        if (blurBitmapRef != null)
            blurBitmapRef.clear();

        refreshSpeed();

    }

    private void refreshSpeed() {
        // Skips when speedText has not been found yet.
        if (speedText == null) return;
        speedText.setText(speedToLabel(AudioManager.getInstance().getCurrentSpeed()));
    }

    /**
     * Sets planLocked from the item's lock status (1 means unlocked); a locked item shows the
     * unlock prompt and turns the completed text into a button that asks the host to unlock the
     * current plan's directory.
     */
    private void updatePlanLock() {
        if (mediaBean.getLockStatus() == 1) {    //已解锁
            planLocked = false;
            setPlanState(PlanStudyTimer.getInstance().isStudyFinished());
        } else {    //未解锁
            planLocked = true;

            planCompletedText.setVisibility(VISIBLE);
            planCountdownHint.setText("本单元尚未解锁，分享学习进度解锁本单元");
            planCompletedText.setText("");

            planCompletedText.setTextColor(getResources().getColor(R.color.color_gold));

            planCompletedText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rechecks the status at click time, because the item may have been unlocked
                    // after the listener was set.
                    if (mediaBean.getLockStatus() != 1) {
                        if (callback != null) {
                            PlanContentBean planBean = PlanStudyTimer.getInstance().getCurrentPlan();
                            if (planBean != null) {
                                callback.onPlanUnlock(planBean.planId, planBean.directoryId, planBean.directoryTitle);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * True only when the player is playing and its media id is empty or contains this item's mid.
     */
    private boolean isCurrentPlaying() {
        return AudioManager.getInstance().isPlaying() && mediaBean != null
                && (TextUtils.isEmpty(AudioManager.getInstance().getCurrentPlayMediaId()) ||
                AudioManager.getInstance().getCurrentPlayMediaId().contains(mediaBean.getMid()));
    }

    /**
     * Matches by album: the player's media id must be empty or start with this item's pid.
     */
    private boolean isCurrentPlaylistItem() {
        return mediaBean != null && (TextUtils.isEmpty(AudioManager.getInstance().getCurrentPlayMediaId()) ||
                AudioManager.getInstance().getCurrentPlayMediaId().startsWith(mediaBean.getPid()));
    }

    /**
     * 设置计划进度
     */
    public void setPlanProgressList(List<PlanItemProgressBean> progressList) {
        this.planProgressList = progressList;
        // hasPlan is only ever turned on here; a null or empty list leaves it as it was, and only
        // setGoldMode clears it.
        if (planProgressList != null && planProgressList.size() > 0) {
            hasPlan = true;
        }
    }
}
