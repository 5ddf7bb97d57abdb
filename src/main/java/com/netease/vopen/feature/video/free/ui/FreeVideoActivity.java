/*
 * Hosts the free-course video detail screen: a player fragment at the top and a stack of panels
 * (info, directory, notes, comments, subtitles, feedback, download) added over a content
 * container. initAndLoadData reads the launch extras and picks one of three paths: seek within the
 * current lesson, switch lessons inside the loaded course, or fetch a new course through the
 * presenter. The presenter's callbacks then choose the current VideoBean and hand it to the
 * player. Rotation has three sources that share the fullScreen, autoRotateToLandscape and
 * allowPortraitRotate flags: the player's full-screen buttons, a sensor listener feeding a
 * Handler, and onConfigurationChanged, which does the layout swap. Play and pause start and stop
 * the study timer, and back may move playback to picture-in-picture instead of finishing.
 */
package com.netease.vopen.feature.video.free.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.api.stats.StudyTimer;
import com.netease.vopen.app.ActivityLifecycleHelper;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.AppStatisticsHelper;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.DoubleFeedBean;
import com.netease.vopen.beans.EndRecmdBean;
import com.netease.vopen.beans.HmModuleListBean;
import com.netease.vopen.beans.UserExtInfo;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.core.log.StudyTimeLog;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.dialog.tip.PushSwitchHelper;
import com.netease.vopen.event.NoteItemHolder;
import com.netease.vopen.event.PlayerControlEvent;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.download.select.SelectDownloadFrag;
import com.netease.vopen.feature.homepop.sign.SignCornerPopup;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.ui.FreeMediaCmtDtlFragment;
import com.netease.vopen.feature.newcmt.ui.FreeMediaHotCmtFragment;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.feature.note.bean.NoteItemBean;
import com.netease.vopen.feature.note.callback.NoteCaptureCallback;
import com.netease.vopen.feature.note.ui.EditNoteFragment;
import com.netease.vopen.feature.note.ui.VideoNoteDetailFragment;
import com.netease.vopen.feature.signtask.bean.SignApplyStatus;
import com.netease.vopen.feature.video.VideoDetailCallback;
import com.netease.vopen.feature.video.VideoPlayer;
import com.netease.vopen.feature.video.listener.OnCompletionListener;
import com.netease.vopen.feature.video.free.ClearnessType;
import com.netease.vopen.feature.video.free.DirNormalFragment;
import com.netease.vopen.feature.video.free.FeedBackFragment;
import com.netease.vopen.feature.video.free.SRTScrollFragment;
import com.netease.vopen.feature.video.free.presenter.VideoDetailPresenter;
import com.netease.vopen.feature.video.free.view.VideoDetailView;
import com.netease.vopen.feature.video.performance.KardunEvent;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.player.ne.OnFullScreenListener;
import com.netease.vopen.util.MainHandler;
import com.netease.vopen.util.MultiWindowChecker;
import com.netease.vopen.util.PipFocusChecker;
import com.netease.vopen.util.PipPermissionUtils;
import com.netease.vopen.util.StatReporter;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.ViewWrapper;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

