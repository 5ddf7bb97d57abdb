/*
 * Runs the detail screen for one paid audio column item: a cover, title, seek bar with elapsed and
 * total time, play/pause and 30-second skip buttons, and praise, share, comment and purchase
 * actions. onCreate wires the views, then creates a PlaybackManager and a ColumnAudioPresenter
 * that share one playback session and loads data from the launching intent. PlayerListener
 * callbacks supply the AudioPlayer and feed playPosition, which updateProgress turns into seek bar
 * progress and a time label. showAudio stores the PayAudioBean that the praise, share, comment,
 * purchase and forward-skip handlers read. Lifecycle methods keep the session connected, report
 * page retention time on pause, and unregister on destroy.
 */
package com.netease.vopen.audio.column;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.feature.welcome.WelcomeActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.audio.bean.AudioBean;
import com.netease.vopen.audio.bean.PayAudioBean;
import com.netease.vopen.audio.lib.AudioAction;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.lib.AudioPlayer;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.audio.playback.PlaybackManager;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.feature.column.PayCmtDetailFragment;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.event.PayOffEvent;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.payment.NewPayActivity;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.text.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 有声专栏详情页
 */
public class ColumnAudioDetail extends BaseActivity implements View.OnClickListener, LoginListener {

    /**
     * Tag for the debug log calls in PlayerListener.
     */
    private static final String TAG = ColumnAudioDetail.class.getSimpleName();

    /**
     * Created once per activity and returned by getListener, so every caller gets the same
     * callback object.
     */
    private PlayerListener listener = new PlayerListener();
    /**
     * Null until onInfoReady delivers a player; each control handler checks for null before using
     * it.
     */
    private AudioPlayer audioPlayer;
    private PlaybackManager audioSession;
    private ColumnAudioPresenter columnPresenter;
    private SimpleDraweeView coverView;
    private SeekBar durationSeekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView titleView;
    private View backwardView;
    private View forwardView;
    private ImageView controlView;
    private TextView praiseView;
    private ImageView backView;
    private ImageView shareView;
    private TextView cmtCountView;
    private View cmtView;
    private ShareHelper shareDialog;
    /**
     * Set in onResume; while it is still zero, onPause skips the retention event.
     */
    private long resumeTime;

    private TextView orderButton;
    private View orderView;

    /**
     * Null until showAudio runs; the praise, forward, share and comment handlers break out early
     * while it is null.
     */
    private PayAudioBean audioBean;

    /**
     * Position in milliseconds, matching the seek bar, whose max is duration * 1000.
     */
    private long playPosition = 0;

    /**
     * False until onPlayStarted; onPositionChanged only redraws progress while it is true.
     */
    private boolean playing = false;

    /**
     * Set by onPlayComplete and cleared by onPlayStarted; onPlayPaused reads it to reset the
     * display to zero.
     */
    private boolean completed = false;

    /**
     * Each skip adds one full turn to an absolute rotation target, so the icon spins again every
     * time; the third backward skip rotates to -1080 degrees.
     */
    int backwardTimes = 0;
    int forwardTimes = 0;

    /**
     * Opens the detail screen for column item cid and may pause playback that belongs to something
     * else before doing so.
     */
    public static void start(Context context, int cid){
        // Playback is left alone only when the current media is absent or has localFrom 2, and the
        // pay bean is absent or already has this cid. Otherwise it is paused; for example, an item
        // from another column with a different cId gets paused.
        if ((AudioPlayerManager.getInstance().getCurrentMedia() == null || AudioPlayerManager.getInstance().getCurrentMedia().getLocalFrom() == 2) &&
                (AudioPlayerManager.getInstance().getPayAudioBean() == null || AudioPlayerManager.getInstance().getPayAudioBean().cId == cid)) {
        } else {
            AudioClient.sendPauseCommand();
        }
        Intent intent = new Intent(context, ColumnAudioDetail.class);
        // onMediaIdChanged reads this extra back and updates the screen only for the matching
        // bean.
        intent.putExtra("key_cid", cid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_column_detail_layout);
        // findViews must run before setupViews, which dereferences the fields it fills.
        findViews();
        setupViews();
        audioSession = new PlaybackManager(this);
        // The presenter receives the same session object that the lifecycle methods connect, stop
        // and destroy.
        columnPresenter = new ColumnAudioPresenter(this, audioSession);
        columnPresenter.loadData(getIntent());
        // Paired with removeListener in onDestroy so the activity is not kept registered after it
        // is gone.
        LoginManager.getInstance().addListener(this);
    }

