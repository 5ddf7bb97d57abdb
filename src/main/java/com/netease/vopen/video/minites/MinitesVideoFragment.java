/*
 * Runs playback of one plan item inside a player layout. It wires the controller, video view,
 * loading view, ready page and error page, and tracks shared state: the current content, the
 * inherited position, up to two subtitle texts with their flags, and the buffer-report fields.
 * loadContent stores the item and leads, through the inherited network check, to prepareVideo.
 * prepareVideo reads cached subtitles, or defers to SubtitleLoadTask to download them, then calls
 * playVideo, which resumes from the stored position. onPrepared attaches the subtitles.
 * onPlayCompleted hands off to the next unlocked item. onCreateView must run before loadContent,
 * and setPlayListener before playback, because both paths use those fields without null checks.
 */
package com.netease.vopen.video.minites;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.bean.DownloadState;
import com.netease.vopen.db.bean.PlayRecord;
import com.netease.vopen.download.DownloadFormatType;
import com.netease.vopen.freecard.FreeCardManager;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.ne.NEVideoView;
import com.netease.vopen.share.ShareDialog;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.subtitle.AssetUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.video.BasePlayerFragment;
import com.netease.vopen.video.ShareListener;
import com.netease.vopen.video.VideoPlayer;
import com.netease.vopen.video.free.view.SubtitelChooseView;
import com.netease.vopen.video.view.PlayerLoadingView;
import com.netease.vopen.view.SubtitleView;
import com.netease.vopen.wminutes.StudyTimeRecorder;
import com.netease.vopen.wminutes.beans.PlanContentBean;

/**
 * 微专业播放器Fragment
 * 
 */
public class MinitesVideoFragment extends BasePlayerFragment {

    /**
     * Single player instance: every start, pause, seek and position read goes through it, and
     * applySubtitles hands it to both subtitle views so they can follow playback time.
     */
    private NEVideoView videoView = null;

    /**
     * Its show, hide and action callbacks, bound in initViews, drive the subtitle spacer and the
     * subtitle panel.
     */
    private PlanMediaController mediaController;

    /**
     * Shown by onDialogCancelled as the idle state; readyButton on it restarts playback through
     * checkNetworkAndPlay.
     */
    private LinearLayout readyPage = null;

    private ImageView readyButton = null;

    /**
     * Shared by two states: showError and showLock both make it visible and overwrite errorText
     * and errorRefreshText each time.
     */
    private RelativeLayout errorPage = null;

    private TextView errorText, errorRefreshText;

    /**
     * Current item; null until loadContent runs. prepareVideo, playVideo and saveProgress check it
     * for null, while loadContent and recordPlayStart read it directly and so require it to be
     * set.
     */
    private PlanContentBean content = null;

    /**
     * initViews looks up the subtitle views through this field rather than its parameter, so
     * onCreateView assigns it before calling initViews.
     */
    private View rootView = null;

    /** 当前播放地址 */
    private String mediaUrl;

    /** 以下几个字段只用于上报缓冲数据 */
    String playId;

    /**
     * Copied from content in recordBufferStart, so the report sent at buffer end carries the
     * values captured when buffering began.
     */
    String mvId;

    /**
     * Snapshot of mediaUrl taken at buffer start, so the report names the URL that was actually
     * buffering.
     */
    String playUrl;

    /** 缓冲进度条转动的起始时间 */
    long startTime;

    /** 缓冲进度条耗费的时间秒数 */
    int playSeconds;

    /** 缓冲起始位置秒数 */
    int startPositionSeconds;

    /**
     * Set by onPlayError and consumed once by the network listener, which clears it before
     * re-preparing so that a single error leads to a single restart.
     */
    private boolean needResume = false;

    /** 分享 */
    protected ShareDialog shareDialog = null;

    /**
     * Supplies the plan id, content id and next item; playVideo and onPlayCompleted call it
     * without a null check, so setPlayListener must run before playback starts.
     */
    protected MinitesPlayListener listener;

    private PlayerLoadingView loadingView;

    /**
     * First and second subtitle choosers; index 0 hides the matching track, and 1 to 3 select a
     * text style in applySubtitleStyle.
     */
    private SubtitelChooseView subtitleChooser1, subtitleChooser2;