public class FreeVideoActivity extends FreeBaseDetailActivity implements VideoDetailCallback,
        VideoDetailView {
    /**
     * Tag passed to every UiLog and StudyTimeLog call in this class.
     */
    private String logTag = "FreeVideoActivity";
    /**
     * 视频详情界面埋点tag
     */
    public static final String TAG_PT = "视频详情页";
    /**
     * 是否自动播放
     */
    public static final String KEY_PLAY = "do_play";

    @Deprecated
    private String courseDetailFrom;
    /**
     * Lesson id currently shown; initAndLoadData compares incoming ids with it to decide between
     * seeking, switching lessons and loading a new course.
     */
    private String videoId;
    /**
     * 当前专辑（课程）id
     */
    private String courseId;

    @Deprecated
    private String collectionId;
    @Deprecated
    private String keyword;

    public static final String KEY_SHOW_CHOOSE_VIDEO = "KEY_SHOW_CHOOSE_VIDEO";
    public static final String KEY_OPEN_NOTE_DTL = "KEY_OPEN_NOTE_DTL";
    public static final String KEY_VEDIO_BEAN = "vedio_bean";
    public static final String KEY_PLAY_NEXT = "KEY_PLAY_NEXT";
    /**
     * Set when a share is requested in full screen; the dialog opens on the next portrait
     * configuration change, and the flag is cleared there.
     */
    private boolean pendingShare = false;
    /**
     * editNoteOpened records that the player was grown for editing, so quitEditNoteMode shrinks it
     * only in that case; editNoteMode gates sensor rotation, picture-in-picture and popFragment.
     */
    private boolean editNoteOpened = false;
    private boolean editNoteMode = false;
    /**
     * Shared across instances: each start(...) sets it before launching and onResume clears it, so
     * while a launch is in flight onPause does not auto-pause the player.
     */
    public volatile static boolean mIsStart = true;

    private boolean autoPlay;

    /**
     * Tracks the layout state set by enterFullScreen and exitFullScreen, not the orientation that
     * was requested.
     */
    private boolean fullScreen;

    /**
     * Read from the ext-params bundle (0 when absent) and passed unchanged to the presenter's
     * course-detail request.
     */
    private int fromScCollection = 0;
    private VideoDetailPresenter presenter;

    private VideoBean videoBean;
    /**
     * Course returned by the presenter or read from the database cache; its video list is the
     * source for current-lesson, next-lesson and plan-progress lookups.
     */
    private DetailBean detailBean;
    private DoubleFeedBean firstRecVideoBean;

    private OrientationEventListener orientationListener;

    /**
     * Orientation latch: cleared when the player's full-screen button forces landscape and when
     * the sensor path rotates to portrait, and set again whenever the sensor sees the device
     * tilted sideways. While it is false, an upright reading does not request portrait.
     */
    private boolean autoRotateToLandscape = true;

    /**
     * Counterpart latch: cleared when the exit-full-screen button forces portrait and when the
     * sensor path rotates to landscape, and set again by an upright reading. While it is false, a
     * sideways reading does not request landscape.
     */
    private boolean allowPortraitRotate = true;

    /**
     * Both heights are static, so they are computed once, when the class loads, from the cached
     * screen width using integer division. For a width of 1080 px this gives 1080*34/75 = 489 px
     * for the enlarged player used while editing a note.
     */
    private static final int fullPlayerHeight = (DeviceUtil.cachedWidth) * 34 / 75;
    /**
     * Normal portrait player height, a 16:9 box: for a width of 1080 px, 1080*9/16 = 607 px.
     */
    private static final int smallPlayerHeight = (DeviceUtil.cachedWidth) * 9 / 16;
    /**
     * Holds the player view's own layout params, set to smallPlayerHeight in buildShareBean;
     * exitFullScreen puts this same object back.
     */
    private RelativeLayout.LayoutParams portraitLayoutParams = null;
    private RelativeLayout.LayoutParams fullScreenLayoutParams = null;

    private InfoFragment infoFragment;
    private FeedBackFragment feedBackFragment;
    private EditNoteFragment editNoteFragment;
    private VideoNoteDetailFragment noteDetailFragment;
    private DirNormalFragment dirFragment;
    private SelectDownloadFrag downloadFragment;

    private FreeMediaHotCmtFragment hotCmtFragment;
    private FreeMediaCmtDtlFragment cmtDetailFragment;

    /**
     * Set by the recommendation callbacks and read through getEndRecommendList; it is null until
     * loaded and after a failed load.
     */
    private List<EndRecmdBean> endRecommendList = null;
    private List<NoteItemBean> noteItems = null;
    /**
     * Becomes true after showNoteRunnable first runs. After that, new note lists are applied with
     * no delay and are not pushed to the full-screen player.
     */
    private boolean noteLoaded = false;

    public static final String KEY_FROM_SC_COLLECTION = "KEY_FROM_SC_COLLECTION";

    /**
     * Taken from KEY_PLAY_NEXT and consumed once in setData, after the course list arrives, to
     * jump to the lesson after the one requested.
     */
    private boolean playNextPending = false;

    /**
     * Delivers the latest noteItems. On its first run it also shows them on the player when in
     * full screen; every run hands them to the info panel and marks notes as loaded. It is posted
     * on orientationHandler, so onDestroy's removeCallbacksAndMessages drops a pending run.
     */
    private final Runnable showNoteRunnable = new Runnable() {
        @Override
        public void run() {
            if (!noteLoaded) {
                if (isFullScreen()) {
                    getPlayerFragment().showNotes(noteItems);
                }
            }
            getInfoFragment().setNotes(noteItems);
            noteLoaded = true;
        }
    };

    private String column;
    @Deprecated
    public static final String KEY_VIDEO_COLUMN = "column";
    @Deprecated
    public static final String KEY_KEYWORD = "key_keyword";
    public static final String KEY_CUSTOM_POSITION = "custom_position";
    public static final String KEY_SHOW_CUSTOM_POSITION = "show_custom_position";
    public static final String KEY_EDIT_NOTE = "edit_note";
    public static final String KEY_NOTE_ID = "note_id";
    public static final String KEY_NOTE_POINT = "note_point";
    @Deprecated
    public static final String KEY_VIDEO_COLLECTION_ID = "collection_id";
    public static final String KEY_EXT_PARAMS = "ext_params";


    public static final String KEY_PATH_CH = "path_ch";
    public static final String KEY_PATH_EN = "path_en";
    public static final String KEY_SUB_NAME_CH = "name_ch";
    public static final String KEY_SUB_NAME_EN = "name_en";


    /**
     * Minimum gap in milliseconds between two effective popFragment calls.
     */
    public static final int MIN_CLICK_DELAY_TIME = 500;

    /**
     * Returned by needHotSplash; callers can turn it off through setEnableHotSplash.
     */
    private boolean enableHotSplash = true;

    /**
     * The convenience overloads funnel into the eight-argument start with auto-play on; -1 means
     * no lesson number or no seek value.
     */
    public static void start(Context context, String plid, String mid, GalaxyBean outerGalaxy) {
        start(context, plid, mid, -1, true, -1, false, outerGalaxy);
    }

    public static void start(Context context, String plid, String mid, int seekTo, GalaxyBean outerGalaxy) {
        start(context, plid, mid, -1, true, seekTo, false, outerGalaxy);
    }

    /**
     * The int argument goes into the lesson-number slot, so it arrives as video_pnum with an empty
     * mid. initAndLoadData then resolves the lesson id from the cached course by that number.
     */
    public static void startFromDownLoadNew(Context context, String plid, int seekTo, GalaxyBean outerGalaxy) {
        start(context, plid, "", seekTo, true, -1, false, outerGalaxy);
    }

    public static void startFromPushH5(Context context, String plid, String mid, boolean doPlay, GalaxyBean outerGalaxy) {
        start(context, plid, mid, -1, true, -1, doPlay, outerGalaxy);
    }

    /**
     * Builds the launch intent. Course and video ids are added only when non-empty, and video_pnum
     * only when it is not negative, so initAndLoadData can fall back to the ids already held. The
     * seekTo value travels under subscribe_id, which onVideoResume later reads into the study
     * target.
     */
    public static void start(Context context, String plid, String mid, int mPNumber, boolean doplay,
                             int seekTo, boolean isShow, GalaxyBean outerGalaxy) {
        Intent intent = new Intent(context, FreeVideoActivity.class);
        if (!TextUtil.isEmpty(plid)) intent.putExtra("course_id", plid);
        if (!TextUtil.isEmpty(mid)) intent.putExtra("video_id", mid);
        if (mPNumber >= 0) intent.putExtra("video_pnum", mPNumber);
        intent.putExtra(KEY_PLAY, doplay);
        intent.putExtra("subscribe_id", seekTo);
        intent.putExtra("back_to_main", isShow);
        intent.putExtra("key_galaxy_bean", outerGalaxy);
        mIsStart = true;
        context.startActivity(intent);
    }

    /**
     * Variant that carries optional settings in a Bundle under KEY_EXT_PARAMS (seek position, note
     * editing, note detail, directory, play-next) and does not set subscribe_id.
     */
    public static void start(Context context, String plid, String mid, int mPNumber, boolean doplay,
                             boolean isShow, Bundle bundle, GalaxyBean outerGalaxy) {
        Intent intent = new Intent(context, FreeVideoActivity.class);
        if (!TextUtil.isEmpty(plid)) intent.putExtra("course_id", plid);
        if (!TextUtil.isEmpty(mid)) intent.putExtra("video_id", mid);
        if (mPNumber >= 0) intent.putExtra("video_pnum", mPNumber);
        intent.putExtra(KEY_PLAY, doplay);
        intent.putExtra("back_to_main", isShow);
        intent.putExtra("key_galaxy_bean", outerGalaxy);
        if (bundle != null) {
            intent.putExtra(KEY_EXT_PARAMS, bundle);
        }
        mIsStart = true;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiLog.logInfo(logTag, "---onCreate---");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_video_activity_layout);
        setActCurrentPt(TAG_PT);
        presenter = new VideoDetailPresenter(this);
        buildShareBean();
        showInfoFragment();
        initAndLoadData();
        initOrientationListener();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UiLog.logInfo(logTag, "---onNewIntent---");
        setIntent(intent);
        initAndLoadData();
        hideCmtFragment();
    }

    @Override
    protected void onResume() {
        UiLog.logInfo(logTag, "---onResume---");
        super.onResume();
        mIsStart = false;
        SignCornerPopup.getInstance().requestStatus();
    }

    @Override
    protected void onPause() {
        UiLog.logInfo(logTag, "--- onPause mIsStart---" + mIsStart);

        if (getPlayerFragment() != null && !mIsStart) {
            getPlayerFragment().autoPauseOrResume(false);
        }
        super.onPause();

    }

    @Override
    protected void onStart() {
        StudyTimeLog.logInfo(logTag, "############################# onStart #########################");
        UiLog.logInfo(logTag, "---onStart---");
        super.onStart();

    }

    @Override
    protected void onStop() {
        StudyTimeLog.logInfo(logTag, "############################# onStop #########################");
        UiLog.logInfo(logTag, "---onStop---");
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        UiLog.logInfo(logTag, "---onDestroy---");
        StudyTimer.getInstance().stopVideo();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        orientationListener.disable();
        orientationHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.PLAN_STUDY_EVENT, ""));
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        UiLog.logInfo(logTag, "---onSaveInstanceState---");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        UiLog.logInfo(logTag, "---onRestoreInstanceState---");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 48 && resultCode == 26 && mPlayerFragment != null) {
            mPlayerFragment.registerTvCallback();
        }
    }

    /**
     * Wires the player fragment hosted in v_detail_player. Play, pause and completion drive the
     * study timer; the full-screen buttons request an orientation and set the rotation latches;
     * the report and subtitle-share actions force portrait before opening their panels. It also
     * sets the portrait player height and prepares the full-screen params.
     */
    private void buildShareBean() {
        mPlayerFragment = (FreeVideoFragment) getSupportFragmentManager().findFragmentById(R.id.v_detail_player);
        mPlayerFragment.setPlayStateListener(new FreeVideoFragment.PlayStateListener() {
            @Override
            public void onPlayResumed() {
                onVideoResume();
            }

            @Override
            public void onPlayPaused() {
                onVideoPause();
            }
        });

        // Completion is handled like a pause, so the study timer stops.
        mPlayerFragment.setCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(VideoPlayer player) {
                onVideoPause();
            }
        });

        portraitLayoutParams = (RelativeLayout.LayoutParams) mPlayerFragment.getView().getLayoutParams();
        portraitLayoutParams.height = smallPlayerHeight;
        mPlayerFragment.getView().setLayoutParams(portraitLayoutParams);
        fullScreenLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The buttons only request an orientation; the layout change itself happens in
        // onConfigurationChanged once the system has rotated.
        mPlayerFragment.setFullScreenListener(new OnFullScreenListener() {
            @Override
            public void onFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                autoRotateToLandscape = false;
            }

            @Override
            public void onExitFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                allowPortraitRotate = false;
            }
        });

        mPlayerFragment.setActionListener(new FreeVideoFragment.ActionListener() {
            @Override
            public void onReport() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                showFeedBackFragment();
            }

            @Override
            public void onShareSrt() {
                // A shareEnable of 0 blocks subtitle sharing; a null detailBean lets it through.
                if (detailBean != null && detailBean.shareEnable == 0) {
                    ToastUtil.showShortToast(R.string.no_share_tips);
                    return;
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                showSRTShareFragment();
            }
        });
    }

    /**
     * Animates the player view's height over 500 ms through a ViewWrapper: true grows it to
     * fullPlayerHeight (used while editing a note), and false returns it to smallPlayerHeight.
     */
    protected void animatePlayerHeight(boolean full) {
        if (mPlayerFragment == null) return;

        ViewWrapper wrapper = new ViewWrapper(mPlayerFragment.getView());
        if (full) {
            ObjectAnimator.ofInt(wrapper, "height", fullPlayerHeight).setDuration(500).start();
        } else {
            ObjectAnimator.ofInt(wrapper, "height", smallPlayerHeight).setDuration(500).start();
        }
    }


    /**
     * Asks the player to hold its paused state while the comment flow starts.
     */
    public void setStartingCmt() {
        getPlayerFragment().setPauseHeld();
    }

    @Override
    public void onRecNoteSu(List<NoteItemBean> data) {
        noteItems = data;
        // 移除所有的消待执行任务
        orientationHandler.removeCallbacks(showNoteRunnable);

        long delay = 30000; // 1s = 1000ms
        // 当笔记列表第一个笔记有前置时间时，使用该前置时间(单位: 秒)
        if (noteItems.size() > 0 && noteItems.get(0) != null) {
            delay = noteItems.get(0).getLoadTime() * 1000L;
        }
        // 笔记已展示过（noteLoaded为true）时延迟为0
        delay = noteLoaded ? 0 : delay;
        orientationHandler.postDelayed(showNoteRunnable, delay);
    }

    @Override
    public void onRecNoteErr() {

    }

    @Override
    public void onRemdDataSu(List<EndRecmdBean> data) {
        if (isFinishing()) {
            return;
        }
        endRecommendList = data;
    }

    @Override
    public void onRemdDataErr() {
        if (isFinishing()) {
            return;
        }
        endRecommendList = null;
    }

    @Override
    public void onCourseDetailSu(DetailBean bean) {
        UiLog.logInfo(logTag, "---onCourseDetailSu---");
        if (isFinishing()) {
            return;
        }
        this.detailBean = bean;
        if (bean != null && (bean.getVideoList() == null || bean.getVideoList().size() == 0)) {
            ToastUtil.showShortToast("加载详情失败(数据错误)");
            getPlayerFragment().showNetError(); // 加载成功，get courseVideoList为null
            getInfoFragment().refreshLearningState();
        } else {
            setCurrentVideo();
            setData(detailBean);
        }
    }

    /**
     * Stamps the launching screen's galaxy bean onto each video so it travels with the lesson;
     * playNext later copies it back into mOuterGalaxy.
     */
    private void insertGalaxyBean(List<VideoBean> beans) {
        UiLog.logInfo(logTag, "---insertGalaxyBean---");
        GalaxyBean galaxyBean = getActOuterGalaxy();
        if (galaxyBean == null || beans.isEmpty()) return;
        for (VideoBean video : beans) {
            video.setBeanOuterGalaxy(galaxyBean);
        }
    }

    @Override
    public void onCourseDetailErr(String returnCode) {
        UiLog.logInfo(logTag, "---onCourseDetailErr---");
        if (isFinishing()) {
            return;
        }
        // 检查数据库是否有缓存数据
        DetailBean bean = getCacheData(courseId);
        if (bean != null) {
            onCourseDetailSu(bean);
            return;
        }

        ToastUtil.showShortToast("加载详情失败");
        getPlayerFragment().showNetError();
        getInfoFragment().refreshLearningState();
    }

    @Override
    public void onCourseDelete() {
        UiLog.logInfo(logTag, "---onCourseDelete---");
        if (isFinishing()) {
            return;
        }
        ToastUtil.showLongToast(R.string.detail_no_data);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }


    /**
     * 学习计划播放视频
     */
    @Override
    public void onPlanPlayProgressSu(VideoBean videoBean) {
        if (null == detailBean || null == videoBean) {
            return;
        }

        List<VideoBean> pVideoBeans = detailBean.getVideoList();
        for (VideoBean videoBean1 : pVideoBeans) {
            if (videoBean1.getMid().equals(videoBean.getMid())) {
                videoBean1.planRateStr = videoBean.planRateStr;
                getInfoFragment().refreshDescription();
                return;
            }
        }
    }

    @Override
    public void onPlanPlayProgressErr() {

    }

    /**
     * Reads the launch intent and decides how much to reload. Bundle options come first, and their
     * UI is posted on the main handler with delays (1000 ms for note editing or note detail, 1500
     * ms for the seek toast and the directory) so the panels exist when it runs. Then the course
     * and lesson ids are resolved, falling back to those already shown, and one of three paths
     * runs: same course and lesson only seeks, same course with another lesson re-prepares from
     * the loaded list, and a different course fetches everything again.
     */
    private void initAndLoadData() {
        UiLog.logInfo(logTag, "---initAndLoadData begin---");
        Intent intent = getIntent();

        collectionId = intent.getStringExtra(KEY_VIDEO_COLLECTION_ID);
        courseDetailFrom = intent.getStringExtra("course_detail_from");
        column = intent.getStringExtra(KEY_VIDEO_COLUMN);
        keyword = intent.getStringExtra("key_keyword");

        long seekTo = -1;
        Bundle bundle = intent.getBundleExtra(KEY_EXT_PARAMS);
        if (bundle != null) {
            fromScCollection = bundle.getInt(KEY_FROM_SC_COLLECTION, 0);
            seekTo = bundle.getLong(KEY_CUSTOM_POSITION, -1); //单位：ms
            boolean isShowSeekTo = bundle.getBoolean(KEY_SHOW_CUSTOM_POSITION, true);

            boolean isEdit = bundle.getBoolean(KEY_EDIT_NOTE, false);
            final long noteId = bundle.getLong(KEY_NOTE_ID, -1);
            final String notePoint = bundle.getString(KEY_NOTE_POINT, "");
            boolean chooseVideo = bundle.getBoolean(KEY_SHOW_CHOOSE_VIDEO, false);
            playNextPending = bundle.getBoolean(KEY_PLAY_NEXT, false);
            Serializable dtlObj = bundle.getSerializable(KEY_OPEN_NOTE_DTL);

            // Note editing takes priority over note detail; both are posted so they run after the
            // panels have been added.
            if (isEdit) {
                MainHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showEditNoteDelayed(noteId, notePoint);
                    }
                }, 1000);
            } else if (dtlObj != null) {
                try {
                    // The cast fails for any other Serializable type; the exception is caught and
                    // the detail panel is not opened.
                    final HmModuleListBean.NoteBean bean = (HmModuleListBean.NoteBean) dtlObj;
                    MainHandler.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            infoFragment.selectTab(2); // 选中笔记tab
                            UserExtInfo userExtInfo = new UserExtInfo();
                            userExtInfo.userId = bean.getUserId();
                            userExtInfo.name = bean.getUserName();
                            userExtInfo.avatar = bean.getAvatar();
                            showNoteDetailFragment(bean.getId(), userExtInfo,
                                    notePoint, bean.getHasLike(), bean.getHasStore(),
                                    bean.getMid(), bean.getVerifyStatus());
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The toast appears only for a positive position; for example, 95000 ms becomes 95 s
            // and is shown as 01:35.
            if (seekTo > 0 && isShowSeekTo) {
                final String dur = DateUtils.formatElapsedTime(seekTo / 1000);
                MainHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortToast("已定位到 " + dur);
                    }
                }, 1500);
            }

            if (chooseVideo) {
                MainHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showChooseFragment();
                    }
                }, 1500);
            }
        }
        initOuterGalaxy();
        // seekTo单位: ms
        String plid = intent.getStringExtra("course_id");
        String mid = intent.getStringExtra("video_id");
        int pNum = intent.getIntExtra("video_pnum", -1);

        UiLog.logInfo(logTag, "plid: " + plid);
        UiLog.logInfo(logTag, "mid: " + mid);
        UiLog.logInfo(logTag, "pNum: " + pNum);

        // 点击下载缓存播放传的是pnum
        if (pNum >= 0 && TextUtils.isEmpty(mid)) {
            // Looks up the lesson id in the cached course by lesson number. With no cache or no
            // match it returns an empty string, and the fallback below applies.
            mid = getMidByPNumber(plid, pNum);
            UiLog.logInfo(logTag, "getDownLoadVideoMid: " + mid);
        }

        // Defaults to true when the extra is missing.
        autoPlay = intent.getBooleanExtra(KEY_PLAY, true);
        // Missing ids fall back to the ones already on screen, so an intent without ids keeps the
        // current course and lesson.
        if (TextUtil.isEmpty(plid) && !TextUtil.isEmpty(courseId)) {
            plid = courseId;
        }
        if (TextUtil.isEmpty(mid) && !TextUtil.isEmpty(videoId)) {
            mid = videoId;
        }

        UiLog.logInfo(logTag, "final plid: " + plid);
        UiLog.logInfo(logTag, "final mid: " + mid);
        UiLog.logInfo(logTag, "final pNum: " + pNum);

        // Nothing is loaded without a course id.
        if (TextUtil.isEmpty(plid)) {
            UiLog.logInfo(logTag, "StringUtil.isEmpty(plid)");
            UiLog.logInfo(logTag, "---initAndLoadData end---");
            return;
        }

        // The pending seek is set on every pass, as -1 when no position was given.
        mPlayerFragment.setPendingSeekPos(seekTo);

        // Only when online: a subtitle panel left in the stack is reset, its subtitle list is
        // cleared when the current lesson has none, and the panel is popped.
        if (NetworkUtil2.isConnected(VopenApplicationLike.context())) {
            if (isSRTAdded()) {
                mSRTScrollFragment.reset();
                if (null == videoBean || null == videoBean.getSubList() || videoBean.getSubList().isEmpty()) {
                    mSRTScrollFragment.setSubList(null);
                }
                popFragment();
            }
        }

        // Same course: if the lesson is also the same (or unspecified) and a lesson is already
        // chosen, it only seeks and returns.
        if (plid.equals(courseId)) {
            if (TextUtil.isEmpty(mid) || mid.equals(videoId)) {
                if (videoBean != null) {
                    if (seekTo > 0) {
                        mPlayerFragment.seekTo(seekTo);
                    }
                    UiLog.logInfo(logTag, "选择同一个课程的相同课时");
                    return;
                }
            }
            UiLog.logInfo(logTag, "选择同一个课程不同的课时");
            // 切换课时前暂停当前视频
            if (!(TextUtils.isEmpty(videoId))) {
                onVideoPause();
            }
            getPlayerFragment().resetPlayback();
            mPlayerFragment.stopPlayback();
            videoId = mid;
            // Reuses the loaded lesson list when one is present, so no request is sent.
            if (detailBean != null && detailBean.getVideoList() != null) {
                doPrepare(true);
            } else {
                UiLog.logError(logTag, "选择同一个课程不同的课时，这个课程没有课程的视频信息列表！");
                loadData();
            }
        } else {
            // Different course: note detail is closed, playback is stopped, the ids are replaced
            // and every request is sent again.
            if (isNoteDetailAdd()) {
                popFragment();
            }
            getPlayerFragment().resetPlayback();
            if (!(TextUtils.isEmpty(videoId))) {
                onVideoPause();
            }
            mPlayerFragment.stopPlayback();
            courseId = plid;
            videoId = mid;
            UiLog.logInfo(logTag, "pid : " + courseId + "  mid : " + videoId);
            loadData();
        }

        UiLog.logInfo(logTag, "---initAndLoadData end---");
    }

    /**
     * Fires three independent presenter requests for course detail, recommendations and notes;
     * each result returns through its own VideoDetailView callback above.
     */
    private void loadData() {
        UiLog.logInfo(logTag, "---loadData---");
        UiLog.logInfo(logTag, "mPlid: " + courseId);
        UiLog.logInfo(logTag, "mMid: " + videoId);
        /**
         * 课时在线详情：（针对于视频）
         */
        presenter.loadCourseDetail(courseId, fromScCollection);

        /**
         * 推荐视频
         */
        presenter.loadRecommend(courseId, videoId);

        /**
         * 拉取笔记数据，时间节点数据
         */
        presenter.loadNotes(courseId, videoId);
    }

    protected void reportPlanProgress(String pid, String mid) {
        presenter.reportPlanProgress(pid, mid);
    }

    /**
     * Applies a loaded course. The galaxy bean and column are attached to every lesson before the
     * current lesson is chosen and prepared. A pending play-next then advances once, and the flag
     * is cleared so later loads do not advance again.
     */
    private void setData(DetailBean bean) {
        UiLog.logInfo(logTag, "---setData---");
        if (bean == null) {
            UiLog.logInfo(logTag, "bean == null");
            return;
        }
        detailBean = bean;
        insertGalaxyBean(bean.getVideoList());

        for (VideoBean tmp : detailBean.videoList) {
            tmp.setColumn(getColumnOuter());
        }

        doPrepare(false);

        if (playNextPending) {
            playNextPending = false;
            playNext();
        }
    }

    /**
     * Chooses the current lesson and, if there is one, hands it to the player, then reloads the
     * info panel and refreshes the directory. true means the course list was already loaded.
     */
    private void doPrepare(boolean isTheSameCourse) {
        UiLog.logInfo(logTag, "doPrepare: sameCourse = " + isTheSameCourse);
        setCurrentVideo();
        if (null == videoBean) {
            UiLog.logInfo(logTag, "mVideoBean == null");
            return;
        }
        //PlayerFragment 准备播放
        showFragment(isTheSameCourse);
        //infoFragment更新在线数据
        infoFragment.reload(isTheSameCourse);

        getDirFragment().refreshDetail(false);
    }

    @Override
    protected void showFragment(boolean isTheSameCourse) {
        if (videoBean != null) {
            UiLog.logInfo(logTag, "准备播放视频");
            if (autoPlay) {
                mPlayerFragment.setVideo(videoBean);
            } else {
                mPlayerFragment.showReadyView();
            }
        }
    }

    /**
     * Defaults to the first lesson, then prefers the one whose mid equals videoId. An unknown id
     * keeps the first lesson, and an empty list keeps the previous videoBean. A lesson with a
     * downloaded file is switched to local clarity. When the lesson changed and the previous one
     * carried plan progress text, progress is reported for that previous lesson.
     */
    private void setCurrentVideo() {
        UiLog.logInfo(logTag, "---setCurrentVideo---");
        if (detailBean == null) {
            UiLog.logInfo(logTag, "detailBean == null");
            return;
        }
        UiLog.logInfo(logTag, GsonHolder.getGson().toJson(detailBean));
        // 记录之前的视频，用于上报进度
        VideoBean tmp = videoBean;
        if (detailBean.getVideoList().size() > 0) {
            videoBean = detailBean.getVideoList().get(0);
        }
        for (VideoBean bean : detailBean.getVideoList()) {
            if (bean.getMid().equals(videoId)) {
                videoBean = bean;
                break;
            }
        }
        if (videoBean != null) {
            //说明存在本地视频，使用本地清晰度
            if (!TextUtils.isEmpty(getDownLoadVideoPath(this, videoBean))) {
                videoBean.setClearNessType(ClearnessType.LOCAL);
            }
        }
        if (null != videoBean && null != tmp && videoBean != tmp) {
            //说明发生了切换
            if (!TextUtil.isEmpty(tmp.planRateStr)) {
                reportPlanProgress(tmp.getPid(), tmp.getMid());
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (MultiWindowChecker.isInMultiWindow()) return;
        if (getPlayerFragment() != null && getPlayerFragment().inPip) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
            SignCornerPopup.getInstance().updateVisibility(false);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen();
            if (getInfoFragment().getCurrentTab() != 2) {
                SignCornerPopup.getInstance().updateVisibility(true);
            }
            if (pendingShare) {
                showCommonShareDialog();
                pendingShare = false;
            }
        }
    }

    /**
     * Swaps to match-parent params, sets the window full-screen flag and notifies the player;
     * exitFullScreen reverses each step using the saved portrait params.
     */
    private void enterFullScreen() {
        fullScreen = true;
        mPlayerFragment.getView().setLayoutParams(fullScreenLayoutParams);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mPlayerFragment.onEnterFullScreen();
    }

    private void exitFullScreen() {
        fullScreen = false;
        mPlayerFragment.getView().setLayoutParams(portraitLayoutParams);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mPlayerFragment.onExitFullScreen();
    }

    @Override
    public VideoBean getVideoBean() {
        return videoBean;
    }

    /** The comment draft that the reply screen kept when it was left without sending. */
    public String getMsg() {
        return com.netease.vopen.cmt.ncmt.CmtReplayActivity.msgCache;
    }

    @Override
    public DetailBean getDetailBean() {
        return detailBean;
    }

    /**
     * Re-runs the intent handling, then shows the player's loading view.
     */
    @Override
    public void reload() {
        initAndLoadData();
        getPlayerFragment().showLoadingWithBg();
    }

    public void setFirstRecVideoBean(DoubleFeedBean firstRecVideoBean) {
        this.firstRecVideoBean = firstRecVideoBean;
    }

    @Override
    public void onBackPressed() {
        if (MultiWindowChecker.isInMultiWindow() || !fullScreen) {
            handleBack();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Any panel above the info panel is popped first. With only the info panel showing, back
     * either brings the previous activity to the front and sends playback to picture-in-picture,
     * or shows the push-notification tip and finishes.
     */
    private void handleBack() {
        if (getSupportFragmentManager().findFragmentById(R.id.content) != getInfoFragment()) {
            popFragment();
            return;
        }

        if (buildShareParams()) {
            ActivityLifecycleHelper.getInstance().bringPreviousToFront();
            getPlayerFragment().enterPip();
        } else {
            PushSwitchHelper.showTip(PushSwitchHelper.TipType.TYPE_VIDEO);
            finish();
        }
    }

    /**
     * 判断返回时是否进入画中画
     */
    protected boolean buildShareParams() {
        // Returns true only when every check passes, in this order: Android O or later, player
        // support, permission, the auto-PiP setting, not full screen, not audio or TV mode, guide
        // hidden, not editing a note or viewing note detail, playing, and the focus check.
        UiLog.logInfo(logTag, "--- checkEnterPip---");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (!getPlayerFragment().isPipSupported()) {
            return false;
        }
        if (!PipPermissionUtils.hasPermission(this)) {
            return false;
        }
        // 用户需要配置允许自动启动PIP
        if (!AppSettings.isAutoPipPlay(this)) {
            return false;
        }
        // 正在全屏
        if (fullScreen) {
            return false;
        }
        // 音频播放模式
        if (getPlayerFragment().isAudioMode()) {
            return false;
        }

        //视频投屏
        if (getPlayerFragment().isTvScreenMode()) {
            return false;
        }
        //動畫引導得時候不进入画中
        if (!getPlayerFragment().isGuideHidden()) {
            return false;
        }

        // 笔记相关不支持PIP
        if (isEditNoteMode()) {
            return false;
        }
        // 笔记详情相关不支持PIP
        if (isNoteDetailAdd()) {
            return false;
        }

        //视频播放条件
        if (!mPlayerFragment.isPlaying()) {
            return false;
        }

        if (!isPipFocusAvailable()) {
            UiLog.logInfo(logTag, "--- checkPipFocus false---");
            return false;
        }

        UiLog.logInfo(logTag, "--- checkEnterPip true---");
        return true;
    }

    /**
     * True when PipFocusChecker reports this activity as not focused; the result is the negation
     * of isFocused.
     */
    private boolean isPipFocusAvailable() {
        boolean isFocus = !PipFocusChecker.INSTANCE.isFocused(this);
        UiLog.logInfo(logTag, " checkPipFocus isFocus= " + isFocus);
        return isFocus;
    }

    @Override
    public void appIsForeground() {
        UiLog.logInfo(logTag, "--- appIsForeground---");
        super.appIsForeground();
    }

    @Override
    public void appIsBackground() {
        super.appIsBackground();
        if (getPlayerFragment() != null) {
            getPlayerFragment().autoPauseOrResume(true);
        }
        if (getPlayerFragment().isAudioMode()) {
            if (getPlayerFragment().isPlaying()) {
                AppStatisticsHelper.getInstance().startUsageTiming();
            }
        }
    }

    /**
     * Does nothing before a lesson is chosen; otherwise it reports with the current course and
     * lesson ids and the lesson's player URL.
     */
    public void uploadCollectInfo(String category, String action, String msg) {
        if (getVideoBean() == null) {
            return;
        }
        StatReporter.reportStatWithDefaults(VopenApplicationLike.context(), category, courseId,
                videoId, getVideoBean().getPlayerUrl(false), 0, action, msg);
    }

    public List<EndRecmdBean> getEndRecommendList() {
        return endRecommendList;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Moves to the next playable lesson of the same course and reloads for it, doing nothing at
     * the last lesson. That lesson's galaxy bean becomes the outer galaxy.
     */
    public void playNext() {
        VideoBean next = getNextVideo();
        if (next == null) return;
        videoBean = next;
        videoId = next.getMid();
        reStart(courseId, videoId);
        mOuterGalaxy = next.getBeanOuterGalaxy();

    }

    /**
     * Like playNext, but at the end of the course it falls back to the first recommended item and
     * switches both course and lesson ids to it. With neither available it does nothing.
     */
    public void playNextNoBlock() {
        VideoBean next = getNextVideo();
        if (next == null && firstRecVideoBean == null) {
            return;
        }
        if (next != null) {
            videoBean = next;
            videoId = videoBean.getMid();
        } else {
            videoId = firstRecVideoBean.getContentId();
            courseId = firstRecVideoBean.getPlid();
        }
        reStart(courseId, videoId);
    }

    /**
     * Sets a pending seek on the player and shows the position 1500 ms later; for example, 3725000
     * ms is shown as 1:02:05.
     */
    public void delaySeek(final long milli) {
        final String dur = DateUtils.formatElapsedTime(milli / 1000);
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShortToast("已定位到 " + dur);
            }
        }, 1500);
        mPlayerFragment.setPendingSeekPos(milli);
    }

    /**
     * 加载同一页面内 其他视频
     */
    public void reStart(String plid, String mid) {
        if (NetworkUtil2.isConnected(VopenApplicationLike.context())) {
            if (isSRTAdded()) {
                mSRTScrollFragment.reset();
                if (null == videoBean || null == videoBean.getSubList() || videoBean.getSubList().isEmpty()) {
                    mSRTScrollFragment.setSubList(null);
                }
                popFragment();
            }
        }
        getPlayerFragment().resetPlayback();
        mPlayerFragment.pauseVideo();
        mPlayerFragment.stopPlayback();
        if (isNoteDetailAdd()) {
            popFragment();
        }
        videoId = mid;
        courseId = plid;
        loadData();
        getPlayerFragment().showLoadingWithBg();
    }

    @Override
    public VideoBean getNextVideo() {
        if (detailBean == null) return null;
        int index = detailBean.getVideoList().indexOf(videoBean);

        VideoBean bean;
        int nextNum = index + 1;
        if (nextNum >= detailBean.getVideoList().size()) {
            bean = null;
        } else {
            bean = detailBean.getVideoList().get(nextNum);
            // 无网络时跳过未下载的视频
            while (!NetworkUtil2.isConnected() && TextUtils.isEmpty(getDownLoadVideoPath(this, bean))) {
                nextNum++;
                if (nextNum >= detailBean.getVideoList().size()) {
                    bean = null;
                    break;
                }
                bean = detailBean.getVideoList().get(nextNum);
            }
        }
        return bean;
    }


    public void retry(View view) {
        //从失败页面，点击重试按钮
        initAndLoadData();
    }

    @Deprecated
    public String getFrom() {
        return courseDetailFrom;
    }

    @Deprecated
    public String getCollectId() {
        return collectionId;
    }

    public String getColumnOuter() {
        // 当外部传递galaxyBean存在时，column和外部galaxyBean里column，有以外部galaxyBean为准
        compatColumnOuter();
        return column;
    }

    /**
     * Overwrites column with the galaxy bean's column whenever an outer galaxy bean exists,
     * whatever that column holds.
     */
    public void compatColumnOuter() {
        GalaxyBean galaxyBean = getActOuterGalaxy();
        if (galaxyBean != null) {
            column = galaxyBean.getColumn();
        }
    }

    @Override
    public void showShareDialog() {
        boolean isFull = isFullScreen();
        if (detailBean != null && detailBean.shareEnable == 0) {
            ToastUtil.showShortToast(R.string.no_share_tips);
            return;
        }

        if (isFull) {
            pendingShare = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.showCommonShareDialog();
        }
    }

    public FreeVideoFragment getPlayerFragment() {
        return mPlayerFragment;
    }

    /**
     * Watches the sensor angle in degrees: 0–30 or 330 and above counts as upright, 60–120 and
     * 240–300 as sideways, and other values, including the -1 reported when the device lies flat,
     * do nothing. An accepted reading disables the listener, sends the matching message now and
     * sends message 1 after 3000 ms to re-enable it, so sensor rotations are at least 3 s apart.
     * All readings are ignored while editing a note.
     */
    private final void initOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (mPlayerFragment == null) {
                    return;
                }
                if (editNoteMode) {
                    return;
                }
                // Upright: re-arms landscape rotation, then requests portrait only when the latch
                // allows it, closing the latch.
                if ((orientation >= 0 && orientation <= 30) || (orientation >= 330)) {
                    allowPortraitRotate = true;
                    if (!autoRotateToLandscape) {
                        return;
                    }
                    autoRotateToLandscape = false;
                    disable();
                    orientationHandler.sendEmptyMessage(0);
                    orientationHandler.sendEmptyMessageDelayed(1, 3000);
                } else if (orientation >= 60 && orientation <= 120) {
                    autoRotateToLandscape = true;
                    if (!allowPortraitRotate) {
                        return;
                    }
                    allowPortraitRotate = false;
                    disable();
                    orientationHandler.sendEmptyMessage(2);
                    orientationHandler.sendEmptyMessageDelayed(1, 3000);
                } else if (orientation >= 240 && orientation <= 300) {
                    autoRotateToLandscape = true;
                    if (!allowPortraitRotate) {
                        return;
                    }
                    allowPortraitRotate = false;
                    disable();
                    orientationHandler.sendEmptyMessage(3);

                    orientationHandler.sendEmptyMessageDelayed(1, 3000);
                }
            }
        };
        orientationListener.enable();
    }

    /**
     * Carries out sensor requests. The system auto-rotate setting is read on each message. A
     * rotation (messages 0, 2 and 3) is requested 1000 ms later only when that setting equals 1;
     * if the setting is missing the value stays 0 and nothing rotates. Message 1 re-enables the
     * listener.
     */
    Handler orientationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int screenOrientation = 0;
            try {
                screenOrientation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                UiLog.logInfo(logTag, "screenchange : " + screenOrientation);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    if (screenOrientation == 1) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                        }, 1000);

                    }
                    break;
                case 1:
                    if (orientationListener != null) {
                        orientationListener.enable();
                    }
                    break;
                case 2:
                    if (screenOrientation == 1) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            }
                        }, 1000);
                    }
                    break;
                case 3:
                    if (screenOrientation == 1) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                        }, 1000);
                    }
                    // Message 1 re-enables the listener 3000 ms later.
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Starts the study timer for the current course and lesson, using the bean's mid when videoId
     * is empty, with the subscribe_id extra (0 when absent). In picture-in-picture on O or later
     * it rebuilds the PiP params in playing state, and in the background, audio playback starts
     * usage timing.
     */
    public void onVideoResume() {
        StudyTimeLog.logDebug(logTag, "---onVideoResume begin---");
        String mid = this.videoId;
        if (TextUtils.isEmpty(this.videoId)) {
            if (videoBean != null) {
                mid = this.videoBean.getMid();
            }
        }
        StudyTimer.getInstance().startVideo(
                new StudyTimer.StudyTarget(this.courseId, mid,
                        getIntent().getIntExtra("subscribe_id", 0),
                        2));
        StudyTimeLog.logDebug(logTag, "---onVideoResume end---");

        if (mPlayerFragment != null && mPlayerFragment.inPip && Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            mPlayerFragment.buildPipParams(true);
        }

        if (mAppIsBackground && getPlayerFragment().isAudioMode()) {
            AppStatisticsHelper.getInstance().startUsageTiming();
        }

    }

    /**
     * 暂停逻辑
     */
    public void onVideoPause() {
        StudyTimeLog.logDebug(logTag, "---onVideoPause---");
        StudyTimer.getInstance().stopVideo();
        if (mPlayerFragment != null && mPlayerFragment.inPip && Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            mPlayerFragment.buildPipParams(false);
        }

        if (mAppIsBackground && getPlayerFragment().isAudioMode()) {
            AppStatisticsHelper.getInstance().stopUsageTiming();
        }
    }

    /**
     * 获取数据库的缓存
     */
    private DetailBean getCacheData(String plid) {
        // Used as the offline fallback in onCourseDetailErr and for the lesson-number lookup; the
        // result is null when nothing is cached.
        UiLog.logInfo(logTag, "---getCacheData---: " + plid);

        DetailBean dbDetial = DbUtils.getCourseDetail(this, plid);

        return dbDetial;
    }

    /**
     * Returns the mid of the first cached lesson whose pNumber equals pNum, or an empty string.
     */
    private String getMidByPNumber(String plid, int pNum) {
        DetailBean detailBean = getCacheData(plid);
        if (detailBean != null) {
            for (VideoBean videoBean : detailBean.videoList) {
                if (videoBean.pNumber == pNum) {
                    return videoBean.mid;
                }
            }
        }

        return "";
    }

    /**
     * True when the current lesson has a saved file path.
     */
    public boolean isDownLoad() {
        return !TextUtils.isEmpty(getDownLoadVideoPath(this, videoBean));
    }

    /**
     * Looks up the saved file by course id and lesson number. It returns an empty string for a
     * null bean and null if the lookup throws; TextUtils.isEmpty treats both as not downloaded.
     */
    public static String getDownLoadVideoPath(Context context, VideoBean videoBean) {
        if (videoBean == null) return "";
        String path = null;
        try {
            path = FileUtils.getSavedVideoPath(context, videoBean.getPid(),
                    videoBean.getPNumber(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    //********************************************** Fragments Start **********************************************//

    //字幕分享弹窗
    public void showSRTShareFragment() {
        // Does nothing when no subtitle file is available or the panel is already added.
        if (obtainSrtFragment() == null || obtainSrtFragment().isAdded()) {
            return;
        }
        showFragment(obtainSrtFragment());

    }

    /**
     * Reuses a visible subtitle panel; one that is added but not visible is popped and rebuilt.
     * Returns null when the player has neither subtitle path, otherwise a new panel given both
     * paths, both names and the current lesson.
     */
    private SRTScrollFragment obtainSrtFragment() {
        if (isSRTVisible()) {
            return mSRTScrollFragment;
        }
        if (isSRTAdded()) {
            popFragment();
        }

        String srtPath1 = mPlayerFragment.getSubtitlePath1();
        String srtPath2 = mPlayerFragment.getSubtitlePath2();
        if (TextUtils.isEmpty(srtPath1) && TextUtils.isEmpty(srtPath2)) {
            return null;
        }
        mSRTScrollFragment = new SRTScrollFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PATH_CH, srtPath1);
        bundle.putString(KEY_PATH_EN, srtPath2);
        bundle.putString(KEY_SUB_NAME_CH, mPlayerFragment.getSubtitleName1());
        bundle.putString(KEY_SUB_NAME_EN, mPlayerFragment.getSubtitleName2());
        bundle.putParcelable(KEY_VEDIO_BEAN, videoBean);
        mSRTScrollFragment.setArguments(bundle);
        return mSRTScrollFragment;
    }

    //目录列表弹窗
    public void showChooseFragment() {
        showFragment(getDirFragment());

    }

    /**
     * Created lazily and reused, so showChooseFragment and the refresh in doPrepare act on one
     * instance.
     */
    private DirNormalFragment getDirFragment() {
        if (dirFragment == null) {
            dirFragment = new DirNormalFragment();
        }
        return dirFragment;
    }

    //反馈弹窗
    public void showFeedBackFragment() {
        if (!getFeedBackFragment().isAdded()) {
            showFragment(getFeedBackFragment());
        }
    }

    /**
     * Opens note detail for a note or, when the panel is already showing, only moves it to the new
     * point. An empty mid falls back to the current lesson; with no lesson it shows a toast and
     * opens nothing.
     */
    public void showNoteDetailFragment(long id, UserExtInfo userExtInfo,
                                       String point, boolean hasLike,
                                       boolean hasStoraged, String mid,
                                       int verifyStatus) {
        if (!getNoteDetailFragment().isAdded()) {
            Bundle bm = new Bundle();
            if (TextUtils.isEmpty(mid)) {
                if (videoBean != null) {
                    mid = videoBean.getMid();
                } else {
                    ToastUtil.showShortToast("暂时无法查看笔记");
                    return;
                }
            }
            bm.putString("mid", mid);
            bm.putLong("note_id", id);
            bm.putSerializable("user_ext_info", userExtInfo);
            bm.putString("point", point);
            bm.putBoolean("has_like", hasLike);
            bm.putBoolean("has_store", hasStoraged);
            bm.putInt("note_status", verifyStatus);
            if (detailBean != null) {
                bm.putString("share_des", detailBean.title);
            }
            getNoteDetailFragment().setArguments(bm);
            showFragment(getNoteDetailFragment());
        } else {
            getNoteDetailFragment().setPoint(point);
        }
    }

    /**
     * Requires a current lesson. On first open it grows the player to fullPlayerHeight and enters
     * edit mode, which blocks sensor rotation, picture-in-picture and normal popping. It passes
     * lesson and note details to the editor; quitEditNoteMode undoes these steps.
     */
    public void showEditNoteFragment(long id, String notePoint) {
        if (videoBean == null) {
            ToastUtil.showShortToast("暂时无法编辑笔记");
            return;
        }
        if (!getEditNoteFragment().isAdded()) {
            animatePlayerHeight(true); // 动画
            editNoteOpened = true;
            editNoteMode = true;
            Bundle bm = new Bundle();
            bm.putString("pid", videoBean.getPid());
            bm.putString("mid", videoBean.getMid());
            bm.putString("title", videoBean.title);
            bm.putLong("note_id", id);
            bm.putString("note_point", notePoint);
            getEditNoteFragment().setArguments(bm);
            showFragment(getEditNoteFragment());
            if (mPlayerFragment != null) {
                mPlayerFragment.enterEditNoteMode();
            }
        }
    }

    private EditNoteFragment getEditNoteFragment() {
        if (editNoteFragment == null) {
            editNoteFragment = new EditNoteFragment();
        }
        return editNoteFragment;
    }

    private VideoNoteDetailFragment getNoteDetailFragment() {
        if (noteDetailFragment == null) {
            noteDetailFragment = new VideoNoteDetailFragment();
        }
        return noteDetailFragment;
    }

    /**
     * The base panel: added without animation but still onto the back stack, and handleBack treats
     * it as the bottom layer.
     */
    public void showInfoFragment() {
        if (!getInfoFragment().isAdded()) {
            showFragment(getInfoFragment(), false);
        }
    }

    public InfoFragment getInfoFragment() {
        if (infoFragment == null) {
            infoFragment = new InfoFragment();
        }
        return infoFragment;
    }

    /**
     * Ignored until the info panel exists.
     */
    public void updateNoteNum(int num) {
        if (infoFragment != null) {
            infoFragment.updateNoteCount(num);
        }
    }

    // 缓存页面
    public void showDownloadFragment() {
        // An IllegalStateException while building or adding the panel is caught and printed,
        // leaving the screen as it was.
        try {
            showFragment(createDownloadFragment());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new download panel with the loaded course on every call, and each call reports a
     * cache click.
     */
    private SelectDownloadFrag createDownloadFragment() {
        reportCacheClick();
        downloadFragment = new SelectDownloadFrag();
        Bundle bundle = new Bundle();
        bundle.putParcelable("course", detailBean);
        downloadFragment.setArguments(bundle);
        return downloadFragment;
    }

    private FeedBackFragment getFeedBackFragment() {
        if (feedBackFragment == null) {
            feedBackFragment = new FeedBackFragment();
        }
        return feedBackFragment;
    }

    /**
     * A comment id that does not parse as an int opens nothing.
     */
    public void showCmtDetailFragment(String commentId) {
        if (getCmtDetailFragment(commentId) == null) {
            return;
        } else {
            if (!getCmtDetailFragment(commentId).isAdded()) {
                showFragment(getCmtDetailFragment(commentId), true);
            }
        }
    }

    /**
     * Parses the id and builds a fresh panel on every call, storing it in cmtDetailFragment for
     * hideCmtFragment. Without a current lesson the panel keeps the arguments from newInstance;
     * otherwise they are replaced with the comment id and the free-video type.
     */
    private FreeMediaCmtDtlFragment getCmtDetailFragment(String commentId) {
        int cid;
        try {
            cid = Integer.parseInt(commentId);
        } catch (Exception e) {
            return null;
        }

        cmtDetailFragment = FreeMediaCmtDtlFragment.newInstance(cid, CmtType.FREEVIDEO);
        if (videoBean == null) {
            return cmtDetailFragment;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("comment_id", cid);
        bundle.putSerializable("type", CmtType.FREEVIDEO);
        cmtDetailFragment.setArguments(bundle);
        return cmtDetailFragment;
    }

    public void showCmtFragment(CmtNumBean hotCmtBean) {
        if (!getHotCmtFragment(hotCmtBean).isAdded()) {
            showFragment(getHotCmtFragment(hotCmtBean), true);
        }
    }

    /**
     * One panel, reused. Its arguments (lesson mid, type, and hot comment count, which is 0 when
     * no bean is given) are replaced only while it is not visible and a lesson is chosen.
     */
    private FreeMediaHotCmtFragment getHotCmtFragment(CmtNumBean hotCmtBean) {
        if (hotCmtFragment == null) {
            hotCmtFragment = new FreeMediaHotCmtFragment();
        }
        if (videoBean == null) {
            return hotCmtFragment;
        }
        if (!hotCmtFragment.isVisible()) {
            if (videoBean == null) {
                return hotCmtFragment;
            }
            Bundle bundle = new Bundle();
            bundle.putString("content_id", videoBean.mid);
            bundle.putSerializable("type", CmtType.FREEVIDEO);
            bundle.putInt("hotCmtCount", hotCmtBean == null ? 0 : hotCmtBean.getHotCommentNum());
            hotCmtFragment.setArguments(bundle);
        }
        return hotCmtFragment;
    }

    private void showFragment(Fragment fragment) {
        showFragmentAt(R.id.content, fragment, true);
    }

    private void showFragment(Fragment fragment, boolean needAnim) {
        showFragmentAt(R.id.content, fragment, needAnim);
    }

    /**
     * Adds the panel on top of the container rather than replacing what is there, so lower panels
     * stay underneath, and records the transaction on the back stack so popFragment or back
     * removes it. Null or already-added panels are ignored; commitAllowingStateLoss avoids an
     * exception when state has already been saved.
     */
    private void showFragmentAt(int containerId, Fragment fragment, boolean needAnim) {
        if (fragment == null || fragment.isAdded()) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (needAnim) {
            transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.none_anim,
                    R.anim.none_anim, R.anim.slide_out_to_bottom);
        }

        transaction.add(containerId, fragment);
        transaction.addToBackStack((String) null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes both comment panels in one transaction when they are added; any failure is
     * swallowed.
     */
    public void hideCmtFragment() {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        try {
            if (hotCmtFragment != null && hotCmtFragment.isAdded()) {
                fm.remove(hotCmtFragment);
            }
            if (cmtDetailFragment != null && cmtDetailFragment.isAdded()) {
                fm.remove(cmtDetailFragment);
            }
            fm.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    private long lastPopTime = 0;

    /**
     * Pops the top panel at most once per 500 ms, and only while the activity is alive. In
     * note-edit mode it instead asks the editor to check its content, leaving the closing to
     * quitEditNoteMode. Exceptions are swallowed.
     */
    public void popFragment() {
        try {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastPopTime > MIN_CLICK_DELAY_TIME && !isFinishing() && !isDestroyed()) {
                lastPopTime = currentTime;
                if (editNoteMode && editNoteFragment != null) {
                    editNoteFragment.checkContentEmpty();
                    return;
                }
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
        }
    }

    public boolean isEditNoteMode() {
        return editNoteMode;
    }

    /**
     * Leaves edit mode, shrinks the player if the editor had grown it, and pops the editor
     * directly.
     */
    public void quitEditNoteMode() {
        editNoteMode = false;
        if (mPlayerFragment != null) {
            mPlayerFragment.exitEditNoteMode();
        }
        if (editNoteOpened) {
            animatePlayerHeight(false);
            editNoteOpened = false;
        }
        getSupportFragmentManager().popBackStack(); // 直接退Fragment，屏蔽内容不为空检查
    }

    /**
     * Both forward the callback to the player and do nothing when there is no player.
     */
    public void screenshot(NoteCaptureCallback tuple) {
        if (this.mPlayerFragment != null) {
            mPlayerFragment.captureNoteScreenshot(tuple);
        }
    }

    public void getPosition(NoteCaptureCallback tuple) {
        if (this.mPlayerFragment != null) {
            mPlayerFragment.provideNotePosition(tuple);
        }
    }

    /**
     * Sends the entry event for the cache button with the current column.
     */
    private void reportCacheClick() {// 上报
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean.column = getColumnOuter();
        entryxBean._pm = "功能切换按钮";
        entryxBean._pt = TAG_PT;
        entryxBean.tag = "查看缓存";
        GalaxyReporter.reportEntryx(entryxBean);
    }

    //EventBus消息

    public void onEventMainThread(SignApplyStatus mSignApplyStatus) {
        if (isFullScreen()) {
            return;
        }

        if (getInfoFragment().getCurrentTab() == 2) {
            return;
        }

        SignCornerPopup.getInstance().show(this, getOuterColumn());
    }


    /**
     * Only events with type 300 act; they pause the player unless it is in audio mode.
     */
    public void onEventMainThread(PlayerControlEvent playerControlEvent) {
        if (null == playerControlEvent || playerControlEvent.getType() != 300) {
            return;
        }

        if (!getPlayerFragment().isAudioMode()) {
            getPlayerFragment().pauseVideo();
        }
    }


    /**
     * Opening a note from the list leaves full screen, selects the notes tab and opens the note's
     * detail with no point, under the current lesson id.
     */
    public void onEventMainThread(NoteItemHolder holder) {
        if (isFullScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        infoFragment.selectTab(2);
        NoteItemBean noteItemBean = holder.getNoteItemBean();
        showNoteDetailFragment(noteItemBean.id, noteItemBean.getUserExtInfo(),
                "", noteItemBean.getHasLike(), noteItemBean.getHasStore(),
                videoId, noteItemBean.verifyStatus);
    }

    /**
     * Forwarded to the player unchanged.
     */
    public void onEventMainThread(KardunEvent km) {
        getPlayerFragment().onKardunEvent(km);
    }
    //***************************************end Fragment******************************************************

    @Override
    protected boolean needHotSplash() {
        return enableHotSplash;
    }

    @Override
    protected boolean enableGray() {
        return false;
    }

    public void setEnableHotSplash(boolean enable) {
        enableHotSplash = enable;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }


    /**
     * True only while the note detail panel has been created and is added.
     */
    public boolean isNoteDetailAdd() {
        return noteDetailFragment != null && noteDetailFragment.isAdded();
    }

    /**
     * Selects the notes tab first, then opens the editor 500 ms later; combined with the 1000 ms
     * post in initAndLoadData, the editor appears about 1.5 s after launch.
     */
    private void showEditNoteDelayed(final long noteId, final String notePoint) {
        infoFragment.selectTab(2);
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showEditNoteFragment(noteId, notePoint);
            }
        }, 500);
    }

}
