/*
 * Runs the player screen for a free audio album, plays its tracks and lets the user collect the
 * current track or the whole album. onCreate builds the presenters and the player fragment, then
 * handleIntent reads the album and track ids. If a network is available, AudioPresenter loads the
 * album; otherwise the stored copy is read from the database. Either result reaches onDetailLoaded
 * or onLoadFailed. The player then reports each track change to onMusicInfoChanged, which sets
 * mediaBean and loads the track's info and comment count. Collect dialogs, store callbacks and
 * login all read and update the shared detailBean and mediaBean, so those beans must be loaded
 * before any of these run.
 */
package com.netease.vopen.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.base.AudioBaseActivity;
import com.netease.vopen.audio.base.AudioPlayerCallback;
import com.netease.vopen.audio.bean.AudioBean;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.audio.bean.SubInfo;
import com.netease.vopen.audio.collect.CollectPresenter;
import com.netease.vopen.audio.fragment.AudioBottomSheet;
import com.netease.vopen.audio.fragment.AudioPlayerFragment;
import com.netease.vopen.audio.fragment.MoreMenuDialog;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.audio.presenter.AudioPresenter;
import com.netease.vopen.audio.view.AudioFreeSubView;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.feature.coursemenu.beans.CourseMenueStoreStateBean;
import com.netease.vopen.feature.coursemenu.beans.CourseOrderDetailBean;
import com.netease.vopen.feature.coursemenu.fragment.CourseCollectDirDialogNew;
import com.netease.vopen.feature.coursemenu.presenter.CourseStoreStatePresenter;
import com.netease.vopen.coursemenu.view.AudioDetailView;
import com.netease.vopen.db.AudioDbHelper;
import com.netease.vopen.dialog.StoreSuccessDialog;
import com.netease.vopen.dialog.tip.TipManager;
import com.netease.vopen.event.CourseOrderEvent;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.article.mvp.precenter.StorePresenter;
import com.netease.vopen.mvp.view.IStoreView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.feature.newcmt.beans.CmtDetailCurrentBean;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.contract.CmtLoadListener;
import com.netease.vopen.feature.newcmt.presenter.CmtListPresenter;
import com.netease.vopen.pay.config.PayConfig;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.storage.prefs.ConfigCache;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.net.NetworkUtil2;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Each presenter built in onCreate receives this activity. The activity also registers with
 * LoginManager in onCreate and unregisters in onDestroy.
 */