    private SubtitleView subtitleView1, subtitleView2;

    /**
     * A null value means the track's text is not loaded; prepareVideo uses this to decide whether
     * to start SubtitleLoadTask, and applySubtitles uses it to decide whether to start a view.
     */
    private String subtitleText1, subtitleText2;

    /**
     * hasSubtitle means the item declares at least one track; hasSecondSubtitle is set only when
     * the list has exactly two entries.
     */
    private boolean hasSubtitle, hasSecondSubtitle;

    /**
     * Holds the task in flight; each new SubtitleLoadTask cancels an unfinished predecessor in its
     * constructor and replaces it here.
     */
    private SubtitleLoadTask subtitleTask;

    private LinearLayout subContent;

    /**
     * Made visible while the controller is shown and gone while it is hidden.
     */
    private View subtitleBarSpace;

    /**
     * True only when onCreate received saved state, that is, when the fragment is recreated rather
     * than created fresh.
     */
    private boolean fromRestore;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be MinitesVideoActivity, or the cast throws at attach; checkMobileNetwork
        // and checkNetworkWhilePlaying cast this field back to query the audio cache.
        shareCallback = (MinitesVideoActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system is restoring the fragment.
        if (savedInstanceState != null) {
            fromRestore = true;
        } else {
            fromRestore = false;
        }
        app = VopenApp.getInstance3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.minites_player_layout, container,
                false);