    private void findViews() {
        coverView = (SimpleDraweeView) findViewById(R.id.audio_cover_img);
        durationSeekBar = (SeekBar) findViewById(R.id.audio_player_duration_seekbar);
        currentTimeView = (TextView) findViewById(R.id.audio_current_time);
        totalTimeView = (TextView) findViewById(R.id.audio_total_time);
        titleView = (TextView) findViewById(R.id.mid_title);
        backwardView = findViewById(R.id.player_backward_img);
        forwardView = findViewById(R.id.player_forward_img);
        controlView = (ImageView) findViewById(R.id.player_control_img);
        praiseView = (TextView) findViewById(R.id.audio_praise_count);
        backView = (ImageView) findViewById(R.id.back_actionbar);
        shareView = (ImageView) findViewById(R.id.share_actionbar);
        cmtCountView = (TextView) findViewById(R.id.cmt_count_actionbar);
        cmtView = findViewById(R.id.cmt_actionbar);
        orderButton = (TextView) findViewById(R.id.btn_order);
        orderView = findViewById(R.id.order_view);
    }

    private void setupViews() {
        // The cover is a square 11/36 of the screen width; on a 1080-pixel screen that is 330 by
        // 330.
        int height = ScreenUtils.screenWidth * 11 / 36;
        coverView.setLayoutParams(new LinearLayout.LayoutParams(height, height));
        backwardView.setOnClickListener(this);
        forwardView.setOnClickListener(this);
        controlView.setOnClickListener(this);
        praiseView.setOnClickListener(this);
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        cmtView.setOnClickListener(this);
        orderButton.setOnClickListener(this);

        durationSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeks only when the player is playing or paused; otherwise releasing the
                        // thumb moves it without affecting playback.
                        if (audioPlayer != null && (audioPlayer.isPlaying() || audioPlayer.isPaused())) {
                            audioPlayer.seekTo(seekBar.getProgress());
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Progress is in milliseconds, so it is divided by 1000 for
                        // formatElapsedTime. This also runs for programmatic setProgress calls,
                        // not only drags.
                        currentTimeView.setText(DateUtils.formatElapsedTime(progress / 1000));
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        audioSession.ensureConnected();
        // setIntent comes before loadData so later getIntent calls, such as the reload from the
        // control button and the cid match in onMediaIdChanged, see the new item.
        setIntent(intent);
        columnPresenter.loadData(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        audioSession.ensureConnected();
    }

    @Override
    protected void onResume() {
        // The session is connected before bindPlayer asks the presenter to attach to the player.
        audioSession.ensureConnected();
        super.onResume();
        columnPresenter.bindPlayer();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Stops the session, then reports the milliseconds since the last resume; content and
        // column ids are added only once a bean has been shown.
        audioSession.onStop();
        if(resumeTime != 0){
            Map<String, String> map = new HashMap<>();
            map.put("pageretentionTime", (System.currentTimeMillis()-resumeTime)+"");
            if (null != audioBean) {
                map.put("contentID", String.valueOf(audioBean.cId));
                map.put("columnID", String.valueOf(audioBean.specialInfo.id));
            }
            Analytics.onEvent(VopenApp.appContext, "pageRetention_audio", map);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        audioSession.onDestroy();
        LoginManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * 更新播放进度
     */
    private void updateProgress(){
        // The seek bar gets the raw position. The clamp to the range 0 to duration * 1000 then
        // applies to playPosition and the label; with a duration of 300 s, 310000 becomes 300000.
        durationSeekBar.setProgress((int) playPosition);
        if (playPosition > columnPresenter.getAudioBean().duration * 1000) {
            playPosition = columnPresenter.getAudioBean().duration * 1000;
        } else if (playPosition < 0) {
            playPosition = 0;
        }
        currentTimeView.setText(DateUtils.formatElapsedTime(playPosition / 1000));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_actionbar:
                onBackPressed();
                break;
            case R.id.btn_order:
                // The network check comes first. Logged-in users open payment with request code
                // 100, which onActivityResult handles. Others go to login with 402 stored under
                // key_request_code, which login() reads back. The analytics event fires on every
                // branch.
                if(!NetUtils.isNetworkAvailable(this)){
                    ToastUtil.showToast(R.string.network_error);
                } else if (VopenApp.isLoggedIn()) {
                    NewPayActivity.start(this, 100, String.valueOf(audioBean.getProductId()), "", null, "", "", null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_request_code", 402);
                    LoginActivity.startActivityForResult(this, -1, 402, bundle);
                }
                Analytics.onEvent(this, "adp_buy", null);
                break;
            case R.id.audio_praise_count:
                if (audioBean == null) {
                    break;
                }
                // The requested value is one more than the current flag, so 0 becomes 1 and 1
                // becomes 2; the presenter receives it unchanged.
                int vote = audioBean.isVote + 1;
                if (!NetUtils.isNetworkAvailable(this)) {
                    ToastUtil.showToast(R.string.network_error);
                } else if (VopenApp.isLoggedIn()) {
                    columnPresenter.vote(vote);
                } else {
                    ToastUtil.showToast(R.string.can_not_up);
                }
                break;
            case R.id.player_backward_img:
                if (audioPlayer == null) {
                    break;
                }
                // While playing, only a seek is issued and later position callbacks update
                // playPosition. While paused, playPosition is moved at once and redrawn;
                // updateProgress clamps it, so at 10000 ms a skip gives -20000, which shows as 0.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.seekTo(playPosition - 30 * 1000);
                    backwardView.animate().rotation(-(++backwardTimes) * 360);
                } else if (audioPlayer.isPaused()) {
                    playPosition -= 30 * 1000;
                    audioPlayer.seekTo(playPosition);
                    backwardView.animate().rotation(-(++backwardTimes) * 360);
                    updateProgress();
                }
                break;
            case R.id.player_control_img:
                if (audioPlayer == null) {
                    break;
                }
                // Pauses if playing. Otherwise it acts only once data is loaded: a paused player
                // resumes, a buffering one shows a toast, and any other state resets the presenter
                // and reloads the current intent to start over.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                } else {
                    if (columnPresenter.isDataLoaded()) {
                        if (audioPlayer.isPaused()) {
                            audioPlayer.resume();
                        } else {
                            if (audioPlayer.isBuffering()) {
                                ToastUtil.showToast("正在努力缓冲");
                            } else {
                                columnPresenter.reset();
                                columnPresenter.loadData(getIntent());
                            }
                        }
                    }
                }
                break;
            case R.id.player_forward_img:
                if (null == audioBean || audioPlayer == null) {
                    break;
                }
                // If the skip would reach or pass the end, playback stops and the display resets
                // to zero. With a duration of 120 s and a position of 100000, 130000 >= 120000
                // triggers the reset.
                if (playPosition + 30 * 1000 >= audioBean.mediaInfo.duration * 1000) {
                    // 防止出界
                    audioPlayer.seekTo(0);
                    audioPlayer.stop();
                    playPosition = 0;
                    durationSeekBar.setProgress(0);
                    currentTimeView.setText(DateUtils.formatElapsedTime(playPosition / 1000));
                    break;
                }
                if (audioPlayer.isPlaying()) {
                    audioPlayer.seekTo(playPosition + 30 * 1000);
                    forwardView.animate().rotation((++forwardTimes) * 360);
                } else if (audioPlayer.isPaused()) {
                    playPosition += 30 * 1000;
                    audioPlayer.seekTo(playPosition);
                    forwardView.animate().rotation((++forwardTimes) * 360);
                    updateProgress();
                }
                break;
            case R.id.share_actionbar:
                if (null == audioBean) {
                    break;
                }
                share();
                break;
            case R.id.cmt_actionbar:
                if (null == audioBean) {
                    break;
                }
                Analytics.onEvent(this, "idp_comment_click", null);
                // 跳转到评论页
                Bundle bundle = new Bundle();
                // The comment page gets the purchase flag, item id, comment count and "1" as its
                // from value.
                bundle.putBoolean("has_pay", audioBean.isPurchase == 1);
                bundle.putInt("id", audioBean.cId);
                bundle.putInt("count", audioBean.commentCount);
                bundle.putString("from", "1");
                SigFragmentActivity.start(
                        VopenApp.appContext, bundle, PayCmtDetailFragment.class, true);
                break;
        }
    }

    private void share() {
        // The share helper is built on first use and reused for later shares.
        if (shareDialog == null) {
            shareDialog = new ShareHelper(this,
                    getSupportFragmentManager(), ShareScene.COLUMN_AUDIO);
        }
        ShareBean bean = new ShareBean(ShareType.COLUMN_AUDIO);
        bean.columnId = String.valueOf(audioBean.specialInfo.id);
        bean.contentId = String.valueOf(audioBean.cId);
        bean.title = audioBean.title;
        bean.desc = audioBean.description;
        bean.img_url = audioBean.mediaInfo.imgUrl;
        bean.showPicUrl = audioBean.mediaInfo.imgUrl;
        bean.weiboImgUrl = audioBean.mediaInfo.imgUrl;
        bean.link = audioBean.pageUrl;
        bean.type = 0;
        shareDialog.share(bean);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    /**
     * @return the listener
     */
    public PlayerListener getListener() {
        return listener;
    }

    /**
     * Finishes the activity after 1000 ms. new Handler() binds to the calling thread's looper, so
     * this must be called from a thread that has one.
     */
    public void finishDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * setBounds is required because setCompoundDrawables draws with the drawable's own bounds.
     * With isEncrease the count moves by one toward the new state; showAudio passes false, so the
     * loaded count is shown as is. audioBean must already be set.
     */
    public void updateVoteState(boolean isVote, boolean isEncrease) {
        if (isVote) {
            Drawable nav_up = getResources().getDrawable(R.drawable.ding_h);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            praiseView.setCompoundDrawables(null, nav_up, null, null);
            if(isEncrease){
                audioBean.voteCount++;
            }
            praiseView.setText(String.valueOf(audioBean.voteCount));
            audioBean.isVote = 1;
        } else {
            Drawable nav_up = getResources().getDrawable(R.drawable.ding);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            praiseView.setCompoundDrawables(null, nav_up, null, null);
            if(isEncrease){
                audioBean.voteCount--;
            }
            praiseView.setText(String.valueOf(audioBean.voteCount));
            audioBean.isVote = 0;
        }
    }

    /**
     * A purchase marks the bean and hides the order bar. Otherwise the button shows the column's
     * priceStr and the bar is made visible.
     */
    private void updatePurchaseState(boolean isPurchase) {
        if (isPurchase) {
            audioBean.isPurchase = 1;
            orderView.setVisibility(View.GONE);
        } else {
            orderButton.setText(getString(R.string.order_price, audioBean.specialInfo.priceStr));
            orderView.setVisibility(View.VISIBLE);
        }
    }

    public class PlayerListener implements AudioClient.AudioClientCallback {

        @Override
        public void onInfoReady(AudioPlayer player) {
            Logger.debug(TAG, "on initial successfully");
            // The player is stored before the presenter is messaged, so anything the message
            // triggers finds audioPlayer set.
            audioPlayer = player;
            columnPresenter.sendPlayerMessage(257);
        }

        @Override
        public void onPositionChanged(long position) {
            // The position is always recorded, but the display only follows it after playback has
            // started.
            playPosition = position;
            if (playing) {
                updateProgress();
            }
        }

        @Override
        public void onBufferUpdate(int i) {

        }

        @Override
        public void onBuffering() {
            Logger.debug(TAG, "on loading");

        }

        @Override
        public void onPlayStarted() {
            Logger.debug(TAG, "on audio start");
            playing = true;
            completed = false;
            controlView.setImageResource(R.drawable.icon_column_audio_pause);
        }

        @Override
        public void onPlayComplete() {
            Logger.debug(TAG, "onComplete");
            // Completion rewinds the display to zero and sets completed for onPlayPaused.
            playPosition = 0;
            durationSeekBar.setProgress(0);
            currentTimeView.setText(DateUtils.formatElapsedTime(0));
            completed = true;
        }

        @Override
        public void onPlayPaused() {
            Logger.debug(TAG, "onPaused");
            controlView.setImageResource(R.drawable.icon_column_audio_play);
            // A pause that arrives after completion, or with the seek bar already at its max, also
            // resets the display to zero.
            if (completed || durationSeekBar.getProgress() >= durationSeekBar.getMax()) {
                playPosition = 0;
                durationSeekBar.setProgress(0);
                currentTimeView.setText(DateUtils.formatElapsedTime(0));
            }
        }

        @Override
        public void onError(String what) {
            Logger.debug(TAG, "on error");
            controlView.setImageResource(R.drawable.icon_column_audio_play);
            ToastUtil.showToast(com.netease.vopen.R.string.request_error);
        }

        @Override
        public void onMediaIdChanged(String info) {
            Logger.debug(TAG, "on item change");
            try {
                AudioBean tempBean = columnPresenter.getAudioBean();
                // Only the bean whose cId matches the intent's key_cid updates the screen; a
                // change for another item leaves it as is.
                if (tempBean.cId == getIntent().getIntExtra("key_cid", 0)) {
                    // The seek bar max is in milliseconds, while the total time label takes the
                    // duration in seconds.
                    durationSeekBar.setMax(tempBean.duration * 1000);
                    titleView.setText(tempBean.getTitle());
                    titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    totalTimeView.setText(DateUtils.formatElapsedTime(tempBean.duration));
                    int width = ScreenUtils.screenWidth * 11 / 36;
                    ImageLoader.loadImage(tempBean.getImgPath(), coverView,
                            new ResizeOptions(width, width));

                    // 显示PayAudioBean里的数据
                    PayAudioBean payAudioBean = AudioPlayerManager.getInstance().getPayAudioBean();
                    if (payAudioBean != null) {
                        showAudio(payAudioBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Routes through the control button's click handler, so the same player and data checks apply.
     */
    public void playOrPause() {
        controlView.performClick();
    }

    public void showAudio(PayAudioBean bean) {
        // The bean is stored first because updatePurchaseState and updateVoteState read audioBean.
        audioBean = bean;
        updatePurchaseState(bean.isPurchase == 1);
        updateVoteState(bean.isVote == 1, false);
        praiseView.setText(String.valueOf(bean.voteCount));
        // The comment badge is hidden when there are no comments and shows the formatted count
        // otherwise.
        if(bean.commentCount > 0){
            cmtCountView.setVisibility(View.VISIBLE);
            cmtCountView.setText(StringUtils.formatCount(bean.commentCount));
        } else {
            cmtCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent arg) {
        super.onActivityResult(reqCode, resCode, arg);
        switch (reqCode) {
            case 100:
                // Successful payment posts PayOffEvent with the column id and 1, then marks the
                // item purchased.
                if (resCode == Activity.RESULT_OK) {
                    EventBus.getDefault().post(new PayOffEvent(audioBean.specialInfo.id, 1));
                    ToastUtil.showToast("购买成功");
                    updatePurchaseState(true);
                }
                break;
            default:
                // Other request codes go to the share result handler when one is registered.
                if (ShareManager.activityResultHandler != null) {
                    ShareManager.activityResultHandler.onActivityResult(reqCode, resCode, arg);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the app is not running, WelcomeActivity is started with clear-top and single-top
        // flags before this screen finishes.
        if (!VopenApplicationLike.getInstance().isAppRunning()) {
            Intent intent = new Intent(this,WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void login(String userName, String userToken, int status, Bundle bundle) {
        // Ignored until both the presenter and a bean exist. On success the detail is requested
        // with the request code from the login bundle, which is 402 from the order button;
        // otherwise with 0.
        if (columnPresenter == null || audioBean == null) {
            return;
        }
        if (status == Activity.RESULT_OK) {
            int requestCode = bundle.getInt("key_request_code");
            columnPresenter.requestDetail(audioBean.cId, requestCode);
        } else {
            columnPresenter.requestDetail(audioBean.cId, 0);
        }
    }

    @Override
    public void logout() {

    }

    // 登录冲突情景下显示对话框
    public void showLoginConflictDialog() {
        // Playback is stopped and the user is logged out before the dialog shows. The dialog is
        // not cancelable, and both its confirm button and a released back key leave the screen.
        playing = false;
        columnPresenter.stopPlayback();
        VopenApp.getInstance3().logout();
        (DialogUtil.showConfirmDialog(this, "", "\n检测到您的账号在其他设备上登录", "确定", false,
                new DialogUtil.DialogCallback() {

                    @Override
                    public void onSure(Dialog dialog) {
                        ColumnAudioDetail.this.onBackPressed();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                    }
                })).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                }
                // Returning false leaves the key event unconsumed, so the dialog's default
                // handling still runs.
                return false;
            }
        });
    }
}