public class VopenAudioDetail extends AudioBaseActivity implements AudioDetailView,
        CourseStoreStatePresenter.StoreStateCallback, LoginListener, IStoreView {
    private static final String TAG = VopenAudioDetail.class.getSimpleName();
    protected AudioPlayerFragment playerFragment;
    protected MoreMenuDialog moreDialog;
    protected TextView titleView;
    /**
     * Track id from the launch intent. onDetailLoaded passes it to the player, and loadLocalAudio
     * uses it to choose the track to play offline.
     */
    public String mid;
    protected AudioPresenter audioPresenter;
    private AudioFreeSubView freeSubView;
    private CollectPresenter collectPresenter;
    // 课程数据
    private IDetailBean detailBean;
    /**
     * The track now playing, set only in onMusicInfoChanged. It stays null until the first track
     * change, and while it is null, shareMedia and collect do nothing.
     */
    private IMediaBean mediaBean;
    /**
     * Album id from the launch intent. It is the key for both the network detail load and the
     * database lookup.
     */
    public String plid;
    /**
     * Full id of the current track as reported by the player. When MediaIdUtil.splitMediaId yields
     * two or more parts, requests use the second part instead.
     */
    public String mediaId;
    protected BottomSheetDialog bottomSheet;
    private StorePresenter storePresenter;
    /**
     * Set when a collect dialog opens: 6 for the track dialog, which is keyed by mid, and 13 for
     * the album dialog, which is keyed by pid. onCollectCanceled branches on this value.
     */
    private int courseType;
    private CourseStoreStatePresenter courseMenuPresenter;
    /**
     * Built on first use by getCommentPresenter.
     */
    private CmtListPresenter commentPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_detail_layout);
        freeSubView = (AudioFreeSubView) findViewById(R.id.audio_sub_view);
        collectPresenter = new CollectPresenter(this);
        collectPresenter.init();
        audioPresenter = new AudioPresenter(this);
        courseMenuPresenter = new CourseStoreStatePresenter(this);
        // While registered, a login refreshes the store state through the login callback below.
        LoginManager.getInstance().addListener(this);
        // initViews must run before handleIntent, because handleIntent attaches this activity to
        // playerFragment, and onDetailLoaded later writes into the fragment.
        initViews();
        handleIntent(getIntent());
    }

    protected void initViews() {
        playerFragment = (AudioPlayerFragment) getSupportFragmentManager().findFragmentById(
                R.id.audio_player_fragment);
        // The player fragment is taken from the layout, so it exists once setContentView has run.
        playerFragment.init();
        titleView = (TextView) findViewById(R.id.mid_title);
        // The cast throws ClassCastException unless this activity implements AudioPlayerCallback.
        playerFragment.setCallback((AudioPlayerCallback) this);
    }

    @Override
    protected void onBack() {
        // Closes any tip that is showing before the normal back handling runs.
        TipManager.dismiss();
        super.onBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (storePresenter != null) {
            storePresenter.onDestroy();
        }
        if (collectPresenter != null) {
            collectPresenter.destroy();
        }
        if (audioPresenter != null) {
            audioPresenter.destroy();
        }

        LoginManager.getInstance().removeListener(this);

        // The presenters were destroyed above; clearing the fields stops this activity from
        // holding them.
        storePresenter = null;
        collectPresenter = null;
        audioPresenter = null;
    }

    /**
     * SINGLE_TOP together with REORDER_TO_FRONT reuses an existing instance of this screen instead
     * of stacking a new one.
     */
    public static void startAudioDetail(Context context, String plid, String mid) {
        Intent intent = new Intent(context, VopenAudioDetail.class);
        intent.putExtra("audio_plid", plid);
        intent.putExtra("audio_mid", mid);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        // PayConfig.payId is global. This launch path empties it, while the pay-id variant below
        // stores the given id.
        PayConfig.payId = "";
    }

    public static void startAudioDetailWithPayId(Context context, String plid, String mid,
                                                 String payId) {
        Intent intent = new Intent(context, VopenAudioDetail.class);
        intent.putExtra("audio_plid", plid);
        intent.putExtra("audio_mid", mid);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        PayConfig.payId = payId;
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            mid = intent.getStringExtra("audio_mid");
            plid = intent.getStringExtra("audio_plid");
            if (NetworkUtil2.isNetworkAvailable(this)) {
                if (playerFragment != null) {
                    // The fragment is attached only on the network path. The offline path drives
                    // AudioPlayerManager directly.
                    playerFragment.attachActivity((Activity) this);
                }
                audioPresenter.loadDetail(plid);
            } else {
                loadLocalAudio();
            }
        }
    }

    /**
     * Plays a stored album without a network. It finds the stored track whose mid matches, gives
     * the album to the player manager, and starts the track by its pNumber. If there is no stored
     * album, no matching track, or play returns false, onLoadFailed shows an error and closes the
     * screen.
     */
    private void loadLocalAudio() {
        boolean result = false;
        AudioDetailBean audioDetailBean = AudioDbHelper.queryAudioDetail(VopenApp.appContext, plid);
        if (audioDetailBean != null && audioDetailBean.getContentList() != null) {
            AudioBean audioBean = null;
            List<AudioBean> beans = (List<AudioBean>) audioDetailBean.getContentList();
            // The loop has no break, so when several entries share the mid, the last one wins.
            // With TextUtils.equals, a null mid matches only a null stored mid.
            for (AudioBean bean : beans) {
                if (TextUtils.equals(mid, bean.getMid())) {
                    audioBean = bean;
                }
            }
            if (audioBean != null) {
                AudioPlayerManager.getInstance().setDetailBean(audioDetailBean);
                result = AudioPlayerManager.getInstance().play(plid, String.valueOf(audioBean.getPNumber()));
                if (!result) {
                    // If play fails, the album is removed from the manager so it is not left
                    // holding an album that never started.
                    AudioPlayerManager.getInstance().setDetailBean((IDetailBean) null);
                }
            }
        }
        if (result) {
            // result becomes true only when audioDetailBean was non-null, so this dereference is
            // reached only with a loaded album.
            onDetailLoaded(audioDetailBean, audioDetailBean.getContentList());
        } else {
            onLoadFailed("");
        }
    }

    @Override
    public void onDetailLoaded(IDetailBean detailBean, List<IMusicInfo> results) {
        this.detailBean = detailBean;
        if (playerFragment != null && results != null && !results.isEmpty()) {
            playerFragment.setPlayList(results, mid);
        }
    }

    @Override
    public void onLoadFailed(String error) {
        ToastUtil.showRes(R.string.audio_no_data);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    public void onProgressChanged(int percent) {
    }

    @Override
    public void showSubInfo(SubInfo subInfo) {
        if (freeSubView != null) {
            freeSubView.setData(subInfo);
        }
    }

    @Override
    public void onBack(View v) {
        onBack();
    }

    public void onMore(View v) {
        // The menu dialog is created on first use and reused afterwards.
        getMoreDialog().show();
    }

    public void onShare(View v) {
        shareMedia(mediaBean);
        Analytics.onEvent(this, "rdp_Share_click", null);
    }

    public void shareMedia(IMediaBean mediaBean) {
        // Nothing is shared until a track has been reported through onMusicInfoChanged.
        if (mediaBean == null)
            return;
        ShareHelper shareHelper = new ShareHelper(this, getSupportFragmentManager(),
                ShareScene.AUDIO_DETAIL);
        shareHelper.setStats(StatsReporter.ResourceType.AUDIO.getValue(), mediaBean.getPid(),
                mediaBean.getMid(), -1);
        shareHelper.share(mediaBean.getShareBean());
    }

    /*
    * 收藏成功提示对话框
    *
    * */
    public void showStoreSuccessDialog() {
        // The guide is shown at most once. The flag is saved right after showing, so later calls
        // do nothing, however the dialog was closed.
        if (!ConfigCache.isCollectSucGuideShown()) {
            final StoreSuccessDialog dialog = new StoreSuccessDialog();
            dialog.show(getSupportFragmentManager(), "storeDialog");
            dialog.setListener(new StoreSuccessDialog.Callback() {

                @Override
                public void onPositive() {
                    dialog.dismiss();
                    // The positive button dismisses the dialog and then opens the login screen.
                    LoginActivity.startActivityForResult(VopenAudioDetail.this, 0, 2);
                }

                @Override
                public void onNegative() {
                    dialog.dismiss();
                }

            });
            ConfigCache.setCollectSucGuideShown();
        }
    }

    protected MoreMenuDialog getMoreDialog() {
        if (moreDialog == null) {
            moreDialog = new MoreMenuDialog(this, this);
        }

        return moreDialog;
    }

    protected BottomSheetDialog getBottomSheetDialog() {
        if (bottomSheet == null) {
            // The sheet is created once and reused. Clearing the not-focusable flags lets views in
            // the sheet take focus and keyboard input, and ADJUST_NOTHING stops the window from
            // resizing when the keyboard opens.
            bottomSheet = new AudioBottomSheet(this, this);
            Window window = bottomSheet.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }

        return bottomSheet;
    }

    @Override
    public IMediaBean getMediaBean() {
        return mediaBean;
    }

    @Override
    public void collect() {
        if (mediaBean != null) {
            collectPresenter.collect(mediaBean);
        }
    }

    @Override
    public void showBottomSheet() {
        getBottomSheetDialog().show();
    }

    @Override
    public void reload() {
        // Repeats the whole load with the current intent, including the online or offline choice.
        handleIntent(getIntent());
    }

    @Override
    public void onMusicInfoChanged(IMusicInfo info) {
        if (info != null) {
            mediaId = info.getMediaId();
            mediaBean = (IMediaBean) info;
            if (moreDialog != null) {
                moreDialog.refresh();
            }
            // Only a sheet that is open gets the new track.
            if (bottomSheet != null && bottomSheet.isShowing()) {
                ((AudioBottomSheet) bottomSheet).setMediaBean(mediaBean);
            }

            // If splitMediaId returns two or more parts, the second part is the id for both the
            // media info request and the comment count. Otherwise the whole mediaId is used.
            String[] splits = MediaIdUtil.splitMediaId(mediaId);
            if (splits != null && splits.length > 1) {
                audioPresenter.loadMediaInfo(splits[1]);
            } else {
                audioPresenter.loadMediaInfo(mediaId);
            }

            titleView.setText(info.getTitle());
            loadComments(splits != null && splits.length > 1 ? splits[1] : mediaId);
        }
    }

    @Override
    public IDetailBean getDetailBean() {
        return detailBean;
    }

    @Override
    public void showPlayerMessage(String msg) {
        // Relies on playerFragment, which is set in initViews.
        playerFragment.showMessage(msg);
    }

    @Override
    public CollectPresenter getCollectPresenter() {
        return collectPresenter;
    }

    @Override
    public void showMediaCollectDialog() {
        // Records type 6 so that a later cancel clears the track state. mediaBean must already be
        // set. A logged-out user is sent to login instead, and that entry is logged.
        if (VopenApp.isLoggedIn()) {
            courseType = 6;
            createCollectDialog(mediaBean.getMid(), 6).show();
        } else {
            logLoginEntry();
            LoginActivity.startActivityForResult(this, 0, 2);
        }
    }

    @Override
    public void showAlbumCollectDialog() {
        // The same flow as the track dialog, but keyed by the album's pid with type 13, so a later
        // cancel clears the album state.
        if (VopenApp.isLoggedIn()) {
            courseType = 13;
            createCollectDialog(mediaBean.getPid(), 13).show();
        } else {
            logLoginEntry();
            LoginActivity.startActivityForResult(this, 0, 2);
        }
    }

    /**
     * The dialog window gets the same focus and soft-input settings as the bottom sheet. If the
     * dialog reports a change, the store state of the album and current track is reloaded and
     * arrives in onStoreStateSuccess.
     */
    private CourseCollectDirDialogNew createCollectDialog(String id, int courseType) {
        CourseCollectDirDialogNew dialog = new CourseCollectDirDialogNew(this, id, courseType,
                new CourseCollectDirDialogNew.OnDismissCallback() {
            @Override
            public void onResult(boolean changed) {
                if (changed) {
                    courseMenuPresenter.loadStoreState(detailBean.getPlid(), mediaBean.getMid(), 1);
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        return dialog;
    }

    @Override
    public void onStoreStatusChanged(boolean isStored, boolean isSetCourse) {
        if (isStored) {
            if (isSetCourse) {
                if (bottomSheet != null && bottomSheet.isShowing()) {
                    ((AudioBottomSheet) bottomSheet).setAlbumStored(true);
                }
                ToastUtil.showRes(R.string.add_store_set_success);
                detailBean.setStore(true);
                Analytics.onEvent(this, "rdp_lfac_click", null);
                // The album is sent with an empty mid, which requestStore reports as type 13. The
                // track case passes its mid and is reported as type 6.
                requestStore(detailBean.getPlid(), "");
            } else {
                playerFragment.setMediaStored(true);
                ToastUtil.showRes(R.string.add_store_single_success);
                mediaBean.setStore(true);
                Analytics.onEvent(this, "rdp_fa_click", null);
                requestStore(mediaBean.getPid(), mediaBean.getMid());
            }
            // showStoreSuccessDialog checks the guide flag itself; this check adds the logged-out
            // condition.
            if (!VopenApp.isLoggedIn() && !ConfigCache.isCollectSucGuideShown()) {
                showStoreSuccessDialog();
            }
        } else if (isSetCourse) {
            if (bottomSheet != null && bottomSheet.isShowing()) {
                ((AudioBottomSheet) bottomSheet).setAlbumStored(false);
            }
            ToastUtil.showRes(R.string.cancel_store_set_success);
            detailBean.setStore(false);
            Analytics.onEvent(this, "rdp_ldfac_click", null);
        } else {
            playerFragment.setMediaStored(false);
            ToastUtil.showRes(R.string.cancel_store_single_success);
            mediaBean.setStore(false);
            Analytics.onEvent(this, "rda_dfa_click", null);
        }
    }

    @Override
    public void onStoreFailed(String msg) {
        // An empty message fails silently.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showText(msg);
        }
    }

    @Override
    public void showMoreMenu() {
        onMore(null);
    }

    /**
     * Every network callback is empty, so the POST response is not read. Play stats are reported
     * right after posting, whatever the outcome.
     */
    private void requestStore(String plid, String mid) {
        NetworkManager.getInstance().postRequest(new NetworkCallback() {

            @Override
            public void onPreExecute(int id) {

            }

            @Override
            public void networkCallBack(int id, Bundle bundle, NetResponse nr) {

            }

            @Override
            public void onCancelled(int id) {

            }

        }, 0, null, ApiUrls.STORE_URL, VopenApp.getInstance().buildStoreParams(plid, mid), null);
        // 统计
        if (TextUtils.isEmpty(mid)) {
            // 专辑
            StatsReporter.reportPlay(plid, mid, 13, 0, 4);
        } else {
            // 单片
            StatsReporter.reportPlay(plid, mid, 6, 0, 4);
        }
    }

    //加载评论
    protected void loadComments(String mid) {
        // Only the count is requested. It arrives in showCmtCount on the presenter's listener.
        getCommentPresenter().loadCmtNum(mid);
    }

    protected CmtListPresenter getCommentPresenter() {
        if (commentPresenter == null) {
            // The presenter is built on first use for free-audio comments. Only showCmtCount acts:
            // it puts the common comment count on the player, and only when the fragment exists.
            commentPresenter = new CmtListPresenter(CmtType.FREE_AUDIO, new CmtLoadListener() {
                @Override
                public void onCmtDeleted(String message) {
                }

                @Override
                public void onCmtSent(String cmtId) {
                }

                @Override
                public void onCmtsLoaded(List<CmtBean> cmts, String cursor, boolean isRefresh) {
                }

                @Override
                public void onDetailFailed(int code, String message) {
                }

                @Override
                public void onLoadError(String message) {
                }

                @Override
                public void onMoreCmtsLoaded(List<CmtBean> cmts, String cursor, boolean isRefresh) {
                }

                @Override
                public void onPostFailed(int code, String message) {
                }

                @Override
                public void onRequestError(String message) {
                }

                @Override
                public void onVoteResult(String cmtId, boolean isVote) {
                }

                @Override
                public void showCmtCount(CmtNumBean bean) {
                    if (bean != null && playerFragment != null) {
                        playerFragment.setCommentCount(bean.getCommonCommentNum());
                    }
                }

                @Override
                public void showDetailCurrent(CmtDetailCurrentBean info) {
                }
            });
        }

        return commentPresenter;
    }

    public void onCourseOrderLoaded(CourseOrderDetailBean result, boolean isRefresh) {

    }

    public void onRequestError(int code, String msg) {

    }

    public void onCollectSuccess(String msg) {

    }

    public void onCollectError(int code, String msg) {

    }

    /**
     * Branches on courseType from the last collect dialog. Type 6 resets the track's collect flag
     * and the player button; any other value treats the album as uncollected. The course-list
     * event is posted only when a list key is known, and plid is included only for the album.
     */
    public void onCollectCanceled() {
        if (courseType == 6) {
            mediaBean.setAudioCollect(0);
            playerFragment.setMediaStored(false);
            if (!TextUtils.isEmpty(mediaBean.getAudioCourseListKey())) {
                EventBus.getDefault().post(new CourseOrderEvent(CourseOrderEvent.CourseOrderEventType.EVENT_FREE_VIDEO_COURSE_ORDER_STORE_OR_DELETE, mediaBean.getAudioCourseListKey(), "", 0, 0));
            }
        } else {
            if (!TextUtils.isEmpty(detailBean.getAudioPlayCourseListKey())) {
                EventBus.getDefault().post(new CourseOrderEvent(CourseOrderEvent.CourseOrderEventType.EVENT_FREE_VIDEO_COURSE_ORDER_STORE_OR_DELETE, detailBean.getAudioPlayCourseListKey(), detailBean.getPlid(), 0, 0));
            }
            detailBean.setAudioPlayCollect(0);
            if (bottomSheet != null && bottomSheet.isShowing()) {
                ((AudioBottomSheet) bottomSheet).setAlbumStored(false);
            }
        }
    }

    public void onErrorMessage(int code, String message) {
        // Shows the server's message as it is, even when empty.
        ToastUtil.showText(message);
    }

    @Override
    public void onStoreStateSuccess(CourseMenueStoreStateBean stateBean) {
        mediaBean.setAudioCollect(stateBean.getIsStoreMovie());
        mediaBean.setAudioId(stateBean.getMovieId());
        mediaBean.setAudioCourserListKey(stateBean.getMovieKey());
        playerFragment.setMediaStored(stateBean.getIsStoreMovie() == 1);

        detailBean.setAudioPlayCollect(stateBean.getIsStorePlay());
        detailBean.setAudioPlayId(stateBean.getPlayId());
        detailBean.setAudioPlayCourseListKey(stateBean.getPlayKey());
        if (bottomSheet != null && bottomSheet.isShowing()) {
            ((AudioBottomSheet) bottomSheet).setAlbumStored(stateBean.getIsStorePlay() == 1);
            // The album event is posted only while the bottom sheet is open. Its last argument is
            // the album's stored state.
            EventBus.getDefault().post(new CourseOrderEvent(CourseOrderEvent.CourseOrderEventType.EVENT_FREE_VIDEO_COURSE_ORDER_STORE_OR_DELETE, "", detailBean.getPlid(), 0, stateBean.getIsStorePlay()));
        }
    }

    @Override
    public void onStoreStateFailure(int code, String msg) {

    }

    @Override
    public void login(String mobile, String token, int type, Bundle bundle) {
        // After a login, store state is reloaded for the current album and track. This reads
        // detailBean and mediaBean, so both must already be set.
        courseMenuPresenter.loadStoreState(detailBean.getPlid(), mediaBean.getMid(), 1);
    }

    @Override
    public void logout() {

    }

    private void logLoginEntry() {
        // Reports that the login page was entered from the collect action. The action and plat
        // values are fixed strings.
        LoginBean loginBean = new LoginBean();
        loginBean.action = "进入登录页";
        loginBean.plat = "收藏";
        GalaxyReporter.reportLogin(loginBean);
    }
}