        // Views are bound before the view is returned, so every later callback finds its fields
        // set.
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The player is paused only when the inherited flag asks for it, but progress is saved
        // either way.
        if (pauseInBackground) {
            videoView.pause();
        }
        // 记录播放进度
        position = videoView.getCurrentPosition();
        // saveProgress reads the player position itself; the assignment above keeps the inherited
        // position in step for a later resume.
        saveProgress();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化
     * 
     * @param view
     */
    private void initViews(View view) {
        // Binds every view and listener. Listeners that read subtitleBarSpace run only after this
        // method returns, which is why that lookup can come last.
        mediaController = (PlanMediaController) view.findViewById(R.id.controller);
        mediaController.setOnBackListener(new BaseMediaController.OnBackListener() {

            @Override
            public void onBack() {
                // Back exits full screen first; only in the windowed layout does it close the
                // activity.
                if (mediaController.isFullScreen()) {
                    fullScreenListener.onExitFullScreen();
                } else {
                    getActivity().finish();
                }
            }
        });
        loadingView = (PlayerLoadingView) view.findViewById(R.id.player_loading_page);
        videoView = (NEVideoView) view.findViewById(R.id.video_view);

        // readyPage
        readyPage = (LinearLayout) view.findViewById(R.id.player_ready_page);
        // Setting a listener, even null, makes the page clickable, so taps on the overlay are
        // consumed instead of reaching the player underneath.
        readyPage.setOnClickListener(null);
        readyButton = (ImageView) view.findViewById(R.id.player_video_ready_btn);
        readyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The manual-pause flag is cleared first so the network check can let playback
                // start.
                videoView.manualPause(false);
                checkNetworkAndPlay();
            }
        });

        // errorPage
        errorPage = (RelativeLayout) view.findViewById(R.id.player_error_page);
        errorText = (TextView) errorPage.findViewById(R.id.player_error_text);
        errorRefreshText = (TextView) errorPage.findViewById(R.id.player_error_refresh);

        // 监听器
        bindControllerListeners(view);
        // The spinner starts as soon as the views exist, before any content has been loaded.
        loadingView.startLoading();
        bindPlayerListeners();
        // Pausing stops the study timer and persists both the study record and the play progress;
        // resuming restarts the timer and clears the overlays.
        videoView.setPauseResumeListener(new VideoPlayer.PauseResumeListener() {

            @Override
            public void onPaused() {
                StudyTimeRecorder.getInstance().pauseTimer();
                StudyTimeRecorder.getInstance().saveRecord();
                saveProgress();
            }

            @Override
            public void onResumed() {
                StudyTimeRecorder.getInstance().resumeTimer();
                loadingView.setVisibility(View.GONE);
                resumePlayback();
            }
        });
        // Each start and end pair yields one buffer report, built by recordBufferStart and
        // recordBufferEnd.
        videoView.setOnBufferChangeListener(new VideoPlayer.BufferChangeListener() {

            @Override
            public void onBufferStart() {
                recordBufferStart();
            }

            @Override
            public void onBufferEnd() {
                recordBufferEnd();
            }
        });
        subContent = (LinearLayout) rootView.findViewById(R.id.sub_content);
        subtitleChooser1 = (SubtitelChooseView) rootView.findViewById(R.id.cn);
        subtitleChooser2 = (SubtitelChooseView) rootView.findViewById(R.id.es);
        subtitleView1 = (SubtitleView) rootView.findViewById(R.id.sub_view_1);
        subtitleView2 = (SubtitleView) rootView.findViewById(R.id.sub_view_2);

        // The controller's action button hides the controller, then opens the subtitle panel.
        mediaController.setOnActionListener(new PlanMediaController.ActionListener() {

            @Override
            public void onAction() {
                mediaController.hide();
                showSubtitles();
            }
        });

        mediaController.setOnShareListener(new ShareListener() {

            @Override
            public void onShare() {
                if (shareCallback != null) {
                    shareCallback.share();
                }
            }
        });

        // The shown and hidden callbacks both keep the subtitle panel closed; only the spacer's
        // visibility follows the controller.
        mediaController.setOnShownListener(new BaseMediaController.OnShownListener() {

            @Override
            public void onShown() {
                subtitleBarSpace.setVisibility(View.VISIBLE);
                subContent.setVisibility(View.GONE);
            }
        });

        mediaController.setOnHiddenListener(new BaseMediaController.OnHiddenListener() {

            @Override
            public void onHidden() {
                subtitleBarSpace.setVisibility(View.GONE);
                subContent.setVisibility(View.GONE);
            }
        });

        subtitleBarSpace = rootView.findViewById(R.id.playing_video_subtitle_bar_space);
    }

    private void showSubtitles() {
        // Returns early when the fragment is detached, so the panel is not shown.
        if (getActivity() == null) {
            return;
        }
        subContent.setVisibility(View.VISIBLE);
    }

    private void hideSubtitles() {
        subContent.setVisibility(View.GONE);
    }

    /**
     * 加载课程数据
     * 
     * @param data
     */
    public void loadContent(final PlanContentBean data) {
        // data must be non-null because its title is read at once; the title is shown on the
        // loading view while the player prepares.
        content = data;
        loadingView.setLoadingMsg(content.getTitle());
        loadingView.showLoadingMsg();
        refreshPlayer();
    }

    private void refreshPlayer() {
        // checkNetworkAndPlay and reportPlay come from the base class; refreshPlayer runs them in
        // that order for each newly loaded item.
        checkNetworkAndPlay();
        reportPlay();
    }

    /* 播放器覆盖页面 Start */
    @Override
    protected void resumePlayback() {
        // Hides the ready and error overlays; the loading view is left to onResumed and to the
        // buffer prompt returned by getBufferPrompt.
        Logger.debug("MinitesVideoFragment", "showPlayerPage");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
    }

    public void showLoading() {
        // Used when handing off to the next item, so the spinner covers the screen while the
        // activity opens.
        Logger.debug("MinitesVideoFragment", "showLoading");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showError() {
        // Restores the generic error texts, because showLock may have replaced them on the same
        // page.
        Logger.debug("MinitesVideoFragment", "showErr");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorText.setText(R.string.player_load_error);
        errorRefreshText.setText(R.string.player_load_error_retry);
    }

    public void showLock() {
        // playVideo calls this when lockStatus is not 1; the error page is reused with
        // lock-specific texts.
        Logger.debug("MinitesVideoFragment", "showLock");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorText.setText("本单元尚未解锁，分享学习进度解锁本单元");
        errorRefreshText.setText("去分享");
    }

    @Override
    protected void onDialogCancelled() {
        // The idle state after completion, a blocked mobile connection or a cancelled dialog; the
        // ready button starts playback again.
        Logger.debug("MinitesVideoFragment", "showReadyView");
        readyPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
    };

    /* 播放器覆盖页面 End */

    @Override
    public void prepareVideo() {
        // Both guards make this a no-op before loadContent runs or if the host did not attach as
        // the expected activity.
        if (content == null || shareCallback == null) {
            return;
        }
        Logger.debug("MinitesVideoFragment", "开始播放视频");
        loadingView.startLoading();

        // Old tracks are released before the flags and texts are reset, so views from the previous
        // item stop first.
        releaseSubtitleViews();
        // 加载字幕
        hasSubtitle = false;
        hasSecondSubtitle = false;
        subtitleText1 = null;
        subtitleText2 = null;
        // Subtitles are loaded only when subtitleType is at least 2 and the list is non-empty. For
        // example, type 2 with two entries loads both tracks, while type 1 goes straight to
        // playVideo.
        if (content.getSubtitleType() >= 2 && content.getSubList() != null
                && content.getSubList().size() > 0) {
            Logger.debug("MinitesVideoFragment", "protoVersion >= 2, load subtitle");
            // 是2.0以上版本，有字幕
            hasSubtitle = true;

            VideoSubTitleInfo sub = content.getSubList().get(0);
            String subtitle1 = null;
            try {
                // Reads track 1 from the local cache. If the thread is interrupted, subtitle1
                // stays null and the chooser name is skipped, which later triggers a download.
                subtitle1 = AssetUtil.loadSubtitle(getActivity(),
                        "MINITES", content.getContentId(), 1,
                        sub.subUrl, true,  false);
                subtitleChooser1.setSubName(sub.subName);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            if (!StringUtils.isEmpty(subtitle1)) {
                subtitleText1 = subtitle1;
            }

            // Only a list of exactly two entries enables the second track; a list of three is
            // treated as one track.
            if (content.getSubList().size() == 2) {
                hasSecondSubtitle = true;
                VideoSubTitleInfo sub2 = content.getSubList().get(1);
                Logger.debug("MinitesVideoFragment",
                        ">>>>>>>>>>>>>>>>>>字幕 ： " + sub2.subUrl);
                String subtitle2 = null;
                try {
                    subtitle2 = AssetUtil.loadSubtitle(getActivity(),
                            "MINITES", content.getContentId(), 2,
                            sub2.subUrl, true, false);
                    subtitleChooser2.setSubName(sub2.subName);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!StringUtils.isEmpty(subtitle2)) {
                    subtitleText2 = subtitle2;
                }
            }

            // If any declared track is missing from the cache, playVideo is deferred to the task's
            // onPostExecute. Example: two tracks with only the first cached leads the task to
            // download track 2 alone.
            if ((hasSubtitle && subtitleText1 == null)
                    || (hasSecondSubtitle && subtitleText2 == null)) {
                new SubtitleLoadTask().execute();
            } else {
                playVideo();
            }
        } else {
            Logger.debug("MinitesVideoFragment",
                    "protoVersion < 2 or no subList, don't load subtitle");
            playVideo();
        }
    }

    public void playVideo() {
        // The manual-pause flag is cleared up front and set again on every path that must not
        // play, so the player stays paused when there is no media or the item is locked.
        videoView.manualPause(false);
        if (null == content || null == content.getMediaInfo()) {
            videoView.manualPause(true);
            return;
        }

        // Only lockStatus 1 is playable; any other value shows the lock page.
        if (content.lockStatus != 1) {
            videoView.manualPause(true);
            showLock();
        } else {
            videoView.setBufferStrategy(1);
            // 断点续播
            position = DownloadDao.getPlayPosition(getActivity(), content.getPid(),
                            listener.getContentId());
            // The saved position is in milliseconds and the duration in seconds, hence the factor
            // of 1000. Example: duration 600 and saved 596000 gives 596000 ≥ 595000, so playback
            // restarts at 0.
            if (position >= (content.getDuration() - 5) * 1000) {
                position = 0;
            }
            PlanContentBean.MediaInfo mediaInfo = content.getMediaInfo();
            if(mediaInfo != null){
                // playWithUrl seeks and switches the URL before start, so playback begins at the
                // restored position.
                playWithUrl(position, mediaInfo.getMediaUrl());
                videoView.start();
            }else {
                ToastUtil.show("操作失败,请稍后再试");
            }
        }
    }

    @Override
    protected BaseMediaController getMediaController() {
        return mediaController;
    }

    @Override
    protected VideoPlayer getVideoView() {
        return videoView;
    }

    @Override
    public VopenApp.NetworkListener getPlaybackData() {
        // Each call returns a new listener that reads the fragment's fields when the network
        // returns.
        return new VopenApp.NetworkListener() {

            @Override
            public void onNetworkAvailable() {
                // After an error, the item is prepared again and the player seeks to the position
                // saved in onPlayError. prepareVideo may defer playVideo to the subtitle task, but
                // this seek is issued right away.
                if (needResume) {
                    needResume = false;
                    prepareVideo();

                    Logger.debug("PPOS",
                            "onNetworkChange : mPos"
                                    + DateUtils
                                            .formatElapsedTime(position / 1000));
                    videoView.seekTo(position);
                    if (listener != null) {
                        listener.onNetworkRestored();
                    }
                } else {
                    // Without a pending error, a seek to the current position is issued once the
                    // inherited playing check passes.
                    if (checkNetworkWhilePlaying()) {
                        videoView.seekTo(videoView.getCurrentPosition());
                    }
                }
            }
        };
    }

    @Override
    public View getBufferPrompt() {
        return loadingView;
    }

    @Override
    public void onPlayCompleted() {
        // Subtitle views are released first so they stop following the finished item.
        releaseSubtitleViews();

        // 记录播放开始上报
        recordPlayStart();

        PlanContentBean nextPlan = listener.getNextContent();
        // With no next item: offline closes the activity, and online rewinds and stops at the
        // ready page.
        if (nextPlan == null) {
            // 检测是否有网络
            if (!NetUtils.isNetworkAvailable(VopenApp.appContext)) {
                getActivity().finish();
            } else {
                onDialogCancelled();
                // 播放暂停
                videoView.seekTo(0);
                videoView.stopPlayback();
            }
        } else {
            // A locked next item stops at the ready page; an unlocked one opens a new activity for
            // it with the same plan id.
            if (nextPlan.lockStatus != 1) {
                onDialogCancelled();
                // 播放暂停
                videoView.seekTo(0);
                videoView.stopPlayback();
            } else {
                showLoading();
                MinitesVideoActivity.start2(getActivity(),
                        listener.getPlanId(), nextPlan.getContentId());
            }
        }
    }
    
    /**
     * 准备事件
     * 
     */
    @Override
    public void onPrepared() {
        // Subtitles attach only once the player is prepared, and the small windowed style is
        // applied by default.
        applySubtitles();
        // 设置字幕样式
        updateSubtitleLayout(false);
    };

    @Override
    public void onPlayError() {
        // Marks a pending restart and saves the current position, so the network listener can
        // re-prepare and seek back to it.
        needResume = true;
        position = videoView.getCurrentPosition();
        Logger.debug("PPOS", "onError : mPos" + DateUtils.formatElapsedTime(position / 1000));
        saveProgress();
        showError();
    };

    /**
     * Starts each loaded track and blanks the others, then restores the saved chooser selections.
     * A chooser is shown only if its track is declared and its text is non-empty. The controller's
     * subtitle flag follows the declared tracks even when loading failed.
     */
    private void applySubtitles() {
        if (subtitleText1 != null) {
            subtitleView1.setSubtitle(subtitleText1);
            subtitleView1.setPlayer(videoView);
            subtitleView1.start();
        } else {
            subtitleView1.setText("");
        }

        if (subtitleText2 != null) {
            subtitleView2.setSubtitle(subtitleText2);
            subtitleView2.setPlayer(videoView);
            subtitleView2.start();
        } else {
            subtitleView2.setText("");
        }

        // Selections are restored before the listener is attached, so on the first call restoring
        // them does not fire it.
        subtitleChooser1.setSelection(AppSettings.getSubtitleSelection(
                getActivity(), 1));
        subtitleChooser2.setSelection(AppSettings.getSubtitleSelection(
                getActivity(), 2));

        subtitleChooser1.setOnSelectionChangeListener(subtitleChangeListener);
        subtitleChooser2
                .setOnSelectionChangeListener(subtitleChangeListener);

        if (hasSubtitle && !StringUtils.isEmpty(subtitleText1)) {
            subtitleChooser1.setVisibility(View.VISIBLE);
        } else {
            subtitleChooser1.setVisibility(View.GONE);
        }
        if (hasSecondSubtitle && !StringUtils.isEmpty(subtitleText2)) {
            subtitleChooser2.setVisibility(View.VISIBLE);
        } else {
            subtitleChooser2.setVisibility(View.GONE);
        }

        if (hasSubtitle == false && hasSecondSubtitle == false) {
            mediaController.setHasSubtile(false);
        } else {
            mediaController.setHasSubtile(true);
        }
    }

    /**
     * Restyles the track that matches the chooser which changed, then persists both choosers'
     * selections.
     */
    private SubtitelChooseView.SelectionChangeListener subtitleChangeListener = new SubtitelChooseView.SelectionChangeListener() {
        @Override
        public void onSelectionChanged(View v, int selectedIndex,
                String selectedText) {
            if (v == subtitleChooser1) {
                applySubtitleStyle(subtitleView1, selectedIndex);
            } else if (v == subtitleChooser2) {
                applySubtitleStyle(subtitleView2, selectedIndex);
            }
            saveSubtitleChoice();
        }
    };

    private void saveSubtitleChoice() {
        // Both choosers must be bound; before initViews the method returns without saving
        // anything.
        if (subtitleChooser1 == null || subtitleChooser2 == null) {
            return;
        }
        AppSettings.setSubtitleSelection(getActivity(),
                1, subtitleChooser1.getSelectedIndex());
        AppSettings.setSubtitleSelection(getActivity(),
                2, subtitleChooser2.getSelectedIndex());
    }

    /**
     * 设置字幕样式
     * 
     * @param subView
     * @param selectedIndex
     */
    private void applySubtitleStyle(SubtitleView subView, int selectedIndex) {
        // Index 0 keeps the current style and hides the view, 1 to 3 map to normal, big and huge,
        // and any other value falls back to normal. Example: index 2 gives the big style, visible.
        switch (selectedIndex) {
            case 0:
                break;
            case 1:
                subView.setSubChStyle(R.style.sub1_normal_style);
                break;
            case 2:
                subView.setSubChStyle(R.style.sub1_big_style);
                break;
            case 3:
                subView.setSubChStyle(R.style.sub1_huge_style);
                break;
            default:
                subView.setSubChStyle(R.style.sub1_normal_style);
                break;
        }

        if (selectedIndex == 0) {
            // 设置不显示
            subView.setVisibility(View.GONE);
        } else {
            // 显示控制
            subView.setVisibility(View.VISIBLE);
        }
    }

    private void releaseSubtitleViews() {
        // Failures are swallowed so releasing never stops prepareVideo or onPlayCompleted from
        // continuing.
        try {
            if (subtitleView1 != null) {
                subtitleView1.release();
            }
            if (subtitleView2 != null) {
                subtitleView2.release();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onControllerHidden() {
        super.onControllerHidden();
        // Both controller transitions close the subtitle panel; it opens only through the
        // controller's action button.
        hideSubtitles();
    }

    @Override
    public void onControllerShown() {
        super.onControllerShown();
        hideSubtitles();
    }

    public void updateSubtitleLayout(boolean fullScreen) {
        // Full screen applies each saved selection, which can hide a track at index 0. The
        // windowed layout forces the small style and closes the panel but leaves each view's
        // visibility unchanged.
        if (fullScreen) {
            // 显示字幕条
            applySubtitleStyle(subtitleView1, AppSettings.getSubtitleSelection(
                    getActivity(), 1));
            applySubtitleStyle(subtitleView2, AppSettings.getSubtitleSelection(
                    getActivity(), 2));
        } else {
            subContent.setVisibility(View.GONE);
            // 设置字号 小
            subtitleView1.setSubChStyle(R.style.sub1_small_normal_style);
            subtitleView2.setSubChStyle(R.style.sub1_small_normal_style);
        }
    }

    public void setPlayListener(MinitesPlayListener listener) {
        this.listener = listener;
    }

    public void saveProgress() {
        try {
            // A record is written only while the player is in a playback state and an item is
            // loaded; any exception is swallowed so lifecycle callbacks never fail here.
            if (null != videoView && videoView.isInPlaybackState() && content != null) {
                PlayRecord record = new PlayRecord();
                // The plan id is converted to a string here, while recordPlayStart takes it from
                // content.getPid.
                record.planId = String.valueOf(listener.getPlanId());
                record.contentId = listener.getContentId();
                record.position = videoView.getCurrentPosition();
                record.updateTime = System.currentTimeMillis();
                record.videoId = String.valueOf(listener.getContentId());
                record.title = content.title;
                record.duration = content.duration;
                if (content.mediaInfo != null) {
                    record.imageUrl = content.mediaInfo.imgUrl;
                }
                // Type 3 marks a progress record, as opposed to the type-2 record written by
                // recordPlayStart.
                record.type = 3;
                if (VopenApp.isLoggedIn()) {
                    record.loginState = 1;
                } else {
                    record.loginState = 0;
                }
                DownloadDao.savePlayRecord(getActivity(), record);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Downloads missing tracks in the background, then on the UI thread reloads them from cache
     * and calls playVideo whether or not the downloads succeeded.
     */
    class SubtitleLoadTask extends AsyncTask<Void, Void, Boolean> {

        private boolean firstDownloaded;

        public SubtitleLoadTask() {
            // The task runs on the creating thread and keeps at most one task alive: an unfinished
            // predecessor is cancelled before this task takes its place.
            if (subtitleTask != null
                    && subtitleTask.getStatus() != Status.FINISHED) {
                subtitleTask.cancel(true);
                subtitleTask = null;
            }
            subtitleTask = this;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (content == null || content.getSubList() == null) {
                // With no content this returns true, but onPostExecute repeats the check and
                // returns early, so no playback starts.
                return true;
            }

            if (hasSubtitle && subtitleText1 == null) {
                Logger.debug("MinitesVideoFragment",
                        "本地缓存没有字幕1，去下载！");
                VideoSubTitleInfo sub = null;
                if (content == null) {
                    Logger.error("MinitesVideoFragment",
                            "字幕1下载失败");
                    return false;
                }
                sub = content.getSubList().get(0);
                // 下载
                DownloadState state = DownloadFormatType
                        .download(getActivity(), sub.subUrl,
                                "MINITES", content.getContentId(), 1);
                // If track 1 fails, the method returns false at once and track 2 is not attempted.
                if (state != DownloadState.DOWNLOAD_DONE) {
                    Logger.error("MinitesVideoFragment",
                            "字幕1下载失败");
                    return false;
                }
                Logger.debug("MinitesVideoFragment",
                        "字幕1下载成功");
                // Lets onPostExecute load track 1 even when a later failure on track 2 makes the
                // result false.
                firstDownloaded = true;
            }

            if (hasSecondSubtitle && subtitleText2 == null) {
                Logger.debug("MinitesVideoFragment",
                        "本地缓存没有字幕2，去下载！");
                VideoSubTitleInfo sub = null;
                if (content == null || content.getSubList() == null
                        || content.getSubList().size() < 2) {
                    Logger.error("MinitesVideoFragment",
                            "字幕2下载失败");
                    return false;
                }
                sub = content.getSubList().get(1);
                // 下载
                DownloadState state = DownloadFormatType
                        .download(getActivity(), sub.subUrl,
                                "MINITES", content.getContentId(), 2);
                if (state != DownloadState.DOWNLOAD_DONE) {
                    Logger.error("MinitesVideoFragment",
                            "字幕2下载失败");
                    return false;
                }
                Logger.debug("MinitesVideoFragment",
                        "字幕2下载成功");
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (getActivity() == null || content == null
                    || content.getSubList() == null) {
                return;
            }
            // Example: track 1 downloaded and track 2 failed gives result false and
            // firstDownloaded true, so only track 1 is reloaded; track 2 needs result to be true.
            if (result || firstDownloaded) {
                if (hasSubtitle && subtitleText1 == null) {
                    VideoSubTitleInfo sub = content.getSubList().get(0);
                    String subtitle1 = null;
                    try {
                        subtitle1 = AssetUtil.loadSubtitle(getActivity(),
                                "MINITES", content.getContentId(), 1,
                                sub.subUrl, true, true);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!StringUtils.isEmpty(subtitle1)) {
                        subtitleText1 = subtitle1;
                    }
                }
                if (result && hasSecondSubtitle && subtitleText2 == null) {
                    VideoSubTitleInfo sub = content.getSubList().get(1);
                    String subtitle2 = null;
                    try {
                        subtitle2 = AssetUtil.loadSubtitle(getActivity(),
                                "MINITES", content.getContentId(), 2,
                                sub.subUrl, true, true);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!StringUtils.isEmpty(subtitle2)) {
                        subtitleText2 = subtitle2;
                    }
                }
                // Playback starts in both branches; a failed download only leaves that track's
                // text null.
                playVideo();
            } else {
                Logger.error("MinitesVideoFragment",
                        "fail to get subtitle from server");
                playVideo();
            }

        }

    }

    private void recordPlayStart() {
        PlayRecord record = new PlayRecord();
        // Takes the plan id from the content, whereas saveProgress uses listener.getPlanId.
        record.planId = content.getPid();
        record.contentId = content.getContentId();
        record.position = 0;
        record.updateTime = System.currentTimeMillis();
        record.videoId = String.valueOf(listener.getContentId());
        record.title = content.title;
        record.duration = content.duration;
        if (content.mediaInfo != null) {
            record.imageUrl = content.mediaInfo.imgUrl;
        }
        record.type = 2;
        if (VopenApp.isLoggedIn()) {
            record.loginState = 1;
        } else {
            record.loginState = 0;
        }
        DownloadDao.savePlayRecord(getActivity(), record);
    }

    private void playWithUrl(long position, String urlString) {
        // The converted URL is kept in mediaUrl so buffer reports name what is actually playing.
        mediaUrl = FreeCardManager.getInstance().convertUrl(urlString);
        videoView.seekAndChangeUrl(position, mediaUrl);
    }

    private void recordBufferStart() {
        if (null != content) {
            this.playId = content.getPlayId();
            this.mvId = content.getMvId();
        }
        this.playUrl = mediaUrl;
        this.startTime = System.currentTimeMillis();
        // Milliseconds are truncated to whole seconds; for example, 12750 gives 12.
        this.startPositionSeconds = (int) (videoView.getCurrentPosition() / 1000f);
    }

    private void recordBufferEnd() {
        // Integer division truncates; for example, 2900 ms of buffering is reported as 2 seconds.
        playSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        FreeCardManager.getInstance().reportBuffer(playId, mvId, playUrl, startTime, playSeconds, startPositionSeconds);
    }

    @Override
    protected boolean checkMobileNetwork() {
        // When the host activity reports the item as cached, the mobile-network check is skipped
        // and true is returned; otherwise the base rule applies.
        if (shareCallback != null && content != null
                && ((MinitesVideoActivity) shareCallback).isAudioCached(
                        content.getPid(), content.getPNumber()))
            return true;
        else
            return super.checkMobileNetwork();
    }

    @Override
    protected boolean checkNetworkWhilePlaying() {
        // Same cache shortcut as checkMobileNetwork, applied during playback.
        if (shareCallback != null && content != null
                && ((MinitesVideoActivity) shareCallback).isAudioCached(
                        content.getPid(), content.getPNumber()))
            return true;
        else
            return super.checkNetworkWhilePlaying();
    }

    @Override
    public void onMobileDataBlocked() {
        if (mediaController != null && mediaController.isShowing()) {
            mediaController.hide();
        }
        // Progress is saved before stopping, so playVideo later resumes from the stored position
        // even though the in-memory position is reset to 0.
        if (videoView != null && videoView.isInPlaybackState()) {
            saveProgress();
            videoView.stopPlayback();
            playing = false;
            position = 0;
        }
        onDialogCancelled();
    }

    public void onLockChanged() {
        // Called when the lock state changes; it shows the lock page without touching the player.
        showLock();
    }
}
