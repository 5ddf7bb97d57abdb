/*
 * Runs the free-video playback screen as a fragment of FreeVideoActivity. It wires the player
 * view, its controller and the settings panels, then drives playback in this order: setVideo
 * prepares the screen, startPlayback goes to doPlayVideo, checkSubtitle finds or downloads
 * subtitle files, and playVideo picks a URL, seeks to a saved or pending position and starts. Play
 * progress is written to the local play history and, when logged in, uploaded; a main-thread
 * handler sends a vvx report every 30 seconds while playing. Picture-in-picture, audio-only mode
 * with a notification, and TV casting with periodic position polls are layered over the same
 * player and share the playPosition field.
 */
package com.netease.vopen.feature.video.free.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Rational;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.vopen.R;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.RecordSyncBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.core.log.StudyTimeLog;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase.DownloadStatus;
import com.netease.vopen.db.DownloadDatabase.PlayHistory;
import com.netease.vopen.event.PlayRecordKey;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.download.constants.DownloadConstants;
import com.netease.vopen.feature.feedback.FeedbackDialog;
import com.netease.vopen.feature.feedback.beans.FeedBackDialogBean;
import com.netease.vopen.feature.homepop.sign.SignCornerPopup;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.note.bean.NoteEvent;
import com.netease.vopen.feature.note.bean.NoteItemBean;
import com.netease.vopen.feature.note.callback.NoteCaptureCallback;
import com.netease.vopen.feature.note.ui.PlayExitNoteDialog;
import com.netease.vopen.feature.pay.beans.FreeType;
import com.netease.vopen.feature.signtask.SignTaskManager;
import com.netease.vopen.feature.video.Base4GTipVideoFragment;
import com.netease.vopen.feature.video.ShareListener;
import com.netease.vopen.feature.video.VideoPlayer;
import com.netease.vopen.feature.video.free.BackRcmdFragment;
import com.netease.vopen.feature.video.free.ClearnessType;
import com.netease.vopen.feature.video.free.DirFullFragment;
import com.netease.vopen.feature.video.free.VideoNotificationManager;
import com.netease.vopen.video.free.player.FreeMediaPlayerView;
import com.netease.vopen.feature.video.free.view.FVDesNotePopUpView;
import com.netease.vopen.feature.video.free.view.SubtitleDialog;
import com.netease.vopen.feature.video.listener.OnCompletionListener;
import com.netease.vopen.feature.video.performance.KardunEvent;
import com.netease.vopen.feature.video.view.FreeMobileFlowView;
import com.netease.vopen.feature.video.view.PlayerLoadingView;
import com.netease.vopen.freeflow.FreeFlowManager;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.player.PlayerErrorType;
import com.netease.vopen.player.exo.ExoVideoView;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.ne.NEVideoView;
import com.netease.vopen.screencast.ScreenCastManager;
import com.netease.vopen.screencast.TvScreenListener;
import com.netease.vopen.type.SubtitleType;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.MultiWindowChecker;
import com.netease.vopen.util.PipPermissionUtils;
import com.netease.vopen.util.RecordSyncHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stat.DAUploader;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.device.SystemUtils;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.ItemEventReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.POPUPBean;
import com.netease.vopen.util.galaxy.bean.VVXBean;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.net.monitor.NetworkMonitor2;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.SubtitleView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 视频页
 */

public class FreeVideoFragment extends Base4GTipVideoFragment implements View.OnClickListener {
    /**
     * Period of handler message 1, the repeating vvx report: 30 * 1000 = 30,000 ms between reports
     * while playback runs.
     */
    private static final long checkIntervalMs = 30 * 1000;
    /**
     * Period of handler message 10, which asks the cast receiver for its position every 10,000 ms
     * while casting.
     */
    private static final long tvPollIntervalMs = 10 * 1000;
    /**
     * Set from the result of enterPictureInPictureMode and again from
     * onPictureInPictureModeChanged. It blocks auto-pause and auto-resume, picks playNextNoBlock
     * over playNext, and changes the _pm of vvx reports.
     */
    public boolean inPip = false;
    private FreeMediaPlayerView playerView = null;
    private LinearLayout audioModeView = null;
    private ImageView readyPlayBtn = null;
    private PlayerLoadingView loadingView;
    private RelativeLayout readyPage = null;
    private RelativeLayout errorPage = null;
    private TextView errorText = null;
    private View errorClickView = null;
    private View rootView = null;
    /**
     * Assigned only by setVideo; the subtitle, seek, URL and record methods below read it.
     */
    private VideoBean currentVideo = null;
    private boolean hasInit = false;
    /**
     * Switched only by switchToVideo and switchToAudio; audio mode shows audioModeView and keeps a
     * media notification in sync with pause and resume.
     */
    private PlayMode playMode = PlayMode.VIDEO;

    private View nextPlayView;
    private TextView nextVideoTitle;

    private FreeVideoSetView clearnessSetView;
    private FreeVideoSetView cnSubtitleSet;
    private FreeVideoSetView enSubtitleSet;

    private FreeVideoSetView landSpeedSetView;
    private FreeVideoSetView portSpeedSetView;
    private TextView clearnessTipText;

    /**
     * Final URL handed to the player by setVideoPath, either a local file or the CDN form of the
     * remote URL. setVideo clears it, and the mobile-flow tip compares it with the player's URL to
     * choose between a plain start and a full restart.
     */
    private String currentPlayUrl = "";

    private RelativeLayout playCompleteLayout;
    private TextView nextPlayText;
    private BackRcmdFragment recommendFragment;

    private LinearLayout speedPortContent;
    private LinearLayout subtitleLayout;
    private ImageView backForwardIcon;
    private TextView backForwardCurTime;
    private TextView backForwardSep;
    private TextView backForwardTotalTime;
    private LinearLayout backForwardPanel;
    private FreeMediaController mediaController;
    private DirFullFragment dirFragment;
    private LinearLayout shareSrtView;

    private View reportBtn = null;
    private View backPortBtn;
    private RelativeLayout portGuideView;

    private FreeMobileFlowView mobileFlowView;

    private BroadcastReceiver pipActionReceiver;

    private TextView doubleSubtitleBtn;
    private TextView cnSubtitleBtn;
    private TextView enSubtitleBtn;
    private TextView nullSubtitleBtn;

    private FreeVideoActivity hostActivity;

    private BroadcastReceiver playToggleReceiver;
    private ActionListener actionListener;
    private View backLandBtn;
    private LinearLayout muteLayout;
    private String videoMid;
    private PlayStateListener playStateListener;
    private OnCompletionListener completionListener;
    /**
     * Last brightness percentage (0–100) reported by the brightness gesture; the landscape
     * more-controls panel seeds it from brightness when it is still 0.
     */
    private int brightnessValue;
    private View tvScreenLayout;
    /**
     * True while a note is being edited; it disables the PiP, cast and more-controls entries and
     * turns auto-play-next into a next-video panel.
     */
    private boolean editNoteMode;
    private FVDesNotePopUpView notePopUpView;
    /**
     * True between a cast start callback and the close button; while set, showPlayerPage keeps the
     * local player paused and re-sends the URL to the TV.
     */
    private boolean tvScreenMode;
    private boolean fullScreen;
    private AudioManager audioManager;
    private int maxVolume;
    /**
     * Screen brightness on the 0–255 scale: read once in onCreate, then replaced by each
     * brightness gesture.
     */
    private int brightness;
    private LinearLayout subtitleLayer;
    private SubtitleView subtitleView1;
    private SubtitleView subtitleView2;
    private View subtitleBarSpace;
    /**
     * hasSubtitleN means the video's subtitle list declares that track; subtitlePathN is filled
     * only once a local file is found. A track counts as available only when both are set.
     */
    private boolean hasSubtitle1;
    private boolean hasSubtitle2;
    private String subtitlePath1;
    private String subtitlePath2;
    private String subtitleName1;
    private String subtitleName2;
    /**
     * The user's last subtitle choice per track, written by applySubtitle; refreshSubtitleUi
     * prefers enabled tracks when choosing what to show for the next video.
     */
    private boolean subtitleEnabled1 = true;
    private boolean subtitleEnabled2 = true;
    /**
     * The SubtitleLoadTask currently in flight; each new task's constructor cancels an unfinished
     * one and takes its place, so at most one download runs.
     */
    private SubtitleLoadTask subtitleTask;
    /**
     * Index into playSpeeds and speedTags, starting at 1 (1.0x). Every speed widget and the
     * controller are set to this same index.
     */
    private int speedIndex = 1;
    /**
     * Speeds by index: 0 → 0.75x, 1 → 1.0x, 2 → 1.25x, 3 → 1.5x, 4 → 2x; both speed panels list
     * five items in this order.
     */
    private float playSpeeds[] = {0.75f, 1.0f, 1.25f, 1.5f, 2f};
    private String speedTags[] = {"", "", "", "", ""};
    /**
     * Set by onPlayError; the next network change or error-page tap consumes it and restarts
     * playback at the saved playPosition rather than reloading the page.
     */
    private boolean resumeAfterError = false;
    /**
     * Set through setPauseHeld and cleared in onResume; while set, the leave-page branch of
     * autoPauseOrResume does nothing, neither entering PiP nor pausing.
     */
    private boolean pauseHeld = false;
    private String lastVideoMid = "";
    /**
     * Seek target in ms that a caller can queue; -1 means none. playVideo uses it once, ahead of
     * the stored play record, then resets it to -1.
     */
    private long pendingSeekPos = -1;

    /**
     * Main-looper handler shared by the vvx loop (what 1), the cast position poll (what 10) and
     * several delayed runnables; onDestroy clears all of them at once.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Reports the interval just played and re-arms itself; the player's pause
                    // callback removes message 1 to stop the loop and its resume callback re-arms
                    // it.
                    reportVvx();

                    sendMessageDelayed(obtainMessage(1), checkIntervalMs);
                    break;
                }
                case 10: {
                    // Only asks for the receiver's position; the answer comes back through
                    // tvScreenListener.onPositionUpdate.
                    ScreenCastManager.getInstance().queryPosition();
                    sendMessageDelayed(obtainMessage(10), tvPollIntervalMs);
                    break;
                }
            }
        }
    };
    /**
     * Cast callbacks; every step that touches views or handler state is posted to messageHandler
     * so it runs on the main looper.
     */
    private TvScreenListener tvScreenListener = new TvScreenListener() {
        @Override
        public void onStart() {
            UiLog.logInfo("TVScreen", "onStart");
            if (mediaController != null) {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When casting starts, the local player is paused without a manual-pause
                        // mark, the overlay covers the player, the mode flag is set and polling
                        // begins.
                        mediaController.onlyPause();
                        showTvOverlay();
                        tvScreenMode = true;
                        scheduleTvPoll();
                    }
                });
                // After 1500 ms the receiver is moved to the local position in whole seconds: the
                // long is cast to int and then divided, so a playPosition of 95,400 ms sends 95.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScreenCastManager.getInstance().seekTo((int) playPosition / 1000);
                    }
                }, 1500);
            }
        }

        @Override
        public void onPause() {
            UiLog.logInfo("TVScreen", "onPause");
        }

        @Override
        public void onStop() {
            UiLog.logInfo("TVScreen", "onStop");
            // Stopping the cast only cancels polling; tvScreenMode and the overlay stay until the
            // user closes them.
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancelTvPoll();
                }
            });
        }

        @Override
        public void onPositionUpdate(final long duration, final long position) {
            UiLog.logInfo("TVScreen", "onPositionUpdate: duration is" + duration + " position is" + position);
            // The receiver reports seconds; onTvSeek gets milliseconds, e.g. 120 → 120,000, and
            // treats 0 or less as a stopped cast.
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    onTvSeek(position * 1000);
                }
            });
        }
    };
    private TextView tvScreenFeedbackTv;
    private TextView closeTvScreenTv;
    private TextView changeTvScreenTv;

    private FeedbackDialog feedbackHelper;
    private ImageView subtitleIcon;
    private ImageView pipIcon;
    private ImageView tvScreenIcon;

    private View moreControlBtn;
    private LinearLayout moreControlLayout = null;
    private LinearLayout videoToAudioLayout = null;
    private LinearLayout fullControlLayout = null;
    private LinearLayout videoToAudioLandLayout = null;
    /**
     * Style picker for subtitle track 1 (0 normal, 1 big, 2 huge). It applies the style, marks the
     * item, then saves both pickers' current values to AppSettings.
     */
    private FreeVideoSetView.ItemClickListener cnSetItemClick = new FreeVideoSetView.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            ItemEventReporter.reportVideoEntryWithId(currentVideo, 1, "", "", true);
            applySubtitleStyle1(position);
            cnSubtitleSet.setCurrent(position);

            saveSubtitleChoice();
        }
    };
    private FreeVideoSetView.ItemClickListener enSetItemClick = new FreeVideoSetView.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            ItemEventReporter.reportVideoEntryWithId(currentVideo, 1, "", "", true);
            applySubtitleStyle2(position);
            enSubtitleSet.setCurrent(position);

            saveSubtitleChoice();
        }
    };
    /**
     * Hides the mute hint; showMuteTip posts it 5 seconds after showing the hint.
     */
    private final Runnable hideMuteRunnable = new Runnable() {
        @Override
        public void run() {
            muteLayout.setVisibility(View.GONE);
        }
    };
    /**
     * Network-change hook handed to the base class. It does nothing while the guide overlay is up,
     * restarts playback after an earlier error, and otherwise re-seeks to the current position
     * when resuming is allowed.
     */
    private NetworkMonitor2.NetworkChangeListener networkListener = new NetworkMonitor2.NetworkChangeListener() {
        @Override
        public void onNetworkChanged() {
            if (portGuideView != null && portGuideView.getVisibility() == View.VISIBLE) {
                return;
            }
            if (resumeAfterError) {
                resumeAfterError = false;
                startPlayback();
                UiLog.logInfo("FreeVideoFragment", "onNetworkChange : mPos" + playPosition);
            } else {
                if (canResumePlayback()) {
                    playerView.seekTo(playerView.getCurrentPosition());
                }

            }
        }
    };

    /**
     * Play-session id: the wall-clock time in ms as a string, renewed by each setVideoPath, so
     * every vvx report for one loaded URL carries the same value.
     */
    private String ocsid = "";

    @Override
    public void onAttach(Activity activity) {
        UiLog.logInfo("FreeVideoFragment", "---onAttach---");
        super.onAttach(activity);

        // Both fields receive the same activity; the cast throws ClassCastException if the host is
        // not a FreeVideoActivity.
        hostActivity = (FreeVideoActivity) activity;
        attachedActivity = (FreeVideoActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UiLog.logInfo("FreeVideoFragment", "---onCreate---");
        super.onCreate(savedInstanceState);

        appLike = VopenApplicationLike.getInstance();

        // Captured before any gesture so the more-controls panel can turn it into a percentage.
        brightness = SystemUtils.getScreenBrightness(getActivity());

        // The play-toggle receiver lives from onCreate to onDestroy, not just while the fragment
        // is visible.
        registerPlayReceiver();

        // Start of the first interval measured by reportVvx.
        lastPlayTime = System.currentTimeMillis();

        // Arms the first vvx report 30 seconds after creation.
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1), checkIntervalMs);

        SignTaskManager.getInstance().checkSignTask(4);
    }

    @Override
    public void onPause() {
        UiLog.logInfo("FreeVideoFragment", "--- onPause---");
        super.onPause();

        // Cast polling runs only while the fragment is resumed; onResume re-arms it when
        // tvScreenMode is still set.
        cancelTvPoll();
    }

    /**
     * Reacts to the host pausing or leaving. It does nothing outside video mode, without a
     * prepared stream, or already in PiP. A pause request pauses and saves. A leave request,
     * unless pauseHeld is set, enters PiP when isHostActive returns true and pauses otherwise.
     */
    protected void autoPauseOrResume(boolean isPause) {
        if (playMode != PlayMode.VIDEO) {
            return;
        }

        if (!playerView.isInPlaybackState()) {
            return;
        }

        if (inPip) {
            return;
        }

        if (isPause) {
            pauseVideo();
        } else {
            if (pauseHeld)
                return;
            // isHostActive returns whatever hostActivity.buildShareParams returns, or false
            // without a host.
            if (isHostActive()) {
                enterPip();
            } else {
                pauseVideo();
            }
        }
    }

    /**
     * Saves progress before pausing so the stored record holds the last playing position; nothing
     * happens when the player is already paused.
     */
    public void pauseVideo() {
        if (playerView.isPlaying()) {
            saveProgress();
            playerView.pause();
        }
    }

    @Override
    public void onResume() {
        UiLog.logInfo("FreeVideoFragment", "---onResume---");
        super.onResume();

        // A new resume ends any held pause. Playback restarts only if the stream is prepared, the
        // user did not pause by hand, no cast is active and PiP is not handling playback.
        pauseHeld = false;
        if (playerView.isInPlaybackState() && !playerView.isManualPause() && !tvScreenMode && !inPip) {
            playerView.start();
        }

        if (tvScreenMode) {
            scheduleTvPoll();
        }
    }

    /**
     * Switches the current video to its mp4 source (useMp4Data makes playVideo use getPlayerUrl
     * instead of the M3U8 URL) and reloads with a new decoder at the event's position.
     */
    public void onKardunEvent(KardunEvent event) {
        if (event == null) {
            return;
        }

        if (currentVideo == null) {
            return;
        }

        currentVideo.useMp4Data = true;
        UiLog.logInfo("FreeVideoFragment", "---on handle kardun Event---");

        playPosition = event.position;
        // reloadVideo(true) shows the loading view without its background, because showLoading
        // receives the inverted flag.
        reloadVideo(true);
    }

    public boolean isAudioMode() {
        return playMode == PlayMode.AUDIO;
    }

    @Override
    public void onDestroy() {
        UiLog.logInfo("FreeVideoFragment", "---onDestroy---");
        // Progress is saved before stopPlayback, since saveRecord needs the player still in
        // playback state.
        saveProgress();

        super.onDestroy();

        playerView.stopPlayback();

        // Each unregister can throw if that receiver is not registered, for example
        // IllegalArgumentException; the exception is logged and teardown goes on.
        try {
            if (pipActionReceiver != null) {
                getActivity().unregisterReceiver(pipActionReceiver);
            }
            getActivity().unregisterReceiver(playToggleReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only audio mode posts a notification, so only audio mode has one to cancel here.
        if (playMode == PlayMode.AUDIO) {
            VideoNotificationManager.getInstance(VopenApplicationLike.context()).cancelNotification();
        }

        // A null token removes every message and runnable: the vvx loop, cast polls, delayed
        // seeks, the note auto-hide and the auto-pause check.
        messageHandler.removeCallbacksAndMessages(null);

        tvScreenListener = null;

        if (subtitleView1 != null) {
            subtitleView1.release();
        }

        if (subtitleView2 != null) {
            subtitleView2.release();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UiLog.logInfo("FreeVideoFragment", "---onCreateView---");
        // initViews must run before initListeners, because the listener setup reads the view
        // fields that initViews fills.
        rootView = inflater.inflate(R.layout.free_video, container, false);

        initViews(rootView);
        initListeners(rootView);

        return rootView;
    }

    @Override
    public void onStop() {
        UiLog.logInfo("FreeVideoFragment", "---onStop---");

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        UiLog.logInfo("FreeVideoFragment", "---onViewCreated---");
    }

    @Override
    public void onDestroyView() {
        UiLog.logInfo("FreeVideoFragment", "---onDestroyView---");
        super.onDestroyView();
    }

    /**
     * Captures the current frame for a note. It uses the TextureView's bitmap if the surface is
     * one, otherwise extracts the frame at the current position from a low-quality mp4 URL. The
     * frame is saved as a JPEG at quality 75 named by the current time in ms, and the callback
     * gets the file path plus a data URL. Every failure path, exceptions included, calls back with
     * (null, null).
     */
    public void captureNoteScreenshot(NoteCaptureCallback callback) {
        if (callback == null) return;
        try {
            Bitmap bitmap;
            if (playerView.getVideoSurfaceView() instanceof TextureView) {
                bitmap = ((TextureView) playerView.getVideoSurfaceView()).getBitmap();
            } else {
                bitmap = null;
            }

            // Without a frame from the view, grab one from the low quality mp4
            if (bitmap == null) {
                // The false variant of the low-quality URL is tried first and the true variant
                // only when it is empty.
                String lowQualityUrl = currentVideo.getLowPlayerMp4Url(false);
                if (TextUtils.isEmpty(lowQualityUrl)) {
                    lowQualityUrl = currentVideo.getLowPlayerMp4Url(true);
                }
                bitmap = ImageUtils.getVideoFrame(lowQualityUrl, playerView.getCurrentPosition());
            }

            if (bitmap == null) {
                callback.onScreenshot(null, null);
                return;
            }

            File savedFile = ImageUtils.saveBitmapToPictures(System.currentTimeMillis() + ".jpeg", bitmap, Bitmap.CompressFormat.JPEG, 75);
            // An empty saved path counts as a failed save, so no data URL is built.
            if (TextUtils.isEmpty(savedFile.getPath())) {
                callback.onScreenshot(null, null);
            } else {
                String thumbnailDataUrl = ImageUtils.bitmapToDataUrl(bitmap);
                callback.onScreenshot(savedFile.getPath(), thumbnailDataUrl);
            }
        } catch (Exception e) {
            callback.onScreenshot(null, null);
            e.printStackTrace();
        }
    }

    /**
     * Reports the position in whole seconds as text, e.g. 83,400 ms → "83"; nothing is called back
     * when the player or callback is missing.
     */
    public void provideNotePosition(NoteCaptureCallback callback) {
        if (callback != null && playerView != null) {
            callback.onPosition(String.valueOf(playerView.getCurrentPosition() / 1000));
        }
    }

    /**
     * Entry point for each new video. videoMid is set only the first time, so vvx reports keep the
     * first video's mid as referer_id for the fragment's lifetime. The default clearness is picked
     * before doPrepare builds the clearness panel.
     */
    public void setVideo(VideoBean video) {
        UiLog.logInfo("FreeVideoFragment", "---setVideoOnline---");

        // Clearing the URL makes the mobile-flow tip restart playback instead of resuming a stale
        // stream.
        currentPlayUrl = "";
        if (TextUtils.isEmpty(videoMid)) {
            videoMid = video.mid;
        }
        currentVideo = video;
        currentVideo.initDefultClearness();

        doPrepare();

        reportVvx();
    }

    /**
     * Resets the screen for currentVideo. It is a no-op before attach. It syncs the player, both
     * speed panels and the controller to one speed index, hides the subtitle button until
     * onPrepared decides, shows loading, and calls reloadVideoNoOp. It then builds the three-item
     * clearness panel, each item enabled only if the video has that clearness, and hides the
     * all-videos button for single-video courses.
     */
    private void doPrepare() {
        UiLog.logInfo("FreeVideoFragment", "---doPrepare---");

        if (hostActivity == null) {
            return;
        }

        setSpeedIndex(getSpeedIndex());
        playerView.setSpeed(playSpeeds[getSpeedIndex()]);
        landSpeedSetView.setCurrent(getSpeedIndex());
        portSpeedSetView.setCurrent(getSpeedIndex());
        mediaController.setSpeed(getSpeedIndex());
        mediaController.setHasSubtile(false);

        showLoadingWithBg();

        refreshSubtitleState();
        hideDirFragment();
        reloadVideoNoOp();
        refreshPlayState();

        List<FreeVideoSetView.SetItem> setList = new ArrayList<>();
        FreeVideoSetView.SetItem start = new FreeVideoSetView.SetItem("", currentVideo.hasClearType(ClearnessType.SHD));
        FreeVideoSetView.SetItem center = new FreeVideoSetView.SetItem("", currentVideo.hasClearType(ClearnessType.HD));
        FreeVideoSetView.SetItem last = new FreeVideoSetView.SetItem("", currentVideo.hasClearType(ClearnessType.SD));

        setList.add(start);
        setList.add(center);
        setList.add(last);

        // Clearness to panel index: SHD → 0, HD → 1, SD → 2; ca stays 0 for any other type.
        int ca = 0;
        switch (currentVideo.getClearNessType()) {
            case SHD:
                ca = 0;
                break;
            case HD:
                ca = 1;
                break;
            case SD:
                ca = 2;
                break;
        }

        // A null video list takes the else branch and leaves the all-videos button visible; only a
        // list of 0 or 1 entries hides it.
        if (hostActivity.getDetailBean().videoList != null && hostActivity.getDetailBean().videoList.size() <= 1) {
            mediaController.findViewById(R.id.show_all_video_land).setVisibility(View.GONE);
        } else {
            mediaController.findViewById(R.id.show_all_video_land).setVisibility(View.VISIBLE);
        }

        clearnessSetView.setData("", setList, ca);
    }

    /**
     * A downloaded file never needs the network, so it skips the base class's checks.
     */
    @Override
    protected boolean canResumePlayback() {
        if (!TextUtils.isEmpty(getLocalCachePath())) {
            return true;
        }

        return super.canResumePlayback();
    }

    /**
     * Same rule as canResumePlayback: a local copy always auto-plays.
     */
    @Override
    protected boolean canAutoPlay() {
        if (!TextUtils.isEmpty(getLocalCachePath())) {
            return true;
        }

        return super.canAutoPlay();
    }

    /**
     * Connects click handlers. The speed index goes back to the default 1.0x each time the view is
     * created.
     */
    private void initListeners(View view) {

        setSpeedIndex(getDefaultSpeedIndex());

        readyPage.setOnClickListener(null);
        readyPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a prepared stream the video restarts from 0 with manual pause cleared;
                // with one, it resumes only if canResumePlayback allows it.
                if (!getPlayer().isInPlaybackState()) {
                    playPosition = 0;
                    playerView.seekTo(0);
                    playerView.manualPause(false);

                    reloadVideoNoOp();
                } else if (canResumePlayback()) {
                    getPlayer().start();
                }
            }
        });

        initPlayerBase();

        initPlayerListeners();

        initControllerListeners();

        initClearnessAndSpeed();

        moreControlLayout.setOnClickListener(this);
        videoToAudioLayout.setOnClickListener(this);

        moreControlLayout.findViewById(R.id.jubao).setOnClickListener(this);

        view.findViewById(R.id.to_video).setOnClickListener(this);


        playCompleteLayout = (RelativeLayout) view.findViewById(R.id.play_complte);
        nextPlayView = view.findViewById(R.id.next_play_view);
        nextVideoTitle = (TextView) view.findViewById(R.id.next_video_title);
        nextPlayText = (TextView) view.findViewById(R.id.next_play_tv);

        // Error-page retry. It ignores taps while offline. After a playback error it restarts at
        // the saved position; otherwise it asks the host activity to reload its data. Both paths
        // show the loading view.
        errorClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiLog.logInfo("FreeVideoFragment", "---errorClick---");
                if (!NetworkUtil2.isConnected(getContext())) {
                    return;
                }

                if (resumeAfterError) {
                    resumeAfterError = false;
                    startPlayback();
                    UiLog.logInfo("FreeVideoFragment", "onNetworkChange : mPos" + playPosition);
                    showLoadingWithBg();
                } else {
                    hostActivity.reload();
                    showLoadingWithBg();
                }
            }
        });

        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) actionListener.onReport();
            }
        });

        showLoadingWithBg();

        tvScreenLayout = view.findViewById(R.id.tv_screen_layout);
        // 占位点击， 屏蔽点击
        tvScreenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        changeTvScreenTv = (TextView) view.findViewById(R.id.change_tv_screen_tv);
        changeTvScreenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                castToDevice();
                reportVideoEntry("");
            }
        });
        closeTvScreenTv = (TextView) view.findViewById(R.id.close_tv_screen_tv);
        closeTvScreenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出投屏
                stopTvCasting();
                hideTvOverlay();
                tvScreenMode = false;

                reportVideoEntry("");
            }
        });
        tvScreenFeedbackTv = (TextView) view.findViewById(R.id.tv_screen_feedback);
        tvScreenFeedbackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportVideoEntry("");

                if (hostActivity == null) {
                    return;
                }

                // The feedback dialog is created once and reused on later taps.
                if (feedbackHelper == null) {
                    feedbackHelper = new FeedbackDialog(getContext(), "projection_screen_suggestion");
                    feedbackHelper.setHint("请具体说明问题，我们会尽快帮你解决");
                }
                // Five attachment options, all unchecked at first.
                final List<FeedBackDialogBean> attachList = new ArrayList<>();
                attachList.add(new FeedBackDialogBean("", false));
                attachList.add(new FeedBackDialogBean("", false));
                attachList.add(new FeedBackDialogBean("", false));
                attachList.add(new FeedBackDialogBean("", false));
                attachList.add(new FeedBackDialogBean("", false));

                DetailBean detailBean = hostActivity.getDetailBean();
                VideoBean videoBean = hostActivity.getVideoBean();

                // Without course, video and list the dialog is not shown.
                if (detailBean == null || videoBean == null || detailBean.getVideoList() == null) {
                    return;
                }

                // the course json is sent without its video list
                String videoJson = detailBean.toJson();
                if (!TextUtils.isEmpty(videoJson)) {
                    try {
                        DetailBean bean = GsonHolder.getGson().fromJson(videoJson, DetailBean.class);
                        bean.getVideoList().clear();
                        videoJson = bean.toJson();
                    } catch (Exception e) {
                        e.printStackTrace();
                        videoJson = "";
                    }
                }
                final String content = "" +
                        videoJson + "" +
                        videoBean.toJson() + "\n";

                // One-based episode number: the first video gives 1, and a video missing from the
                // list gives indexOf -1 + 1 = 0.
                int num = detailBean.getVideoList().indexOf(videoBean) + 1;
                String feedbackType = "" +
                        detailBean.getTitle() + "" +
                        num + "" + videoBean.getTitle() + "";
                feedbackHelper.showDialog(attachList, feedbackType, content);
            }
        });

        notePopUpView = (FVDesNotePopUpView) view.findViewById(R.id.free_video_note_popup);
        notePopUpView.setColumn(getFragOuterColumn());

        // The mute hint is shown by showMuteTip and hidden by hideMuteRunnable.
        muteLayout = (LinearLayout) view.findViewById(R.id.free_video_mute_ll);
    }

    private void goBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Looks up views and sets the back buttons and the mobile-flow tip handler. The back-forward
     * panel is read through rootView, which onCreateView assigns before calling this with the same
     * view.
     */
    private void initViews(View dest) {
        backPortBtn = dest.findViewById(R.id.back_port);
        playerView = (FreeMediaPlayerView) dest.findViewById(R.id.video_view);
        loadingView = (PlayerLoadingView) dest.findViewById(R.id.player_loading_page);
        readyPage = (RelativeLayout) dest.findViewById(R.id.player_ready_page);

        errorPage = (RelativeLayout) dest.findViewById(R.id.player_error_page);
        errorText = (TextView) dest.findViewById(R.id.player_error_text);
        errorClickView = dest.findViewById(R.id.err_click);
        reportBtn = dest.findViewById(R.id.report);

        backPortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        backLandBtn = dest.findViewById(R.id.back_land);
        backLandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        readyPlayBtn = (ImageView) dest.findViewById(R.id.player_video_ready_btn);
        mediaController = (FreeMediaController) dest.findViewById(R.id.controller);
        audioModeView = (LinearLayout) dest.findViewById(R.id.audio_modle_view);
        moreControlLayout = (LinearLayout) dest.findViewById(R.id.more_control_layout);

        backForwardPanel = (LinearLayout) rootView.findViewById(R.id.player_backforward_panel);
        backForwardIcon = (ImageView) rootView.findViewById(R.id.player_backforward_img);
        backForwardCurTime = (TextView) rootView.findViewById(R.id.player_backforward_curtime);
        backForwardSep = (TextView) rootView.findViewById(R.id.player_backforward_sep);
        backForwardTotalTime = (TextView) rootView.findViewById(R.id.player_backforward_totaltime);

        videoToAudioLayout = (LinearLayout) moreControlLayout.findViewById(R.id.video_to_audio);

        fullControlLayout = (LinearLayout) dest.findViewById(R.id.controll_full);
        videoToAudioLandLayout = (LinearLayout) fullControlLayout.findViewById(R.id.video_to_audio_land);

        clearnessSetView = (FreeVideoSetView) dest.findViewById(R.id.pic_qua);
        clearnessTipText = (TextView) dest.findViewById(R.id.change_clearness);

        // Both child fragments come from the layout; they are shown and hidden with transactions
        // instead of being added or removed.
        recommendFragment = (BackRcmdFragment) getChildFragmentManager().findFragmentById(R.id.recommend_fragment);
        mobileFlowView = (FreeMobileFlowView) dest.findViewById(R.id.free_mobile_flow_view);
        // Runs after the user accepts mobile data. If the player already holds the URL last set
        // here, it only starts; otherwise it shows the player and runs the full start path.
        mobileFlowView.setOnFlowTipClickListener(new FreeMobileFlowView.FlowTipClickListener() {
            @Override
            public void onFlowTipClick() {
                ItemEventReporter.reportVideoEntry(currentVideo, 1, "", "");

                if (playerView != null && !TextUtils.isEmpty(playerView.getPlayUrl())
                        && TextUtils.equals(currentPlayUrl, playerView.getPlayUrl())) {
                    playerView.start();
                } else {
                    showPlayerPage();
                    startPlayback();
                }
            }
        });
    }

    /**
     * Wires the clearness, share and speed panels. A clearness pick changes the video's clearness
     * type, remembers the position and shows a tip with no timeout. Playback restarts only if a
     * stream is already prepared, and refreshClearnessTip in onPrepared later replaces the tip
     * with a 2-second success message.
     */
    private void initClearnessAndSpeed() {
        clearnessSetView.setOnItemClickListener(new FreeVideoSetView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        ItemEventReporter.reportVideoEntry(currentVideo, 2, "", "");
                        currentVideo.setClearNessType(ClearnessType.SHD);
                        break;
                    case 1:
                        ItemEventReporter.reportVideoEntry(currentVideo, 2, "", "");
                        currentVideo.setClearNessType(ClearnessType.HD);
                        break;
                    case 2:
                        ItemEventReporter.reportVideoEntry(currentVideo, 2, "", "");
                        currentVideo.setClearNessType(ClearnessType.SD);
                        break;
                }
                // Kept so playVideo seeks back to the same point after the switch.
                playPosition = getPlayer().getCurrentPosition();
                showClearnessTip("正在切换清晰度", -1);

                if (getPlayer().isInPlaybackState()) {
                    startPlayback();
                }
            }
        });

        fullControlLayout.setOnClickListener(this);

        rootView.findViewById(R.id.jubao_land).setOnClickListener(this);
        videoToAudioLandLayout.setOnClickListener(this);
        rootView.findViewById(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.showShareDialog();
            }
        });

        landSpeedSetView = (FreeVideoSetView) rootView.findViewById(R.id.speed_land);
        // One five-item list feeds both the landscape and portrait speed panels, in playSpeeds
        // order.
        List<FreeVideoSetView.SetItem> speedList = new ArrayList<>();
        FreeVideoSetView.SetItem s1 = new FreeVideoSetView.SetItem("", true);
        FreeVideoSetView.SetItem s2 = new FreeVideoSetView.SetItem("", true);
        FreeVideoSetView.SetItem s3 = new FreeVideoSetView.SetItem("", true);
        FreeVideoSetView.SetItem s4 = new FreeVideoSetView.SetItem("", true);
        FreeVideoSetView.SetItem s5 = new FreeVideoSetView.SetItem("", true);
        speedList.add(s1);
        speedList.add(s2);
        speedList.add(s3);
        speedList.add(s4);
        speedList.add(s5);

        landSpeedSetView.setData("", speedList, getSpeedIndex());
        // The landscape panel updates the player, controller and portrait panel, so all three show
        // the same speed.
        landSpeedSetView.setOnItemClickListener(new FreeVideoSetView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ItemEventReporter.reportVideoEntry(currentVideo, 2, speedTags[position] + "", "");
                setSpeedIndex(position);
                getPlayer().setSpeed(playSpeeds[position]);
                mediaController.setSpeed(position);
                if (portSpeedSetView != null) {
                    portSpeedSetView.setCurrent(position);
                }
            }
        });

        portSpeedSetView = (FreeVideoSetView) rootView.findViewById(R.id.speed_choose_view);

        portSpeedSetView.setData("", speedList, getSpeedIndex());
        // The portrait panel does the same sync the other way and also closes its sheet.
        portSpeedSetView.setOnItemClickListener(new FreeVideoSetView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ItemEventReporter.reportVideoEntry(currentVideo, 1, speedTags[position] + "", "");
                setSpeedIndex(position);
                getPlayer().setSpeed(playSpeeds[position]);
                mediaController.setSpeed(position);
                speedPortContent.setVisibility(View.GONE);
                landSpeedSetView.setCurrent(position);
            }
        });
        speedPortContent = (LinearLayout) rootView.findViewById(R.id.speed_port_content);
        // Tapping outside the speed sheet closes it.
        speedPortContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedPortContent.setVisibility(View.GONE);
            }
        });

        shareSrtView = (LinearLayout) rootView.findViewById(R.id.share_srt_view);
        shareSrtView.setOnClickListener(this);

        initSubtitleViews(rootView);

        // The episode list starts hidden; showAllVideoPanel reveals it.
        dirFragment = (DirFullFragment) getChildFragmentManager().findFragmentById(R.id.choose_dir_fragment);
        hideDirFragment();

        rootView.findViewById(R.id.speed).setOnClickListener(this);
    }

    /**
     * Connects player callbacks to the fragment's state: seek completion, pause and resume,
     * completion, retry, seek tracking and touch gestures.
     */
    private void initPlayerListeners() {
        // Each completed seek starts playback while the fragment is visible, so seeking from a
        // paused state also resumes.
        playerView.setOnSeekCompleteListener(new NELivePlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(NELivePlayer neLivePlayer) {
                if (isVisible()) {
                    neLivePlayer.start();
                    UiLog.logInfo("NEVideoView", "onSeekComplete                 neLivePlayer.start()");
                }
            }
        });
        // On pause: refresh the audio notification, tell the listener, report the interval just
        // played, and stop the 30-second loop so paused time is never reported.
        playerView.setPauseResumeListener(new VideoPlayer.PauseResumeListener() {
            @Override
            public void onPause() {
                UiLog.logInfo("FreeVideoFragment", "---VideoView onPause---");
                if (playMode == PlayMode.AUDIO) {
                    VideoNotificationManager.getInstance(VopenApplicationLike.context()).showPauseButton();
                }

                if (playStateListener != null) {
                    playStateListener.onPlayPaused();
                }

                reportVvx();

                messageHandler.removeMessages(1);
            }

            @Override
            public void onResume() {
                UiLog.logInfo("FreeVideoFragment", "---VideoView onResume---");
                // Resetting lastPlayTime starts a new measured interval, so the paused time is
                // left out of the next report's duration.
                lastPlayTime = System.currentTimeMillis();

                onPlayStarted();
                showPlayerPage();

                if (playMode == PlayMode.AUDIO) {
                    VideoNotificationManager.getInstance(VopenApplicationLike.context()).showPlayButton();
                }

                if (playStateListener != null) {
                    playStateListener.onPlayResumed();
                }

                // Restarts the vvx loop that onPause stopped.
                messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1), checkIntervalMs);
            }
        });
        playerView.addOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(VideoPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
                setSpeedIndex(getSpeedIndex());
            }
        });
        // Player retry callback; it reloads with a new decoder at the current playPosition.
        playerView.addOnRetryListener(new ExoVideoView.OnRetryListener() {
            @Override
            public void retryOnError(VideoPlayer mp) {
                reloadVideo(true);
            }
        });
        // Keeps playPosition in step with the user's seeks so a later reload or save uses the new
        // point.
        playerView.setSeekListner(new NEVideoView.OnSeekListener() {
            @Override
            public void onSeek(long seekPosition) {
                playPosition = seekPosition;
            }
        });
        // Feeds the shared center panel: one icon plus text, with the current-time and separator
        // views shown only for seeks.
        playerView.setTouchGuestureListener(new FreeMediaPlayerView.TouchGestureListener() {
            @Override
            public void onSeekMove(boolean isRight, long currentTime, long totalTime) {
                int res = isRight ? R.drawable.player_forward : R.drawable.player_backward;
                backForwardIcon.setImageResource(res);
                // Times are formatted from seconds, e.g. 125,000 ms → "02:05".
                backForwardCurTime.setText(DateUtils.formatElapsedTime(currentTime / 1000));
                backForwardTotalTime.setText(DateUtils.formatElapsedTime(totalTime / 1000));
                backForwardPanel.setVisibility(View.VISIBLE);
                backForwardCurTime.setVisibility(View.VISIBLE);
                backForwardSep.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVolumeChange(boolean isRight, int volume) {
                // The volume is a percentage; 0 shows the mute icon.
                int res = volume == 0 ? R.drawable.player_mute : R.drawable.player_sound;
                backForwardIcon.setImageResource(res);
                backForwardTotalTime.setText(volume + "%");
                backForwardPanel.setVisibility(View.VISIBLE);
                backForwardCurTime.setVisibility(View.GONE);
                backForwardSep.setVisibility(View.GONE);
            }

            @Override
            public void onSeekEnd(boolean isRight, long currentTime, long totalTime) {
                backForwardPanel.setVisibility(View.GONE);
                if (mediaController != null && mediaController.isShowing()) {
                    mediaController.updatePausePlay();
                }
            }

            @Override
            public void onVolumeEnd(int seconds) {
                backForwardPanel.setVisibility(View.GONE);

                ItemEventReporter.reportVideoEntry(currentVideo, 1, "", "");
            }

            @Override
            public void onBrightnessChange(boolean isRight, int brightness) {
                // Percentage to the 0–255 screen scale: 40 → 0.4 * 255 = 102.
                int curScreenBrightness = (int) (((float) brightness / 100f) * 255f);

                SystemUtils.setScreenBrightness(getActivity(), curScreenBrightness);
                backForwardIcon.setImageResource(R.drawable.light);
                backForwardTotalTime.setText(brightness + "%");
                backForwardPanel.setVisibility(View.VISIBLE);
                backForwardCurTime.setVisibility(View.GONE);
                backForwardSep.setVisibility(View.GONE);

                // Both scales are kept: brightness (0–255) for later conversions and
                // brightnessValue (0–100) for the landscape panel.
                FreeVideoFragment.this.brightness = curScreenBrightness;
                brightnessValue = brightness;
            }

            @Override
            public void onBrightnessEnd(int seconds) {
                backForwardPanel.setVisibility(View.GONE);

                ItemEventReporter.reportVideoEntry(currentVideo, 1, "", "");
            }

            // Toggles only a prepared stream; pausing by double tap marks a manual pause so
            // onResume will not restart it.
            @Override
            public void onDoubleTap() {
                if (playerView != null && playerView.isInPlaybackState()) {
                    if (playerView.isPlaying()) {
                        playerView.pause();
                        playerView.manualPause(true);
                    } else {
                        playerView.start();
                    }

                    mediaController.updatePausePlay();
                }
            }

            // A single tap closes every side panel and the episode list.
            @Override
            public void onSingleTap() {
                subtitleLayout.setVisibility(View.GONE);
                moreControlLayout.setVisibility(View.GONE);
                fullControlLayout.setVisibility(View.GONE);
                hideDirFragment();
            }
        });
        playerView.setCache(false);
    }

    /**
     * Wires the controller's buttons and callbacks. Speed changes from the controller are pushed
     * to both speed panels, and lock and unlock pass to the player view.
     */
    private void initControllerListeners() {

        mediaController.findViewById(R.id.subtitle_view_land).setOnClickListener(this);

        moreControlBtn = mediaController.findViewById(R.id.more_controll);
        moreControlBtn.setOnClickListener(this);
        mediaController.findViewById(R.id.show_all_video_land).setOnClickListener(this);
        mediaController.findViewById(R.id.video_to_audio_right).setOnClickListener(this);

        subtitleIcon = (ImageView) mediaController.findViewById(R.id.free_media_controller_subtitle_imgv);
        subtitleIcon.setOnClickListener(this);

        pipIcon = (ImageView) mediaController.findViewById(R.id.pic_in_pic_iv);

        // The PiP button appears only on API 26 and up, the first level with picture-in-picture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pipIcon.setVisibility(View.VISIBLE);
        } else {
            pipIcon.setVisibility(View.GONE);
        }
        pipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PiP button is ignored while editing a note. Without device support it shows
                // a toast. Without the user's PiP permission it offers to open the system
                // settings; otherwise it enters PiP.
                if (editNoteMode) return;
                if (!isPipSupported()) {
                    ToastUtil.showShortToast("您的手机不支持小窗播放");
                    return;
                }
                reportVideoEntry("");
                if (!PipPermissionUtils.isPipAllowed(getActivity())) {
                    DialogTool.showSelectDialog(getActivity(), "尚未开启小窗播放，开启后即可使用", "", "", new DialogTool.OnSureCancelListener() {
                        @Override
                        public void onSure(Dialog dialog) {
                            openPipSettings(getActivity());
                            reportPipPopup("");
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            reportPipPopup("");
                            dialog.dismiss();
                        }
                    });
                } else {
                    enterPip();
                }
            }
        });

        tvScreenIcon = (ImageView) mediaController.findViewById(R.id.tv_screen_iv);
        tvScreenIcon.setOnClickListener(this);

        // Controller speed changes go to the player and both panels.
        mediaController.setOnSpeedAction(new FreeMediaController.SpeedListener() {
            @Override
            public void onSpeedChanged(int index) {
                ItemEventReporter.reportVideoEntry(currentVideo, 2, "", "");
                getPlayer().setSpeed(playSpeeds[index]);
                setSpeedIndex(index);
                landSpeedSetView.setCurrent(index);
                portSpeedSetView.setCurrent(index);
            }
        });
        mediaController.setOnNextAction(new FreeMediaController.NextListener() {
            @Override
            public void onNext() {
                playNextVideo();

                ItemEventReporter.reportVideoEntry(currentVideo, 2, "", "");
            }
        });
        mediaController.setOnShareListener(new ShareListener() {
            @Override
            public void onShare() {
                hostActivity.showShareDialog();
            }
        });

        mediaController.setOnLockAction(new FreeMediaController.LockListener() {
            @Override
            public void onLock() {
                ItemEventReporter.reportVideoEntry(currentVideo, 2, "", "");
                playerView.setLock(true);
            }

            @Override
            public void onUnlock() {
                ItemEventReporter.reportVideoEntry(currentVideo, 2, "", "");
                playerView.setLock(false);
            }
        });

        // Play, pause and seek-bar touches are only reported here; the controller does the
        // playback work.
        mediaController.setOnAction(new BaseMediaController.OnAction() {
            @Override
            public void onPlayClick() {
                ItemEventReporter.reportVideoEntry(currentVideo, 2, "", "");
            }

            @Override
            public void onPauseClick() {
                ItemEventReporter.reportVideoEntry(currentVideo, 2, "", "");
            }

            @Override
            public void onSeekTouch() {
                ItemEventReporter.reportVideoEntry(currentVideo, 2, "", "");
            }
        });

        // Hands the views to the base class after the controller's own listeners are set.
        bindBaseViews(rootView);
    }

    /**
     * Opens the system PiP settings for this package; any failure, such as no activity handling
     * the intent, is logged and ignored.
     */
    public static void openPipSettings(Context context) {
        try {
            Intent intent = new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS",
                    Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the speed everywhere first, then asks the host for the next video; in PiP it uses
     * the host's playNextNoBlock.
     */
    private void playNextVideo() {
        setSpeedIndex(getSpeedIndex());
        playerView.setSpeed(playSpeeds[getSpeedIndex()]);
        landSpeedSetView.setCurrent(getSpeedIndex());
        portSpeedSetView.setCurrent(getSpeedIndex());
        mediaController.setSpeed(getSpeedIndex());

        if (inPip) {
            hostActivity.playNextNoBlock();
        } else {
            hostActivity.playNext();
        }
    }

    /**
     * Sets up the subtitle panels. Both style pickers start at item 0 until refreshSubtitleUi
     * applies the saved styles.
     */
    private void initSubtitleViews(View view) {
        cnSubtitleSet = (FreeVideoSetView) view.findViewById(R.id.cn);
        enSubtitleSet = (FreeVideoSetView) view.findViewById(R.id.es);

        List<FreeVideoSetView.SetItem> setList = new ArrayList<>();
        FreeVideoSetView.SetItem start = new FreeVideoSetView.SetItem("", true);
        FreeVideoSetView.SetItem center = new FreeVideoSetView.SetItem("", true);
        FreeVideoSetView.SetItem last = new FreeVideoSetView.SetItem("", true);

        setList.add(start);
        setList.add(center);
        setList.add(last);

        cnSubtitleSet.setData("", setList, 0);
        enSubtitleSet.setData("", setList, 0);

        subtitleLayout = (LinearLayout) view.findViewById(R.id.free_video_subtitle_ll);
        subtitleLayout.setOnClickListener(this);

        doubleSubtitleBtn = (TextView) view.findViewById(R.id.free_video_subtitle_double);
        doubleSubtitleBtn.setOnClickListener(this);

        cnSubtitleBtn = (TextView) view.findViewById(R.id.free_video_subtitle_cn);
        cnSubtitleBtn.setOnClickListener(this);

        enSubtitleBtn = (TextView) view.findViewById(R.id.free_video_subtitle_en);
        enSubtitleBtn.setOnClickListener(this);

        nullSubtitleBtn = (TextView) view.findViewById(R.id.free_video_subtitle_null);
        nullSubtitleBtn.setOnClickListener(this);

        subtitleLayer = (LinearLayout) view.findViewById(R.id.player_subtitle_layer);

        subtitleView1 = (SubtitleView) view.findViewById(R.id.sub_view_1);
        subtitleView2 = (SubtitleView) view.findViewById(R.id.sub_view_2);

        subtitleBarSpace = view.findViewById(R.id.playing_video_subtitle_bar_space);

        // Applies the portrait or full-screen style at startup; fullScreen is still false here, so
        // the small style is used.
        refreshSubtitleViews();

        view.findViewById(R.id.share_complte).setOnClickListener(this);
        view.findViewById(R.id.play_again).setOnClickListener(this);
    }

    @Override
    protected BaseMediaController getMediaController() {
        return mediaController;
    }

    @Override
    public VideoPlayer getPlayer() {
        return playerView;
    }

    /**
     * Hides every overlay over the video. During a cast it also keeps the local player paused,
     * restores the TV overlay and sends the URL to the TV again.
     */
    @Override
    protected void showPlayerPage() {
        UiLog.logInfo("FreeVideoFragment", "---showPlayerPage---");

        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        mobileFlowView.hide();
        if (tvScreenMode) {
            mediaController.onlyPause();
            showTvOverlay();
            resumeCastOnTv();
        }
    }

    @Override
    protected void showReadyView() {
        UiLog.logInfo("FreeVideoFragment", "---showReadyView---");

        readyPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        mobileFlowView.hide();
    }

    public void showLoadingWithBg() {
        showLoading(true);
    }

    /**
     * hasBg chooses between the course background and a transparent loading view; the video title
     * appears only once a video is set.
     */
    public void showLoading(boolean hasBg) {
        UiLog.logInfo("FreeVideoFragment", "---showLoadingView---");

        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);

        loadingView.setVisibility(View.VISIBLE);
        if (hasBg) {
            loadingView.setBackgroundResource(R.drawable.bg_pay_video);
        } else {
            loadingView.setBackground(null);
        }
        loadingView.showLoading();

        if (currentVideo != null) {
            loadingView.setLoadingMsg(currentVideo.getTitle());
            loadingView.showLoadingMsg();
        }

        mobileFlowView.hide();
    }

    /**
     * A network error keeps the retry and report entries visible; it is a no-op when detached.
     */
    public void showNetError() {
        UiLog.logInfo("FreeVideoFragment", "---showNetErr---");

        if (getActivity() == null || errorPage == null) {
            return;
        }
        errorPage.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(getActivity().getResources().getString(R.string.player_load_error));

        errorClickView.setVisibility(View.VISIBLE);
        reportBtn.setVisibility(View.VISIBLE);
        readyPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        mobileFlowView.hide();
    }

    /**
     * A local-file error shows its own message and hides the retry and report entries that
     * showNetError shows.
     */
    public void showFileError() {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().getResources() == null) {
            return;
        }
        UiLog.logInfo("FreeVideoFragment", "---showFileErr---");

        UiLog.logInfo("FreeVideoFragment", "showFileErr");
        errorPage.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(getActivity().getResources().getString(R.string.player_file_error));

        errorClickView.setVisibility(View.GONE);
        reportBtn.setVisibility(View.GONE);
        readyPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        mobileFlowView.hide();
    }

    @Override
    protected void showReadyWith4G() {
        // Shows the mobile-data prompt over an empty loading view with spinner and message hidden.
        // The size given to mobileFlowView is getPlayerMp4Size(true), or getPlayerMp4Size(false)
        // when the first is 0.
        UiLog.logInfo("FreeVideoFragment", "---showReadyWith4GView---");

        readyPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);

        loadingView.setVisibility(View.VISIBLE);
        loadingView.hideLoading();
        loadingView.hideLoadingMsg();

        long flow = currentVideo.getPlayerMp4Size(true);
        if (flow == 0) {
            flow = currentVideo.getPlayerMp4Size(false);
        }

        mobileFlowView.setFlow(flow);
    }

    @Override
    public NetworkMonitor2.NetworkChangeListener getNetworkListener() {
        return networkListener;
    }

    @Override
    public View getLoadingView() {
        return loadingView;
    }

    /**
     * End of a video. It reports the last interval, stops subtitle updates, shows the ready page,
     * restores the speed, and stops the player with a manual-pause mark so onResume will not
     * restart it. It then decides what plays next and writes a full-length play record.
     */
    @Override
    public void onCompletionHandled() {
        UiLog.logInfo("FreeVideoFragment", "---onCompletion---");

        reportVvx();
        clearSubtitles();

        showReadyView();

        setSpeedIndex(getSpeedIndex());
        playerView.setSpeed(playSpeeds[getSpeedIndex()]);
        landSpeedSetView.setCurrent(getSpeedIndex());
        portSpeedSetView.setCurrent(getSpeedIndex());
        mediaController.setSpeed(getSpeedIndex());

        playerView.pause();
        playerView.stopPlayback();
        playerView.manualPause(true);

        onVideoEnded();
        recordCompletion();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPicture) {
        UiLog.logInfo("FreeVideoFragment", "--- PIP onPictureInPictureModeChanged isInPictureInPictureMode---" + isInPictureInPicture);
        super.onPictureInPictureModeChanged(isInPictureInPicture);

        // Reporting before inPip changes gives the interval just played the _pm of the mode it was
        // played in.
        reportVvx();

        inPip = isInPictureInPicture;
        mediaController.showDisabled = isInPictureInPicture;
        PipManager.getInstance().setInPip(inPip);
        // Entering PiP registers a receiver for the remote-action broadcasts. Control 1 plays and
        // 2 pauses, each rebuilding the params so the middle button matches the new state; 3 seeks
        // forward and 4 back by 15 seconds.
        if (isInPictureInPicture) {
            PipManager.getInstance().setPipActivity(getActivity());
            setHotSplashEnabled(false);
            SignCornerPopup.getInstance().updateVisibility(false);
            // Entering PIP mode: listen for PIP actions
            pipActionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null || !"action_media_control".equals(intent.getAction())) {
                        return;
                    }

                    int control = intent.getIntExtra("control_type", 0);
                    switch (control) {
                        case 1:
                            if (playerView != null) {
                                playerView.start();
                            }
                            buildPipParams(true);
                            break;
                        case 2:
                            if (playerView != null) {
                                playerView.pause();
                            }
                            buildPipParams(false);
                            break;
                        case 3:
                            seekForward();
                            break;
                        case 4:
                            seekBackward();
                            break;
                    }
                }
            };

            if (getActivity() != null) {
                getActivity().registerReceiver(pipActionReceiver,
                        new IntentFilter("action_media_control"));
            }

            setPipChromeVisible(true);
        } else {
            // Leaving PiP unregisters the action receiver and restores the screen's chrome. If the
            // lifecycle is below STARTED, meaning the activity was stopped rather than brought
            // back to full screen, the activity finishes.
            PipManager.getInstance().setPipActivity(null);
            setHotSplashEnabled(true);
            SignCornerPopup.getInstance().updateVisibility(true);
            try {
                if (getActivity() != null && pipActionReceiver != null) {
                    getActivity().unregisterReceiver(pipActionReceiver);
                }
            } catch (Exception ignore) {
            }
            pipActionReceiver = null;

            setPipChromeVisible(false);

            // Lifecycle.State ordinals run DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED, so
            // this matches CREATED or earlier.
            if (getLifecycle().getCurrentState().ordinal() < Lifecycle.State.STARTED.ordinal()) {
                UiLog.logInfo("FreeVideoFragment", "--- PIP onPictureInPictureModeChanged finish");
                finish();
            }
        }
    }

    /**
     * Control visibility of UI chrome during PIP mode transitions
     *
     * @param inPip true if entering PIP mode, false if exiting
     */
    private void setPipChromeVisible(boolean inPip) {
        // Entering hides every panel and the controller content. Leaving restores only the
        // controller content and the portrait back button; the side panels stay hidden until
        // reopened.
        if (inPip) {
            moreControlLayout.setVisibility(View.GONE);
            mediaController.setContentHidden(true);
            backPortBtn.setVisibility(View.GONE);
            fullControlLayout.setVisibility(View.GONE);
            speedPortContent.setVisibility(View.GONE);
        } else {
            mediaController.setContentHidden(false);
            backPortBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Build and apply remote actions for PIP mode
     *
     * @param isPlaying true if video is currently playing, false for paused
     */
    public PictureInPictureParams buildPipParams(boolean isPlaying) {
        // Builds 16:9 params with three actions in order: rewind, play or pause depending on
        // isPlaying, and forward. Auto-enter is turned off on API 31+. The params go to the
        // activity and are also returned for enterPictureInPictureMode.
        PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
        builder.setAspectRatio(new Rational(16, 9));

        ArrayList<RemoteAction> actions = new ArrayList<>();

        // Rewind action
        actions.add(createPipAction(R.drawable.icon_pip_rewind, "",
                4, 4));

        // Play/Pause action
        if (isPlaying) {
            actions.add(createPipAction(R.drawable.icon_pip_pause, "",
                    2, 2));
        } else {
            actions.add(createPipAction(R.drawable.icon_pip_play, "",
                    1, 1));
        }

        // Fast forward action
        actions.add(createPipAction(R.drawable.icon_pip_forward, "",
                3, 3));

        // Each action's request code equals its control type. PendingIntent matching ignores
        // extras, so without distinct codes the three broadcasts would share one PendingIntent.
        builder.setActions(actions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setAutoEnterEnabled(false);
        }

        PictureInPictureParams params = builder.build();
        if (getActivity() != null) {
            getActivity().setPictureInPictureParams(params);
        }

        return params;
    }

    private boolean isHostActive() {
        // Without a host activity the leave-page path pauses instead of entering PiP.
        if (hostActivity == null) {
            return false;
        }

        return hostActivity.buildShareParams();
    }

    public boolean isPipSupported() {
        // PiP needs API 26+, an attached activity, and the picture_in_picture system feature.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (getActivity() == null) {
            return false;
        }

        if (!getActivity().getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
            return false;
        }

        return true;
    }

    public void enterPip() {
        // inPip takes the result of the enter call, which may report failure;
        // onPictureInPictureModeChanged later sets it again. On failure playback pauses instead of
        // running behind the page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (!isPipSupported()) {
            return;
        }

        inPip = getActivity().enterPictureInPictureMode(buildPipParams(playerView.isPlaying()));
        UiLog.logInfo("FreeVideoFragment", inPip + "");
        if (!inPip) {
            playerView.pause();
        }
    }

    /**
     * Create a RemoteAction for PIP mode
     *
     * @param iconRes     Resource ID of the icon to display
     * @param label       Label for the action
     * @param requestCode Request code for PendingIntent
     * @param controlType Control type to send with broadcast
     * @return RemoteAction instance
     */
    private RemoteAction createPipAction(int iconRes, String label, int requestCode, int controlType) {
        // The label is used for both title and content description. FLAG_IMMUTABLE keeps the
        // system from changing the control_type extra.
        return new RemoteAction(
                Icon.createWithResource(getActivity(), iconRes),
                label,
                label,
                PendingIntent.getBroadcast(
                        getContext(),
                        requestCode,
                        new Intent("action_media_control")
                                .putExtra("control_type", controlType),
                        PendingIntent.FLAG_IMMUTABLE
                )
        );
    }

    private int getSpeedIndex() {
        return speedIndex;
    }

    private void setSpeedIndex(int index) {
        speedIndex = index;
    }

    /**
     * Restarts the current video with a new decoder. When the fragment is not resumed it goes
     * through onPlayError instead, which sets resumeAfterError so a later network change or retry
     * tap restarts playback. isShowBg is inverted for showLoading, so true means no background.
     */
    public void reloadVideo(boolean isShowBg) {
        if (getActivity() == null) {
            return;
        }

        if (!isResumed()) {
            onPlayError(PlayerErrorType.DEFAULE.getType(), "!isResumed()");
            return;
        }

        doPlayVideo(true);

        showLoading(!isShowBg);
    }

    /**
     * After a video ends, PiP always moves on. Otherwise the last video shows the completion
     * layout with end recommendations if the host has any; note-editing mode shows the next-video
     * panel instead of playing it; and any other case plays the next video.
     */
    private void onVideoEnded() {
        if (inPip) {
            playNextVideo();
        } else {
            // no more videos in the playlist
            if (!hasNextVideo()) {
                hideNextPlay();
                playCompleteLayout.setVisibility(View.VISIBLE);
                if (hasEndRecommend()) {
                    showRecommend();
                }
            } else if (editNoteMode) {
                showNextVideoPanel();
            } else {
                // auto play the next video
                hostActivity.playNext();
            }
        }
    }

    private void hideNextPlay() {
        nextPlayView.setVisibility(View.GONE);
    }

    /**
     * Shows the next-video card over the completion layout and hides recommendations. Its empty
     * click listener absorbs taps on the card; the play-next text plays the next video unless a
     * note is being edited, in which case it asks about leaving the note.
     */
    private void showNextVideoPanel() {
        VideoBean nextVideo = hostActivity.getNextVideo();
        if (nextVideo == null) {
            return;
        }
        playCompleteLayout.setVisibility(View.VISIBLE);
        hideRecommend();

        nextPlayView.setVisibility(View.VISIBLE);
        nextPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        nextVideoTitle.setText("" + nextVideo.getTitle());
        nextPlayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editNoteMode) {
                    hostActivity.playNext();
                } else {
                    reportEntryTag("");
                    showExitNoteDialog();
                }
            }
        });
    }

    /**
     * Confirm posts a NoteEvent of type 3 and skip one of type 4 on the default EventBus;
     * remind-later does nothing and the dialog closes.
     */
    private void showExitNoteDialog() {
        PlayExitNoteDialog dialog = new PlayExitNoteDialog(getActivity());
        dialog.setExitListener(new PlayExitNoteDialog.OnExitListener() {
            @Override
            public void onConfirm() {
                NoteEvent event = new NoteEvent();
                event.setType(3);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onSkip() {
                NoteEvent event = new NoteEvent();
                event.setType(4);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onRemindLater() {
            }
        });
        dialog.show();
    }

    /**
     * True only for the last video of a course whose host holds a non-empty end-recommendation
     * list.
     */
    private boolean hasEndRecommend() {
        return !hasNextVideo() && hostActivity.getEndRecommendList() != null && hostActivity.getEndRecommendList().size() > 0;
    }

    /**
     * Compares the current index with the last index. With 5 videos, index 4 gives false and index
     * 2 gives true; a video missing from the list gives -1 and so also true.
     */
    private boolean hasNextVideo() {
        DetailBean detailBean = hostActivity.getDetailBean();
        if (detailBean == null || hostActivity == null) {
            return false;
        }

        return detailBean.getVideoList().indexOf(currentVideo) != detailBean.getVideoList().size() - 1;
    }

    @Override
    public void onPrepared() {
        UiLog.logInfo("FreeVideoFragment", "---onPrepare---");

        ((TextView) mediaController.findViewById(R.id.title_full)).setText(currentVideo.getTitle());

        // Subtitle views are set up here, after preparation, because they bind to the prepared
        // player for timing.
        refreshClearnessTip();
        refreshSubtitleUi();
        refreshSubtitleViews();

        // The controller's next button follows whether a later video exists.
        mediaController.setHasNext(hasNextVideo());

        // One second after preparation, checkAutoPause may pause and show the guide.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAutoPause();
            }
        }, 1000);

        // The chosen speed is applied again once the stream is prepared.
        getPlayer().setSpeed(playSpeeds[getSpeedIndex()]);
    }

    @Override
    public void onPlayError(int type, String msg) {
        // Saves the position and progress at the failure so a retry resumes there; a local-file
        // error shows the file page, any other type the network page.
        UiLog.logInfo("FreeVideoFragment", "onError play video pos : " + playPosition);
        resumeAfterError = true;
        playPosition = getPlayer().getCurrentPosition();

        saveProgress();

        if (type == PlayerErrorType.EXO_LOCAL_VIDEO_ERROR.getType()) {
            showFileError();
        } else {
            showNetError();
        }
    }

    @Override
    protected void showLoadingNoRetry() {
        showLoading(false);
    }

    /**
     * Central click handler for the subtitle, playback, panel, cast, audio and share buttons
     * registered with this fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.free_media_controller_subtitle_imgv:
                if (getActivity() != null) {
                    // The dialog gets each track's availability and current on/off state; a
                    // selection goes through applySubtitle.
                    new SubtitleDialog(getActivity(), hasSubtitle1Available(),
                            hasSubtitle2Available(), subtitleEnabled1, subtitleEnabled2, new SubtitleDialog.SubtitleSelectListener() {
                        @Override
                        public void onSelect(SubtitleType type) {
                            applySubtitle(type);
                            ItemEventReporter.reportVideoEntryWithId(currentVideo, 1, "", "", true);
                        }
                    }).show();
                }
                ItemEventReporter.reportVideoEntryWithId(currentVideo, 1, "", "", true);
                break;

            case R.id.free_video_subtitle_cn:
                subtitleLayout.setVisibility(View.GONE);
                applySubtitle(SubtitleType.CN);
                ItemEventReporter.reportVideoEntryWithId(currentVideo, 1, "", "", true);
                break;
            case R.id.free_video_subtitle_double:
                subtitleLayout.setVisibility(View.GONE);
                applySubtitle(SubtitleType.DOUBLE);
                ItemEventReporter.reportVideoEntryWithId(currentVideo, 1, "", "", true);
                break;
            case R.id.free_video_subtitle_en:
                subtitleLayout.setVisibility(View.GONE);
                applySubtitle(SubtitleType.EN);
                ItemEventReporter.reportVideoEntryWithId(currentVideo, 1, "", "", true);
                break;
            case R.id.free_video_subtitle_null:
                subtitleLayout.setVisibility(View.GONE);
                applySubtitle(SubtitleType.NULL);
                ItemEventReporter.reportVideoEntryWithId(currentVideo, 1, "", "", true);
                break;
            case R.id.play_again:
                // Replay after completion. Without a prepared stream it reloads from 0; with one
                // it resumes and seeks back to 0.
                if (!getPlayer().isInPlaybackState()) {
                    playPosition = 0;
                    playerView.seekTo(0);
                    playerView.manualPause(false);

                    reloadVideoNoOp();
                } else if (canResumePlayback()) {
                    getPlayer().start();
                    playerView.seekTo(0);
                }

                ItemEventReporter.reportVideoEntry(currentVideo, 1, "", "");

                break;

            case R.id.more_controll:
                // The more-controls button does nothing while editing a note. In full screen it
                // opens the landscape panel and refreshes volume; otherwise the portrait sheet.
                if (editNoteMode) break;
                ItemEventReporter.reportVideoEntry(currentVideo, 1, "", "");

                mediaController.hide();
                if (fullScreen) {
                    fullControlLayout.setVisibility(View.VISIBLE);
                    ensureAudioManager();
                    refreshVolume();
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // 0–255 brightness to a percentage truncated to an int, e.g. 128 / 255 * 100 =
                    // 50. It fills brightnessValue only when no gesture has set it yet.
                    int brightness_persent = (int) ((float) brightness / 255 * 100);
                    if (brightnessValue == 0) {
                        brightnessValue = brightness_persent;
                    }
                } else {
                    moreControlLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.more_control_layout:
                moreControlLayout.setVisibility(View.GONE);
                break;
            case R.id.controll_full:
                fullControlLayout.setVisibility(View.GONE);
                break;
            case R.id.jubao:
                hostActivity.showFeedBackFragment();

                mediaController.hide();
                moreControlLayout.setVisibility(View.GONE);
                ItemEventReporter.reportVideoEntry(currentVideo, 1, "", "");
                break;
            case R.id.jubao_land:
                mediaController.hide();
                if (actionListener != null) {
                    actionListener.onReport();
                }
                break;

            case R.id.to_video:
                switchToVideo();
                break;

            // Casting is blocked while editing a note and leaves full screen first, so the cast
            // overlay is laid out in portrait.
            case R.id.tv_screen_iv:
                if (editNoteMode) {
                    break;
                }
                if (fullScreen) {
                    if (mediaController != null) {
                        mediaController.exitFullScreen();
                    }
                }
                resumeCastOnTv();
                reportVideoEntry("");
                break;

            // Three audio-mode buttons, portrait, landscape and controller, share one path that
            // closes both panels.
            case R.id.video_to_audio:
            case R.id.video_to_audio_land:
            case R.id.video_to_audio_right:
                fullControlLayout.setVisibility(View.GONE);
                moreControlLayout.setVisibility(View.GONE);
                ItemEventReporter.reportVideoEntry(currentVideo, 1, "", "");

                switchToAudio();
                break;
            case R.id.share_srt_view:
                mediaController.hide();
                moreControlLayout.setVisibility(View.GONE);
                if (actionListener != null) {
                    actionListener.onShareSrt();
                }
                break;
            case R.id.share_complte:
                hostActivity.showShareDialog();
                break;

            case R.id.show_all_video_land:
                showAllVideoPanel();
                ItemEventReporter.reportVideoEntry(currentVideo, 1, "", "");

                break;
            case R.id.speed:
                moreControlLayout.setVisibility(View.GONE);
                mediaController.hide();
                speedPortContent.setVisibility(View.VISIBLE);
                ItemEventReporter.reportVideoEntry(currentVideo, 1, "", "");
                break;

            case R.id.subtitle_view_land:
                subtitleLayout.setVisibility(View.VISIBLE);
                ItemEventReporter.reportVideoEntryWithId(currentVideo, 1, "", "", true);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the receiver and the position polling; the overlay and tvScreenMode are reset by the
     * caller.
     */
    private void stopTvCasting() {
        ScreenCastManager.getInstance().stopCast();
        messageHandler.removeMessages(10);
    }

    /**
     * Entry event for the current video, type "2", with the given tag; nothing is sent before a
     * video is set.
     */
    private void reportVideoEntry(String pm) {
        if (currentVideo == null) return;
        ENTRYXBean entryBean = new ENTRYXBean();
        entryBean.id = currentVideo.mid;
        entryBean.type = String.valueOf(2);
        entryBean.tag = pm;
        entryBean.column = getFragOuterColumn();
        entryBean._pt = getFragCurrentPt();
        entryBean._pm = "";
        GalaxyReporter.reportEntryx(entryBean);
    }

    private void reportPipPopup(final String value) {
        POPUPBean bean = new POPUPBean();
        bean.column = getFragOuterColumn();
        bean.tag = "开启画中画弹窗";
        bean._pt = getFragCurrentPt();
        bean.action = value;
        GalaxyReporter.reportPopup(bean);
    }


    private void reportEntryTag(String value) {
        ENTRYXBean bean = new ENTRYXBean();
        bean._pt = getFragCurrentPt();
        bean._pm = "";
        bean.tag = value;
        GalaxyReporter.reportEntryx(bean);
    }

    /**
     * Opens the projection screen for the first airplay entry, taking its mp4 URL over its m3u8
     * URL. It stops when there is no host, video, entry or URL. playPosition is saved first so a
     * cast start can seek the receiver there.
     */
    private void castToDevice() {
        if (hostActivity == null || currentVideo == null) {
            return;
        }

        if (CollectionUtils2.isEmpty(currentVideo.airPlayInfos)) {
            return;
        }

        VideoBean.AirPlayInfos airPlayInfos = currentVideo.airPlayInfos.get(0);
        String url = "";
        if (!TextUtils.isEmpty(airPlayInfos.mp4Url)) {
            url = airPlayInfos.mp4Url;
        } else if (!TextUtils.isEmpty(airPlayInfos.m3u8Url)) {
            url = airPlayInfos.m3u8Url;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        playPosition = getPlayer().getCurrentPosition();

        IntentLauncher.startProjectionScreen(getActivity(), 48, url, buildPlayInfo(hostActivity.getDetailBean(), hostActivity.getVideoBean()), getFragOuterGalaxy());
    }

    /**
     * Same URL choice as castToDevice. While already casting it re-registers tvScreenListener and
     * sends the URL straight to the receiver; otherwise it opens the projection screen to choose a
     * device.
     */
    private void resumeCastOnTv() {
        if (hostActivity == null || currentVideo == null) {
            return;
        }

        if (CollectionUtils2.isEmpty(currentVideo.airPlayInfos)) {
            return;
        }

        playPosition = getPlayer().getCurrentPosition();

        VideoBean.AirPlayInfos airPlayInfos = currentVideo.airPlayInfos.get(0);
        String url = "";
        if (!TextUtils.isEmpty(airPlayInfos.mp4Url)) {
            url = airPlayInfos.mp4Url;
        } else if (!TextUtils.isEmpty(airPlayInfos.m3u8Url)) {
            url = airPlayInfos.m3u8Url;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (tvScreenMode) {
            registerTvCallback();
            castUrlToTv(url);
        } else {
            IntentLauncher.startProjectionScreen(getActivity(), 48, url, buildPlayInfo(hostActivity.getDetailBean(), hostActivity.getVideoBean()), getFragOuterGalaxy());
        }
    }

    /**
     * Builds the course title, one-based episode number, video title, mid and pid into one text;
     * it is empty unless both beans and the list exist.
     */
    private String buildPlayInfo(DetailBean detailB, VideoBean videoB) {
        String details = "";

        if (detailB != null && videoB != null && detailB.getVideoList() != null) {
            int num = detailB.getVideoList().indexOf(videoB) + 1;
            details = "" +
                    detailB.getTitle() + "" +
                    num + "" + videoB.getTitle() + "" +
                    videoB.getMid() + " pid:" + videoB.getPid();
        }

        return details;
    }

    public void registerTvCallback() {
        ScreenCastManager.getInstance().setListener(tvScreenListener);
    }

    public void castUrlToTv(String url) {
        ScreenCastManager.getInstance().play(url);
    }

    public void showTvOverlay() {
        tvScreenLayout.setVisibility(View.VISIBLE);
    }

    public void hideTvOverlay() {
        tvScreenLayout.setVisibility(View.GONE);
    }

    private void scheduleTvPoll() {
        messageHandler.removeMessages(10);
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(10), tvPollIntervalMs);
    }

    private void cancelTvPoll() {
        messageHandler.removeMessages(10);
    }

    /**
     * Handles a receiver position in ms. Zero or less means the cast ended and is passed to
     * handleStopped; any other new value moves the local player there, and seekTo ignores
     * positions at or past the end.
     */
    private void onTvSeek(long position) {
        if (position <= 0) {
            ScreenCastManager.getInstance().handleStopped();
        } else if (position != playPosition) {
            seekTo(position);
        }
    }

    public void switchToVideo() {
        // Hot splash is re-enabled even when already in video mode, because the assignment comes
        // before the early return.
        setHotSplashEnabled(true);
        if (playMode == PlayMode.VIDEO) {
            return;
        }

        // The interval played in audio mode is reported before the mode flag changes.
        reportVvx();

        audioModeView.setVisibility(View.GONE);
        playMode = PlayMode.VIDEO;

        VideoNotificationManager.getInstance(VopenApplicationLike.context()).cancelNotification();
    }

    public void switchToAudio() {
        // Disabled before the checks, so this holds even when nothing else changes.
        setHotSplashEnabled(false);
        if (playMode == PlayMode.AUDIO) {
            return;
        }

        if (currentVideo == null) {
            return;
        }

        reportVvx();

        audioModeView.setVisibility(View.VISIBLE);
        playMode = PlayMode.AUDIO;

        // The controller is shown with a 0 timeout and playback is told to keep running in the
        // background, since audio mode has no picture.
        mediaController.show(0);
        playerView.setPauseInBackground(false);

        VideoNotificationManager.getInstance(VopenApplicationLike.context()).showPlayNotification(currentVideo.getTitle(), playerView.isPlaying(), getActivity().getClass());
    }

    private void setHotSplashEnabled(boolean enabled) {
        // Only a FreeVideoActivity host has the hot-splash switch; other hosts are skipped.
        if (getActivity() instanceof FreeVideoActivity) {
            ((FreeVideoActivity) getActivity()).setEnableHotSplash(enabled);
        }
    }

    /**
     * Registers a receiver that toggles play and pause on the "vopen.video.doPlayVideo" broadcast.
     * Senders must hold the app's receive permission. Pausing while the app is inactive also stops
     * DAUploader, and playing restarts it when it is not running.
     */
    public void registerPlayReceiver() {
        playToggleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (playerView == null) {
                    return;
                }
                if (playerView.isPlaying()) {
                    playerView.pause();
                    if (!VopenApplicationLike.getInstance().isActive()) {
                        DAUploader.getInstance().stop();
                    }
                } else {
                    playerView.start();
                    if (!DAUploader.getInstance().isRunning()) {
                        DAUploader.getInstance().start();
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter("vopen.video.doPlayVideo");
        getActivity().registerReceiver(playToggleReceiver, filter, "com.netease.vopen.permission.RECEIVE_MSG", null);
    }

    /**
     * Full screen hides the portrait back and PiP buttons. A visible gesture guide is dismissed by
     * clicking it, which resumes playback, and the subtitle views switch to the saved full-screen
     * styles.
     */
    @Override
    public void onEnterFullScreen() {
        super.onEnterFullScreen();

        backPortBtn.setVisibility(View.GONE);
        pipIcon.setVisibility(View.GONE);

        fullControlLayout.setVisibility(View.GONE);
        fullScreen = true;

        if (recommendFragment != null) {
            recommendFragment.onScreenChanged();
        }

        ItemEventReporter.reportVideoEntry(currentVideo, 2, "", "");

        if (portGuideView != null && portGuideView.getVisibility() == View.VISIBLE) {
            portGuideView.performClick();
        }

        refreshSubtitleViews();
    }

    @Override
    public void onExitFullScreen() {
        super.onExitFullScreen();

        // Leaving full screen always unlocks the controller, so portrait never stays locked.
        mediaController.unlock();

        fullControlLayout.setVisibility(View.GONE);
        backPortBtn.setVisibility(View.VISIBLE);
        pipIcon.setVisibility(View.VISIBLE);
        fullScreen = false;
        if (recommendFragment != null) {
            recommendFragment.onScreenChanged();
        }

        hideDirFragment();
        // Here the guide is dismissed without resuming playback, unlike on entering full screen.
        if (portGuideView != null && portGuideView.getVisibility() == View.VISIBLE) {
            resumeFromGuide(false);
        }
        subtitleLayout.setVisibility(View.GONE);
        // Hiding then showing again also reloads the recommendation data through showRecommend.
        hideRecommend();
        showRecommend();

        ItemEventReporter.reportVideoEntry(currentVideo, 1, "", "");
        refreshSubtitleViews();

        notePopUpView.setVisibility(View.GONE);
    }

    /**
     * Shows only the first note of a non-empty list and hides the popup after 30,000 ms; an empty
     * or null list just hides it.
     */
    public void showNotes(List<NoteItemBean> list) {
        if (list == null || list.size() <= 0) {
            notePopUpView.setVisibility(View.GONE);
        } else {
            notePopUpView.setTitle("");
            notePopUpView.setVisibility(View.VISIBLE);
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notePopUpView.setVisibility(View.GONE);
                }
            }, 30000);
            notePopUpView.showNote(list.get(0));
        }
    }

    public void setActionListener(ActionListener l) {
        actionListener = l;
    }

    /**
     * Hides the controller and shows the episode list, telling it whether playback is running.
     */
    private void showAllVideoPanel() {
        if (getActivity() == null) {
            return;
        }
        getMediaController().hide();

        getChildFragmentManager().beginTransaction().show(dirFragment).commit();
        dirFragment.setPlaying(isPlaying());
        dirFragment.setShowing(true);
        OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "", null);
    }

    /**
     * Hiding can fail, for example with IllegalStateException when committed after state is saved;
     * any exception is ignored.
     */
    private void hideDirFragment() {
        if (getActivity() == null) {
            return;
        }
        try {
            getChildFragmentManager().beginTransaction().hide(dirFragment).commit();
        } catch (Exception e) {
        }
    }

    /**
     * True while a clearness tip is on screen; refreshClearnessTip uses it to turn a pending
     * switch tip into a success tip.
     */
    private boolean clearnessTipShowing = false;

    /**
     * Shows the tip and hides the controller. A time of -1 leaves it up; any other value hides it
     * after that many ms through a handler on the calling thread's looper.
     */
    private void showClearnessTip(String text, long time) {
        clearnessTipShowing = true;
        clearnessTipText.setText(text);
        mediaController.hide();

        clearnessTipText.setVisibility(View.VISIBLE);
        if (time == -1) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearnessTipShowing = false;
                clearnessTipText.setVisibility(View.GONE);
            }
        }, time);
    }

    /**
     * Only a switch tip still showing, as after a clearness change, is replaced, by the success
     * message naming the new clearness for 2000 ms.
     */
    private void refreshClearnessTip() {
        if (clearnessTipShowing) {
            showClearnessTip(String.format(getString(R.string.change_clearness_su), currentVideo.getClearnessName(VopenApplicationLike.context())), 2000);
        }
    }

    /**
     * The AudioManager is fetched once and cached.
     */
    private void ensureAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Stores the value from SystemUtils.getStreamVolume in maxVolume.
     */
    public void refreshVolume() {
        maxVolume = SystemUtils.getStreamVolume(VopenApplicationLike.context());
    }

    /**
     * Loads each track that has a local file into its view, bound to the player for timing,
     * applies the saved styles, and shows the CN, EN and double buttons per availability. With no
     * available track it hides all subtitle entries; otherwise it shows them and picks a mode:
     * enabled tracks first, then whatever is available.
     */
    private void refreshSubtitleUi() {
        UiLog.logInfo("FreeVideoFragment", "");

        //初始化字幕
        if (subtitlePath1 != null) {
            subtitleView1.loadSubtitle(subtitlePath1);
            subtitleView1.setMediaPlayer(playerView);
            subtitleView1.startUpdating();
        }
        if (subtitlePath2 != null) {
            subtitleView2.loadSubtitle(subtitlePath2);
            subtitleView2.setMediaPlayer(playerView);
            subtitleView2.startUpdating();
        }

        applySubtitleStyle1(AppSettings.getSubtitleStyle(getActivity(), 1));
        applySubtitleStyle2(AppSettings.getSubtitleStyle(getActivity(), 2));

        cnSubtitleSet.setCurrent(AppSettings.getSubtitleStyle(getActivity(), 1));
        enSubtitleSet.setCurrent(AppSettings.getSubtitleStyle(getActivity(), 2));

        cnSubtitleSet.setOnItemClickListener(cnSetItemClick);
        enSubtitleSet.setOnItemClickListener(enSetItemClick);


        // Same test as hasSubtitle1Available, written out.
        if (hasSubtitle1 && !TextUtil.isEmpty(subtitlePath1)) {
            cnSubtitleBtn.setVisibility(View.VISIBLE);
        } else {
            cnSubtitleBtn.setVisibility(View.GONE);
        }

        if (hasSubtitle2 && !TextUtil.isEmpty(subtitlePath2)) {
            enSubtitleBtn.setVisibility(View.VISIBLE);
        } else {
            enSubtitleBtn.setVisibility(View.GONE);
        }

        if (hasSubtitle1Available() && hasSubtitle2Available()) {
            doubleSubtitleBtn.setVisibility(View.VISIBLE);
        } else {
            doubleSubtitleBtn.setVisibility(View.GONE);
        }

        if (!hasSubtitle1Available() && !hasSubtitle2Available()) {
            mediaController.setHasSubtile(false);
            shareSrtView.setVisibility(View.GONE);
            subtitleIcon.setVisibility(View.GONE);
            return;
        }

        mediaController.setHasSubtile(true);
        shareSrtView.setVisibility(View.VISIBLE);
        subtitleIcon.setVisibility(View.VISIBLE);

        // Example: both tracks available but only track 1 enabled → CN. If the user chose none
        // earlier, both flags are false and the fourth branch picks DOUBLE.
        if (hasSubtitle1Available() && hasSubtitle2Available() && subtitleEnabled1 && subtitleEnabled2) {
            applySubtitle(SubtitleType.DOUBLE);
        } else if (hasSubtitle1Available() && subtitleEnabled1) {
            applySubtitle(SubtitleType.CN);
        } else if (hasSubtitle2Available() && subtitleEnabled2) {
            applySubtitle(SubtitleType.EN);
        } else if (hasSubtitle1Available() && hasSubtitle2Available()) {
            applySubtitle(SubtitleType.DOUBLE);
        } else if (hasSubtitle1Available()) {
            applySubtitle(SubtitleType.CN);
        } else if (hasSubtitle2Available()) {
            applySubtitle(SubtitleType.EN);
        } else {
            applySubtitle(SubtitleType.NULL);
        }
    }

    /**
     * Clears all four selection marks, then selects one mode: it sets each view's visibility, the
     * controller icon and both enabled flags, which the subtitle dialog and refreshSubtitleUi read
     * later.
     */
    private void applySubtitle(SubtitleType type) {
        doubleSubtitleBtn.setSelected(false);
        cnSubtitleBtn.setSelected(false);
        enSubtitleBtn.setSelected(false);
        nullSubtitleBtn.setSelected(false);

        if (type == SubtitleType.DOUBLE) {
            doubleSubtitleBtn.setSelected(true);
            subtitleView1.setVisibility(View.VISIBLE);
            subtitleView2.setVisibility(View.VISIBLE);
            mediaController.setSubTitleText("");
            subtitleIcon.setImageResource(R.drawable.subtitle_double);
            subtitleEnabled1 = true;
            subtitleEnabled2 = true;
        } else if (type == SubtitleType.CN) {
            cnSubtitleBtn.setSelected(true);
            subtitleView1.setVisibility(View.VISIBLE);
            subtitleView2.setVisibility(View.GONE);
            mediaController.setSubTitleText("");
            subtitleIcon.setImageResource(R.drawable.subtitle_cn);
            subtitleEnabled1 = true;
            subtitleEnabled2 = false;
        } else if (type == SubtitleType.EN) {
            enSubtitleBtn.setSelected(true);
            subtitleView1.setVisibility(View.GONE);
            subtitleView2.setVisibility(View.VISIBLE);
            mediaController.setSubTitleText("");
            subtitleIcon.setImageResource(R.drawable.subtitle_en);
            subtitleEnabled1 = false;
            subtitleEnabled2 = true;
        } else if (type == SubtitleType.NULL) {
            nullSubtitleBtn.setSelected(true);
            subtitleView1.setVisibility(View.GONE);
            subtitleView2.setVisibility(View.GONE);
            mediaController.setSubTitleText("");
            subtitleIcon.setImageResource(R.drawable.subtitle_null);
            subtitleEnabled1 = false;
            subtitleEnabled2 = false;
        }
    }

    /**
     * Picker index to track 1 style: 2 huge, 1 big, 0 or any other value normal.
     */
    private void applySubtitleStyle1(int index) {
        switch (index) {
            case 2:
                subtitleView1.setSubChStyle(R.style.sub1_huge_style);
                break;
            case 1:
                subtitleView1.setSubChStyle(R.style.sub1_big_style);
                break;
            case 0:
                subtitleView1.setSubChStyle(R.style.sub1_normal_style);
                break;
            default:
                subtitleView1.setSubChStyle(R.style.sub1_normal_style);
                break;
        }
    }

    /**
     * The same mapping for track 2 with its own styles.
     */
    private void applySubtitleStyle2(int index) {
        switch (index) {
            case 2:
                subtitleView2.setSubChStyle(R.style.sub2_huge_style);
                break;
            case 1:
                subtitleView2.setSubChStyle(R.style.sub2_big_style);
                break;
            case 0:
                subtitleView2.setSubChStyle(R.style.sub2_normal_style);
                break;
            default:
                subtitleView2.setSubChStyle(R.style.sub2_normal_style);
                break;
        }
    }

    /**
     * Full screen uses the saved per-track styles and hides the portrait subtitle icon; portrait
     * uses the small style for both and shows the icon when a track is available. Views without an
     * available track stop updating either way.
     */
    private void refreshSubtitleViews() {
        if (fullScreen) {
            int index1 = AppSettings.getSubtitleStyle(getActivity(), 1);
            int index2 = AppSettings.getSubtitleStyle(getActivity(), 2);

            cnSubtitleSet.setCurrent(index1);
            enSubtitleSet.setCurrent(index2);

            applySubtitleStyle1(index1);
            applySubtitleStyle2(index2);

            subtitleIcon.setVisibility(View.GONE);
        } else {
            clearSubtitleStyles();

            if (hasSubtitle1Available() || hasSubtitle2Available()) {
                subtitleIcon.setVisibility(View.VISIBLE);
            }
        }

        if (!hasSubtitle1 || TextUtil.isEmpty(subtitlePath1)) {
            subtitleView1.stopUpdating();
        }

        if (!hasSubtitle2 || TextUtil.isEmpty(subtitlePath2)) {
            subtitleView2.stopUpdating();
        }
    }

    /**
     * Saves both pickers' current items together, whichever one changed.
     */
    private void saveSubtitleChoice() {
        if (cnSubtitleSet == null || enSubtitleSet == null) {
            return;
        }

        AppSettings.setSubtitleStyle(getActivity(), 1, cnSubtitleSet.getCurrent());
        AppSettings.setSubtitleStyle(getActivity(), 2, enSubtitleSet.getCurrent());
    }

    /**
     * Portrait styling: both views use the same small track-1 style.
     */
    private void clearSubtitleStyles() {
        subtitleView1.setSubChStyle(R.style.sub1_small_normal_style);
        subtitleView2.setSubChStyle(R.style.sub1_small_normal_style);
    }

    public boolean hasSubtitle1Available() {
        return hasSubtitle1 && !TextUtil.isEmpty(subtitlePath1);
    }

    public boolean hasSubtitle2Available() {
        return hasSubtitle2 && !TextUtil.isEmpty(subtitlePath2);
    }

    public String getSubtitlePath1() {
        return subtitlePath1;
    }

    public String getSubtitlePath2() {
        return subtitlePath2;
    }

    public String getSubtitleName1() {
        return subtitleName1;
    }

    public String getSubtitleName2() {
        return subtitleName2;
    }

    /**
     * Stops both views' updates; any exception here is ignored so playback setup goes on.
     */
    private void clearSubtitles() {
        try {
            if (subtitleView1 != null) {
                subtitleView1.stopUpdating();
            }
            if (subtitleView2 != null) {
                subtitleView2.stopUpdating();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The base-class start request goes here, reusing the current decoder.
     */
    @Override
    public void startPlayback() {
        UiLog.logInfo("FreeVideoFragment", "---doPlayVideo---");
        doPlayVideo(false);
    }

    /**
     * Starting order: base-class start logic, subtitle reset, then checkSubtitle, which ends in
     * playVideo directly or after a download. It also hides the completion layout and dismisses a
     * visible guide, resuming only when not casting.
     */
    public void doPlayVideo(boolean isRecreateDecoder) {
        UiLog.logInfo("FreeVideoFragment", "---doPlayVideo：" + isRecreateDecoder);
        super.startPlayback();

        clearSubtitles();

        checkSubtitle(isRecreateDecoder);

        playCompleteLayout.setVisibility(View.GONE);

        if (portGuideView != null && portGuideView.getVisibility() == View.VISIBLE) {
            resumeFromGuide(!tvScreenMode);
        }
    }

    /**
     * Resets all subtitle state, then with protocol version 2 or higher and a non-empty list looks
     * up the first entry and, when the list has exactly two, the second. If a declared track lacks
     * a local file the download task runs first; otherwise playVideo starts at once with
     * checkSubtitle true.
     */
    private void checkSubtitle(boolean isRecreateDecoder) {
        UiLog.logInfo("FreeVideoFragment", "---checkSubTitle---");
        if (currentVideo == null) {
            return;
        }
        UiLog.logInfo("FreeVideoFragment", "开始播放视频");

        clearSubtitles();

        // The flags and paths are cleared so nothing from the previous video remains when the new
        // list has fewer tracks.
        hasSubtitle1 = false;
        hasSubtitle2 = false;
        subtitlePath1 = null;
        subtitlePath2 = null;

        if (currentVideo.getProtoVersion() >= 2 && currentVideo.getSubList() != null && currentVideo.getSubList().size() > 0) {
            UiLog.logInfo("FreeVideoFragment", "protoVersion >= 2, load subtitle");

            VideoSubTitleInfo subTitleInfo = currentVideo.getSubList().get(0);
            loadSubtitle(subTitleInfo.subName, subTitleInfo.subUrl);
            UiLog.logInfo("FreeVideoFragment", "---checkSubTitle--- mSubtitlePath1 = "
                    + subtitlePath1 + " mSubtitleName1 = " + subtitleName1);

            if (currentVideo.getSubList().size() == 2) {
                VideoSubTitleInfo subTitleInfo2 = currentVideo.getSubList().get(1);
                UiLog.logInfo("FreeVideoFragment", subTitleInfo2.subUrl + "");
                loadSubtitle(subTitleInfo2.subName, subTitleInfo2.subUrl);
            }
            UiLog.logInfo("FreeVideoFragment", "---checkSubTitle--- mSubtitlePath2 = "
                    + subtitlePath2 + " mSubtitleName2 = " + subtitleName2);

            if ((hasSubtitle1 && subtitlePath1 == null) || (hasSubtitle2 && subtitlePath2 == null)) {
                // a subtitle is not cached locally, download it first
                SubtitleLoadTask task = new SubtitleLoadTask(isRecreateDecoder);
                task.execute();
            } else {
                playVideo(true, isRecreateDecoder);
            }
        } else {
            UiLog.logInfo("FreeVideoFragment", "protoVersion < 2 or no subList, don't load subtitle");
            playVideo(false, isRecreateDecoder);
        }
    }

    /**
     * Matches an entry's name to track 1 or 2, marks that track as declared, and looks for an
     * already downloaded file in slot 1 or 2. The path is stored only when non-empty, so a null
     * path tells checkSubtitle to download.
     */
    private void loadSubtitle(String subName, String subUrl) {
        if (TextUtils.equals(subName, "")) {
            hasSubtitle1 = true;
            String subPath = null;
            try {
                subPath = FileUtils.findDownloadedFileByHash(getActivity(), currentVideo.getPid(), currentVideo.getPNumber(), 1, subUrl, true, false);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (!TextUtil.isEmpty(subPath)) {
                subtitlePath1 = subPath;
            }


        } else if (TextUtils.equals(subName, "")) {
            hasSubtitle2 = true;
            String subPath = null;
            try {
                subPath = FileUtils.findDownloadedFileByHash(getActivity(), currentVideo.getPid(),
                        currentVideo.getPNumber(), 2, subUrl, true, false);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!TextUtil.isEmpty(subPath)) {
                subtitlePath2 = subPath;
            }
        }
    }

    /**
     * Picks the URL: the mp4 URL when useMp4Data is set, otherwise M3U8, each trying the
     * checkSubtitle variant first and the other if empty. It then sets the path, clears manual
     * pause, chooses the start position, seeks, restarts the vvx interval and saves progress. The
     * mute hint appears only when the decoder is not being recreated, and audio mode refreshes its
     * notification.
     */
    private void playVideo(boolean checkSubtitle, boolean isRecreateDecoder) {
        UiLog.logInfo("FreeVideoFragment", "---playVideo--- orig = " + checkSubtitle);

        if (currentVideo == null) {
            return;
        }
        playerView.setBufferStrategy(1);
        String url = "";
        if (currentVideo.useMp4Data) {
            url = currentVideo.getPlayerUrl(checkSubtitle);
            if (TextUtil.isEmpty(url)) {
                url = currentVideo.getPlayerUrl(!checkSubtitle);
            }
        } else {
            url = currentVideo.getPlayerM3U8Url(checkSubtitle);
            if (TextUtil.isEmpty(url)) {
                url = currentVideo.getPlayerM3U8Url(!checkSubtitle);
            }
        }

        setVideoPath(url, isRecreateDecoder);
        playerView.manualPause(false);

        UiLog.logInfo("FreeVideoFragment", "---playVideo--- play video pos : "
                + playPosition);

        // a pending seek position wins over the stored play record
        if (pendingSeekPos > 0) {
            playPosition = pendingSeekPos;
            pendingSeekPos = -1;
        } else if (playPosition == 0) {
            DetailBean detailBean = hostActivity.getDetailBean();
            if (detailBean != null) {
                playPosition = DbUtils.getPlayPosition(getActivity(),
                        detailBean.getPlid(), currentVideo.getPNumber()) * 1000;
            }
        }

        // A position at or past the end restarts from 0, e.g. duration 600 s and record 600,000 ms
        // → 0.
        if (playPosition >= currentVideo.getDurationInt() * 1000) {
            playPosition = 0;
        }

        getPlayer().seekTo(playPosition);

        lastPlayTime = System.currentTimeMillis();

        saveProgress();

        if (!isRecreateDecoder) {
            showMuteTip();
        }

        if (isAudioMode()) {
            VideoNotificationManager.getInstance(VopenApplicationLike.context()).showPlayNotification(currentVideo.getTitle(), playerView.isPlaying(), getActivity().getClass());
        }
    }

    /**
     * seek给定的时间
     *
     * @param msec seek的时间
     */
    public void seekTo(long msec) {
        // Positions at or past the duration are ignored; otherwise playPosition is updated first
        // so saves and reloads see the target.
        if (msec >= currentVideo.getDurationInt() * 1000) {
            return;
        }
        if (playerView != null) {
            playPosition = msec;
            playerView.seekTo(playPosition);
        }
    }

    /**
     * seek前进一定范围
     */
    public void seekForward() {
        // Skips 15 s forward, capped one second before the end: duration 600 s and position
        // 590,000 gives 605,000, capped to 599,000.
        long seekPosition = playerView.getCurrentPosition() + 15000L;
        if (seekPosition >= currentVideo.getDurationInt() * 1000) {
            seekPosition = currentVideo.getDurationInt() * 1000 - 1000;
        }
        playPosition = seekPosition;
        playerView.seekTo(playPosition);
    }

    public void seekBackward() {
        // Skips 15 s back, floored at 0: 8,000 ms becomes 0.
        long seekPosition = playerView.getCurrentPosition() - 15000L;
        if (seekPosition <= 0) {
            seekPosition = 0;
        }
        playPosition = seekPosition;
        playerView.seekTo(playPosition);
    }

    /**
     * A downloaded copy wins over the network URL and triggers a no-data toast; otherwise
     * FreeFlowManager turns the given URL into the one actually played. The chosen URL is
     * remembered in currentPlayUrl and a new ocsid starts.
     */
    private void setVideoPath(String path, boolean isRecreateDecoder) {
        UiLog.logInfo("FreeVideoFragment", "---setVideoPath---");
        StudyTimeLog.logInfo("", "");
        UiLog.logInfo("FreeVideoFragment", "setVideoPath: " + path);
        StudyTimeLog.logInfo("", "" + path);
        String localUrl = getLocalCachePath();
        UiLog.logInfo("FreeVideoFragment", "localUrl: " + localUrl);
        StudyTimeLog.logInfo("", "" + localUrl);
        if (!TextUtils.isEmpty(localUrl)) {
            ToastUtil.showShortToast("视频已缓存，播放不会消耗流量");
        } else {
            localUrl = FreeFlowManager.getInstance().getFCVideoCDN(path);
        }

        UiLog.logInfo("FreeVideoFragment", "finalUrl: " + localUrl);
        StudyTimeLog.logInfo("", "" + localUrl);

        playerView.setVideoPath(localUrl, isRecreateDecoder);
        currentPlayUrl = localUrl;

        recordPlayStart();
    }

    private void showMuteTip() {
        // Shown only when the device is muted; removing the pending hide first makes each call
        // restart the 5-second timer.
        if (playerView.isDeviceMute()) {
            muteLayout.setVisibility(View.VISIBLE);
            muteLayout.removeCallbacks(hideMuteRunnable);
            muteLayout.postDelayed(hideMuteRunnable, 5 * 1000);
        }
    }

    /**
     * Hiding the controls also closes the portrait more-controls sheet.
     */
    @Override
    public void onControlsHidden() {
        super.onControlsHidden();

        moreControlLayout.setVisibility(View.GONE);
    }

    /**
     * A stopped stream closes the episode list, both control panels, the clearness tip and the
     * subtitle panel.
     */
    @Override
    public void onPlaybackStopped() {
        super.onPlaybackStopped();
        hideDirFragment();

        moreControlLayout.setVisibility(View.GONE);
        fullControlLayout.setVisibility(View.GONE);
        clearnessTipText.setVisibility(View.GONE);
        subtitleLayout.setVisibility(View.GONE);
    }

    private void checkAutoPause() {
        // When AppSettings.isPlayingInBackground returns true, the gesture guide is shown and
        // playback is paused by hand until the user dismisses it.
        if (AppSettings.isPlayingInBackground()) {
            showGuidePort();

            getPlayer().manualPause(true);
            getPlayer().pause();
        }
    }

    private void resumeFromGuide(boolean resume) {
        // Marks the guide as seen in settings, hides it and clears manual pause; it starts
        // playback only when resume is true.
        AppSettings.hideGestureGuide(getActivity());

        hideGuidePort();

        playerView.manualPause(false);

        if (!playerView.isManualPause() && resume) {
            playerView.start();
        }
    }

    /**
     * Showing also loads the recommendation data; any transaction or load exception is ignored.
     */
    private void showRecommend() {
        if (getActivity() == null) {
            return;
        }
        try {
            getChildFragmentManager().beginTransaction().show(recommendFragment).commit();
            recommendFragment.loadData();
        } catch (Exception e) {
        }
    }

    private void hideRecommend() {
        if (getActivity() == null) {
            return;
        }
        try {
            getChildFragmentManager().beginTransaction().hide(recommendFragment).commit();
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the saved video path, logging any exception, then shows the audio-mode entries in
     * both layouts.
     */
    protected void refreshSubtitleState() {
        if (currentVideo == null) {
            return;
        }

        try {
            FileUtils.getSavedVideoPath(VopenApplicationLike.context(), currentVideo.getPid(), currentVideo.getPNumber(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoToAudioLayout.setVisibility(View.VISIBLE);
        videoToAudioLandLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the downloaded file path for the current video, or "" when there is none or no video
     * is set; callers only test it for emptiness.
     */
    protected String getLocalCachePath() {
        if (currentVideo != null) {
            String downloadPath = FreeVideoActivity.getDownLoadVideoPath(getActivity(), currentVideo);
            if (!TextUtils.isEmpty(downloadPath)) {
                return downloadPath;
            }
        }
        return "";
    }

    private void recordPlayStart() {
        // New session id for each URL set, shared by all later vvx reports until the next one.
        ocsid = String.valueOf(System.currentTimeMillis());
    }

    private String getOcsid() {
        return ocsid;
    }

    /**
     * Sends one vvx event for the interval since lastPlayTime. It is skipped unless attached with
     * a video and a prepared stream. Progress pg is position divided by duration, e.g. 150,000 /
     * 600,000 = 0.25. Duration du is now minus lastPlayTime, or the position itself when
     * lastPlayTime is 0. lastPlayTime then moves to now so intervals never overlap. Any exception
     * is logged and the report dropped.
     */
    public void reportVvx() {
        UiLog.logInfo("FreeVideoFragment", "doVVXEvent_NEW:");

        try {
            if (getActivity() == null
                    || getPlayer() == null
                    || currentVideo == null
                    || !getPlayer().isInPlaybackState()) {
                return;
            }

            UiLog.logInfo("FreeVideoFragment", "doVVXEvent_NEW: title = " + currentVideo.getTitle());

            lastVideoMid = currentVideo.mid;

            VVXBean eventItem = new VVXBean();
            eventItem.column = hostActivity != null ? hostActivity.getColumnOuter() : "";
            eventItem.id = currentVideo.mid;
            eventItem.type = "2";
            eventItem.pay_type = FreeType.FREE.getValue();
            eventItem.referer_id = videoMid;
            eventItem.auto_type = "auto";
            eventItem.keyword = "";
            eventItem.cache = hostActivity != null && hostActivity.isDownLoad() ? 1 : 0;
            eventItem.is_10000_mins = hostActivity != null && hostActivity.isDownLoad() ? 1 : 0;

            eventItem._pt = "";
            // _pk and _rec_pk are filled from the mids only when isRecPkEmpty reports them unset.
            if (eventItem.isRecPkEmpty()) {
                eventItem._pk = currentVideo.mid;
            }

            // The referring page comes from the outer galaxy bean when it has one, otherwise from
            // the host's previous page.
            if (getFragOuterGalaxy() != null && !TextUtils.isEmpty(getFragOuterGalaxy()._pt)) {
                eventItem._rec_pt = getFragOuterGalaxy()._pt;
            } else if (hostActivity != null) {
                eventItem._rec_pt = hostActivity.getActPrePt();
            }
            if (getFragOuterGalaxy() != null && !TextUtils.isEmpty(getFragOuterGalaxy()._pm)) {
                eventItem._rec_pm = getFragOuterGalaxy()._pm;
            }

            if (eventItem.isRecPkEmpty()) {
                eventItem._rec_pk = videoMid;
            }

            eventItem.ocsid = getOcsid();

            long pos = getPlayer().getCurrentPosition();
            eventItem.pg = 1f * pos / getPlayer().getDuration();

            long now = System.currentTimeMillis();
            // Example: lastPlayTime 30 seconds ago gives du = 30,000.
            long du = now - lastPlayTime;

            if (lastPlayTime == 0) {
                du = pos;
            }

            UiLog.logInfo("FreeVideoFragment", "doVVXEvent_NEW: du" + du);
            lastPlayTime = now;

            UiLog.logInfo("FreeVideoFragment", "doVVXEvent_NEW: " + eventItem.toString());

            // PiP takes precedence over audio mode when setting _pm.
            if (inPip) {
                eventItem._pm = "";
            } else if (isAudioMode()) {
                eventItem._pm = "";
            }
            GalaxyReporter.reportVvx(eventItem, du);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showGuidePort() {
        if (portGuideView == null) {
            // The guide's ViewStub can inflate only once, so the first call inflates and wires the
            // click; later calls only toggle visibility.
            portGuideView = (RelativeLayout) ((ViewStub) rootView.findViewById(R.id.guide_port_view)).inflate();
            portGuideView.setVisibility(View.VISIBLE);
            portGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resumeFromGuide(true);
                }
            });
        } else {
            portGuideView.setVisibility(View.VISIBLE);
        }
    }

    private void hideGuidePort() {
        if (portGuideView != null) {
            portGuideView.setVisibility(View.GONE);
        }
    }

    public void saveProgress() {
        // save record for current video
        if (playerView != null) {
            // The long is cast to int before dividing, giving whole seconds: 95,800 ms → 95.
            saveRecord((int) playerView.getCurrentPosition() / 1000);
        }
    }

    public void saveRecord(int position) {
        // save record
        if (currentVideo == null || getActivity() == null || playerView == null
                || !playerView.isInPlaybackState()) {
            // Nothing is saved without a video, an activity or a prepared stream.
            return;
        }

        // update in db
        postPlayEvent(currentVideo.plid, currentVideo.mid, position * 1000L);
        // The EventBus event carries the position in ms, the stored history record in seconds.
        DetailBean detailBean = ((FreeBaseDetailActivity) getActivity()).getDetailBean();
        PlayHistory record = new PlayHistory();
        record.mCourse_id = currentVideo.getPid();
        record.mVideo_index = currentVideo.getPNumber();
        record.mPlay_position = position;
        record.mVideo_length = currentVideo.getDurationInt();
        record.mVideo_count = detailBean.updatedPlayCount;
        // A course with more than one video stores the course image (large first) and title; a
        // single video stores its own.
        if (detailBean.playCount > 1) {
            record.mImg_path = detailBean.largeImgurl;
            if (TextUtils.isEmpty(record.mImg_path)) {
                record.mImg_path = detailBean.imgPath;
            }
            record.mTitle = detailBean.title;
        } else {
            record.mImg_path = currentVideo.imgPath;
            record.mTitle = currentVideo.title;
        }
        record.mPlay_date = System.currentTimeMillis();
        record.mPlay_mid = currentVideo.mid;
        DbUtils.savePlayHistory(getActivity(), record);

        // if we are logged in, update server
        if (LoginHelper.isLogin()) {
            RecordSyncBean syncRecord = new RecordSyncBean();
            syncRecord.plid = currentVideo.plid;
            syncRecord.contentId = currentVideo.mid;
            syncRecord.playedTime = position;
            syncRecord.contentType = 1;
            syncRecord.recordTime = record.mPlay_date;

            RecordSyncHelper.uploadRecord(syncRecord);
        }
    }

    private void recordCompletion() {
        if (getActivity() == null) {
            return;
        }
        // save record for current video as full length
        if (currentVideo != null) {
            // update in db
            postPlayEvent(currentVideo.plid, currentVideo.mid, currentVideo.getDurationInt() * 1000);
            // Writes a full-length record for the finished video. The EventBus position and the
            // history mPlay_position are durationInt * 1000, e.g. 600 → 600,000, while the
            // uploaded playedTime is durationInt.
            DetailBean detailBean = ((FreeVideoActivity) getActivity()).getDetailBean();
            PlayHistory record = new PlayHistory();
            record.mCourse_id = currentVideo.getPid();
            record.mVideo_index = currentVideo.getPNumber();
            record.mPlay_position = currentVideo.getDurationInt() * 1000;
            record.mVideo_length = currentVideo.getDurationInt();
            record.mVideo_count = detailBean.updatedPlayCount;
            if (detailBean.playCount > 1) {
                record.mImg_path = detailBean.largeImgurl;
                if (TextUtils.isEmpty(record.mImg_path)) {
                    record.mImg_path = detailBean.imgPath;
                }
                record.mTitle = detailBean.title;
            } else {
                record.mImg_path = currentVideo.imgPath;
                record.mTitle = currentVideo.title;
            }
            record.mPlay_date = System.currentTimeMillis();
            record.mPlay_mid = currentVideo.mid;
            DbUtils.savePlayHistory(getActivity(), record);

            // if we are logged in, update server
            if (LoginHelper.isLogin()) {
                RecordSyncBean syncRecord = new RecordSyncBean();
                syncRecord.plid = currentVideo.plid;
                syncRecord.contentId = currentVideo.mid;
                syncRecord.playedTime = currentVideo.getDurationInt();
                syncRecord.contentType = 1;
                syncRecord.recordTime = record.mPlay_date;

                RecordSyncHelper.uploadRecord(syncRecord);
            }
        }
    }

    private void postPlayEvent(String plid, String mid, long pos) {
        // Broadcasts plid, mid and position in ms to EventBus subscribers.
        EventBus.getDefault().post(new PlayRecordKey(plid, mid, pos));
    }

    public void setPauseHeld() {
        // Held until the next onResume, blocking the leave-page PiP or pause path.
        pauseHeld = true;
    }

    public void setPlayStateListener(PlayStateListener listener) {
        this.playStateListener = listener;
    }

    public void setCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public boolean isPlaying() {
        return playerView != null && playerView.isPlaying();
    }

    public void enterEditNoteMode() {
        // Note editing marks the controller and dims the cast, more-controls and PiP entries;
        // those click paths check editNoteMode themselves.
        editNoteMode = true;
        if (mediaController != null) {
            mediaController.setEditNoteMode(true);
        }
        setEditNoteAlpha(true);
    }

    public void exitEditNoteMode() {
        editNoteMode = false;
        if (mediaController != null) {
            mediaController.setEditNoteMode(false);
        }
        setEditNoteAlpha(false);
    }

    // dims the entries that are disabled while a note is being edited
    private void setEditNoteAlpha(boolean editing) {
        // Disabled entries drop to 30% opacity and go back to full opacity on exit.
        if (editing) {
            tvScreenIcon.setAlpha(0.3f);
            moreControlBtn.setAlpha(0.3f);
            pipIcon.setAlpha(0.3f);
        } else {
            tvScreenIcon.setAlpha(1.0f);
            moreControlBtn.setAlpha(1.0f);
            pipIcon.setAlpha(1.0f);
        }
    }

    @Override
    public void onManualPause() {
        // Base-class hook to mark a user pause so onResume will not restart playback.
        getPlayer().manualPause(true);
    }

    public void setPendingSeekPos(long position) {
        // Takes effect the next time playVideo runs, only if the value is above 0.
        this.pendingSeekPos = position;
    }

    private void onBackClick() {
        // Back in full screen leaves full screen unless the window is in multi-window mode;
        // otherwise it goes to the activity's back handling.
        if (!MultiWindowChecker.isInMultiWindow() && mediaController.isFullScreen()) {
            fullScreenHandler.onExitFullScreen();
        } else {
            goBack();
        }
        ItemEventReporter.reportVideoEntry(currentVideo, 1, "", "");
    }

    public boolean isTvScreenMode() {
        return tvScreenMode;
    }

    public boolean isGuideHidden() {
        // True when the guide was never inflated or is not visible.
        return portGuideView == null || portGuideView.getVisibility() != View.VISIBLE;
    }

    private int getDefaultSpeedIndex() {
        // Index 1 maps to 1.0x in playSpeeds.
        return 1;
    }

    @Override
    protected boolean canAutoPlaySub() {
        // Lets the base class auto-play without extra conditions.
        return true;
    }

    @Override
    protected void onBeforePlay() {
    }

    @Override
    public String getPageName() {
        return "free_video";
    }

    public interface PlayStateListener {
        void onPlayResumed();

        void onPlayPaused();
    }

    /**
     * Downloads subtitle files missing locally off the main thread, then starts playback from
     * onPostExecute, with subtitles when downloads succeeded and without them otherwise.
     * playAfterLoad is passed to playVideo as its recreate-decoder flag.
     */
    class SubtitleLoadTask extends AsyncTask<Void, Void, Boolean> {
        boolean playAfterLoad;

        public SubtitleLoadTask(boolean playAfterLoad) {
            // Cancelling with interrupt stops a running download of the previous video.
            if (subtitleTask != null && subtitleTask.getStatus() != Status.FINISHED) {
                subtitleTask.cancel(true);
                subtitleTask = null;
            }

            subtitleTask = this;
            this.playAfterLoad = playAfterLoad;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            long startTime = System.currentTimeMillis();
            if (currentVideo != null && currentVideo.getSubList() != null) {
                List<VideoSubTitleInfo> lists = currentVideo.getSubList();
                VideoSubTitleInfo subTitleInfo = null;
                VideoSubTitleInfo subTitleInfo2 = null;
                // Finds the entry for each track by its subtitle name; when names repeat, the last
                // match wins.
                for (int i = 0; i < lists.size(); i++) {
                    VideoSubTitleInfo tempInfo = lists.get(i);
                    if (tempInfo != null && TextUtils.equals(tempInfo.subName, "")) {
                        subTitleInfo = tempInfo;
                    } else if (tempInfo != null && TextUtils.equals(tempInfo.subName, "")) {
                        subTitleInfo2 = tempInfo;
                    }
                }
                // A missing entry for a declared track is skipped without counting as failure;
                // only a download that does not finish with DOWNLOAD_DONE returns false.
                if (hasSubtitle1 && subtitlePath1 == null) {
                    UiLog.logInfo("FreeVideoFragment", "本地缓存没有字幕1，去下载！");
                    if (subTitleInfo != null) {
                        DownloadStatus status = DownloadConstants.downloadSubtitle(getActivity(), subTitleInfo.subUrl,
                                currentVideo.getPid(), currentVideo.getPNumber(), 1);
                        if (status == DownloadStatus.DOWNLOAD_DONE) {
                            UiLog.logInfo("FreeVideoFragment", "字幕1下载成功");
                        } else {
                            UiLog.logDebug("FreeVideoFragment", "字幕1下载失败");
                            return false;
                        }
                    }
                }

                if (hasSubtitle2 && subtitlePath2 == null) {
                    UiLog.logInfo("FreeVideoFragment", "本地缓存没有字幕2，去下载！");
                    if (subTitleInfo2 != null) {
                        DownloadStatus status = DownloadConstants.downloadSubtitle(getActivity(), subTitleInfo2.subUrl,
                                currentVideo.getPid(), currentVideo.getPNumber(), 2);
                        if (status == DownloadStatus.DOWNLOAD_DONE) {
                            UiLog.logInfo("FreeVideoFragment", "字幕2下载成功");
                        } else {
                            UiLog.logDebug("FreeVideoFragment", "字幕2下载失败");
                            return false;
                        }
                    }
                }
                long time = System.currentTimeMillis() - startTime;
                UiLog.logInfo("loadsub", "time:" + time);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSubtitlesLoaded(result);
        }

        protected void onSubtitlesLoaded(Boolean result) {
            // Leaving the screen or changing to a video with no subtitles ends the task without
            // playing.
            if (getActivity() == null || currentVideo == null || CollectionUtils2.isEmpty((Collection) currentVideo.getSubList())) {
                return;
            }
            List<VideoSubTitleInfo> lists = currentVideo.getSubList();
            // On success the new files are looked up again, and each path is set only when one is
            // found, before playback starts with subtitles.
            if (result) {
                VideoSubTitleInfo subTitleInfo = null;
                VideoSubTitleInfo subTitleInfo2 = null;
                for (int i = 0; i < lists.size(); i++) {
                    VideoSubTitleInfo tempInfo = lists.get(i);
                    if (tempInfo != null && TextUtils.equals(tempInfo.subName, "")) {
                        subTitleInfo = tempInfo;
                    } else if (tempInfo != null && TextUtils.equals(tempInfo.subName, "")) {
                        subTitleInfo2 = tempInfo;
                    }
                }

                if (hasSubtitle1 && subtitlePath1 == null) {
                    String path = null;
                    if (subTitleInfo != null) {
                        try {
                            path = FileUtils.findDownloadedFileByHash(getActivity(), currentVideo.getPid(),
                                    currentVideo.getPNumber(), 1, subTitleInfo.subUrl, true, true);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!TextUtil.isEmpty(path)) {
                        subtitlePath1 = path;
                    }
                }

                if (hasSubtitle2 && subtitlePath2 == null) {
                    String path = null;
                    if (subTitleInfo2 != null) {
                        try {
                            path = FileUtils.findDownloadedFileByHash(getActivity(), currentVideo.getPid(),
                                    currentVideo.getPNumber(), 2, subTitleInfo2.subUrl, true, true);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!TextUtil.isEmpty(path)) {
                        subtitlePath2 = path;
                    }
                }

                playVideo(true, playAfterLoad);
            } else {
                UiLog.logDebug("FreeVideoFragment", "fail to get subtitle from server");
                // A failed download still starts the video, without subtitles.
                playVideo(false, playAfterLoad);
            }
        }
    }

    /**
     * Implemented by the host to handle the report and subtitle-share entries.
     */
    public interface ActionListener {
        void onReport();

        void onShareSrt();
    }

    /**
     * Chosen by switchToVideo and switchToAudio; it decides whether a notification is shown and
     * whether auto-pause applies.
     */
    enum PlayMode {VIDEO, AUDIO}
}
