/*
 * Plays the videos of one study plan and keeps the plan's progress text, download directory and
 * share-to-unlock flow in step with the chosen content. The plan and content ids come from the
 * intent. loadData fills contentList either from the network, when logged in, or from the plan
 * detail saved on the device. refreshUi then picks currentContent by id and hands it to the player
 * fragment, the info fragment and PlanManager. cachedVideos maps downloaded items so that both
 * load paths can point a content's media URL at its local file. Orientation changes swap the
 * player's layout params between a 16:9 box and full screen. onDestroy releases the share flow,
 * the content loader and PlanManager.
 */
package com.netease.vopen.video.minites;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.activity.WelcomeActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.app.AppContext;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.AudioAction;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.player.ne.OnFullScreenListener;
import com.netease.vopen.share.ShareDialog;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.asset.AssetUtil;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.video.PlayerControl;
import com.netease.vopen.wminutes.PlanDirBinder;
import com.netease.vopen.wminutes.PlanManager;
import com.netease.vopen.wminutes.beans.PlanContentBean;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.wminutes.ui.DirectoryDialog;
import com.netease.vopen.wminutes.ui.content.catalog.CatalogChangedEvent;
import com.netease.vopen.wminutes.ui.plan.PlanDetailLoader;
import com.netease.vopen.wminutes.ui.share.unlock.ShareUnlockDialog;
import com.netease.vopen.wminutes.ui.share.unlock.ShareUnlockHelper;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter for the info fragment and the directory dialog, and as the play listener
 * of the player fragment, so those parts read the list, the current content and the ids through
 * the methods below.
 */
public class MinitesVideoActivity extends BaseActivity implements LoginListener, NetworkCallback,
        PlayerControl, MinitesPlayListener {

    public static String TAG = "MinitesVideoActivity";

    /**
     * Opens this screen for a plan and content id. FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context start it. playContent also calls this method to switch content, and onNewIntent
     * handles that intent when it reaches an existing instance.
     */
    public static void start2(Context context, int plid, int cid) {
        Intent intent = new Intent(context, MinitesVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_content_id", cid);
        intent.putExtra("key_plan_id", plid);
        context.startActivity(intent);
    }

    /**
     * Created lazily by getDirectoryDialog. refreshUi only moves its selected index once it
     * exists.
     */
    protected DirectoryDialog directoryDialog = null;
    protected ShareDialog shareDialog = null;
    /**
     * Id of the content to play. It is 0 when the intent carries no extra, and onNewIntent
     * replaces it.
     */
    public int contentId;

    private MinitesVideoFragment playerFragment;
    private MitsVideoInfoFragment infoFragment;

    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;

    /**
     * normalLayoutParams is the 16:9 box set in initViews and fullScreenLayoutParams fills the
     * parent. exitFullScreen and enterFullScreen swap between them.
     */
    private RelativeLayout.LayoutParams normalLayoutParams = null, fullScreenLayoutParams = null;
    private boolean isFullScreen = false;
    private List<PlanContentBean> contentList = null;
    private PlanContentBean currentContent = null;
    /**
     * Keyed by plan id, an underscore and the item's pNumber, for example "12_3".
     * updateCachedVideos rebuilds it at the start of every loadData.
     */
    private Map<String, DownloadDatabase.DownloadItem> cachedVideos = Collections.synchronizedMap(new HashMap<String, DownloadDatabase.DownloadItem>());
    /**
     * Unfiltered copy of the last online list, kept so loadPlanDetail can save every content, not
     * just the downloaded ones.
     */
    private List<PlanContentBean> allContents = new ArrayList<>();
    private View downloadIcon;
    private TextView stateText;
    private View completeHint;
    public int planId;
    /**
     * Number of contents before loadLocalData drops the ones that were not downloaded, so it can
     * be larger than contentList.size().
     */
    private int contentCount;
    private ShareHelper shareHelper;
    private PlanDirBinder contentLoader;
    /**
     * Any message hides the completion hint. refreshUi queues message 0 with a 5000 ms delay, and
     * onClose or a later refreshUi removes it first so only one hide is pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            completeHint.startAnimation(slideOutAnimation);
            completeHint.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids default to 0 when the extras are missing. They must be read before loadData and
        // PlanDirBinder use them.
        contentId = getIntent().getIntExtra("key_content_id", 0);
        planId = getIntent().getIntExtra("key_plan_id", 0);
        setContentView(R.layout.minites_video_layout);
        initViews();
        loadData();
        LoginManager.getInstance().addListener(this);
        contentLoader = new PlanDirBinder(this, planId);
        contentLoader.bind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops any audio playback so it does not run alongside the video.
        AudioAction.refresh();
        AudioPlayerManager.getInstance().stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareFlow.release();
        contentLoader.unbind();
        PlanManager.getInstance().release();
        LoginManager.getInstance().removeListener(this);
        // Tells other listeners on the event bus that study time may have changed while this
        // screen was open.
        EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.STUDY_TIME_CHANGED_EVENT, null));
    }

    public PlanDirBinder getContentLoader() {
        return contentLoader;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The full-screen listener only requests an orientation. The layout switch happens here
        // when the new configuration arrives. Orientations other than landscape and portrait leave
        // the layout as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
            Logger.debug(TAG, "configure change to landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen();
            Logger.debug(TAG, "configure change to portrait");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug(TAG, "onNewIntent");
        setIntent(intent);
        contentId = getIntent().getIntExtra("key_content_id", 0);
        // For the same plan the loaded list is reused, and refreshUi selects the new contentId
        // from it. For a different plan the list is fetched again.
        if (getIntent().getIntExtra("key_plan_id", 0) == planId) {
            refreshUi();
        } else {
            loadData();
        }
    }

    private void enterFullScreen() {
        // The player view, the window's FULLSCREEN flag, the fragment's own controls and
        // isFullScreen are changed together. onBackPressed relies on isFullScreen to decide
        // whether back only rotates.
        playerFragment.getView().setLayoutParams(fullScreenLayoutParams);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        playerFragment.enterFullWindow();
        isFullScreen = true;
    }

    private void exitFullScreen() {
        playerFragment.getView().setLayoutParams(normalLayoutParams);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        playerFragment.exitFullWindow();
        isFullScreen = false;
    }

    private void initViews() {
        // Added without the slide animation. showFragment skips it if it is already attached.
        showFragment(R.id.content_layout, getInfoFragment(), false);

        playerFragment = (MinitesVideoFragment) getSupportFragmentManager().findFragmentById(R.id.pay_player);
        playerFragment.setPlayListener(this);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Height is 0.5625 of the screen width, which is 16:9. For example, a width of 1080 gives
        // 607.5, truncated to 607.
        playerFragment.getView().setLayoutParams(new RelativeLayout.LayoutParams(width, (int) (width * 0.5625f)));
        // Read back after setLayoutParams so exitFullScreen restores exactly this 16:9 box.
        normalLayoutParams = (RelativeLayout.LayoutParams) playerFragment.getView().getLayoutParams();
        fullScreenLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        playerFragment.setFullScreenListener(new OnFullScreenListener() {
            @Override
            public void onFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                playerFragment.updateSubtitleLayout(true);
            }

            @Override
            public void onExitFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                playerFragment.updateSubtitleLayout(false);
            }
        });

        downloadIcon = findViewById(R.id.icon_download);
        stateText = (TextView) findViewById(R.id.tv_plan_state);
        completeHint = findViewById(R.id.plan_content_complete_hint);
        // Slide-in moves from one own-height above to the resting position in 300 ms. Slide-out
        // moves from rest to two heights above in 500 ms.
        slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnimation.setDuration(300);
        slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -2.0f);
        slideOutAnimation.setDuration(500);
        shareViewStub = (ViewStub) findViewById(R.id.wminutes_share_view_stub);

        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDirectoryDialog();
                Analytics.onEvent(MinitesVideoActivity.this, "pvd_download", null);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the share manager only when its static instance exists, and always
        // goes to the info fragment.
        if (ShareManager.instance != null)
            ShareManager.instance.handleResult(requestCode, resultCode, data);
        infoFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the download cache first, because both the online and the local branch use it to
     * rewrite media URLs.
     */
    public void loadData() {
        updateCachedVideos(getPlanIdString());

        if (!VopenApp.isLoggedIn()) {
            loadLocalData();
        } else {
            // Request id 1 is the case handled in networkCallBack. The URL is built from
            // contentId, not planId.
            String url = String.format(ApiUrls.URL_PLAN_CONTENT_LIST, contentId);
            Logger.debug(TAG, "FETCH ONLINE DATA: " + url);
            NetworkManager.getInstance().request(this, 1, null, url);
        }
    }

    /**
     * With no current content yet, this only reloads. A content whose lockStatus is 1 reloads too.
     * Any other lockStatus opens the share-to-unlock view instead.
     */
    public void retry(View view) {
        if (currentContent != null) {
            if (currentContent.lockStatus == 1) {
                playerFragment.showLoading();
                loadData();
            } else {
                showDirectory();
            }
        } else {
            playerFragment.showLoading();
            loadData();
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back only rotates to portrait. The layout change follows in
        // onConfigurationChanged.
        if (isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            playerFragment.updateSubtitleLayout(false);
        } else {
            // A completed plan just closes. Otherwise WelcomeActivity is brought forward with
            // CLEAR_TOP and SINGLE_TOP, unless the app reports a pending download, and this screen
            // closes either way.
            if (PlanManager.getInstance().isCompleted()) {
                Analytics.onEvent(this, "pvd_complete", null);
                finish();
            } else {
                if (!mApp.isDownloadPending()) {
                    Intent intent = new Intent(this, WelcomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                finish();
            }
        }
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void login(String username, String password, int type, Bundle extras) {
    }

    @Override
    public void logout() {
    }

    @Override
    public void onPreExecute(int what) {
    }

    /**
     * Handles request 1. A 200 response parses the list, stops the screen when it is empty, and
     * rewrites the media URL of each downloaded item to its local path while keeping undownloaded
     * items. The first item's remainDuration decides the progress text, where zero or less counts
     * as done. refreshUi and loadPlanDetail then run. Any other code falls back to local data when
     * the current content is downloaded, and otherwise shows the server message or a no-data
     * toast.
     */
    @Override
    public void networkCallBack(int what, Bundle rspHeader, NetResponse rsp) {
        switch (what) {
            case 1:
                if (rsp.code == 200) {
                    Type collectionType = new TypeToken<List<PlanContentBean>>() {
                    }.getType();
                    contentList = rsp.parse(collectionType);
                    if (contentList == null || contentList.isEmpty()) {
                        ToastUtil.show(R.string.detail_no_data);
                        finish();
                        return;
                    } else {
                        contentCount = contentList.size();
                        // allContents holds the full list before URLs are rewritten further, and
                        // loadPlanDetail saves it later.
                        allContents.clear();
                        allContents.addAll(contentList);
                        for (Iterator<PlanContentBean> iter = contentList.iterator(); iter.hasNext(); ) {
                            PlanContentBean bean = iter.next();
                            if (bean.mediaInfo != null && isAudioCached("" + planId, bean.getPNumber())) {
                                bean.mediaInfo.mediaUrl = getCachedAudioPath("" + planId, bean.getPNumber());
                            }
                        }
                        if (contentList.isEmpty()) {
                            ToastUtil.show(R.string.plan_no_data);
                            finish();
                            return;
                        }
                    }
                    // PlanManager takes the remaining duration from the first item only, and
                    // setDataReady marks the online data as usable.
                    PlanManager.getInstance().setRemainDuration(contentList.get(0).remainDuration);
                    PlanManager.getInstance().setDataReady(true);
                    if (!contentList.isEmpty() && contentList.get(0).remainDuration <= 0) {
                        stateText.setText("今日学习计划 已完成");
                        stateText.setTextColor(getResources().getColor(R.color.color_gold));
                    } else {
                        stateText.setText("今日学习计划 未完成");
                        stateText.setTextColor(getResources().getColor(R.color.wminutes_9b9b9b));
                    }
                    refreshUi();
                    loadPlanDetail();
                    return;

                }
                if (isAudioCached("" + planId, contentId)) {
                    // A 401 marks the plan data not ready while still playing what was downloaded.
                    if (rsp.code == 401) {
                        PlanManager.getInstance().setDataReady(false);
                    }
                    stateText.setText("连接网络后查看");
                    stateText.setTextColor(getResources().getColor(R.color.wminutes_9b9b9b));
                    loadLocalData();
                    return;
                }
                if (TextUtils.isEmpty(rsp.message)) {
                    ToastUtil.show(R.string.detail_no_data);
                    playerFragment.onPlayError();
                } else {
                    ToastUtil.show(rsp.message);
                }
                return;
            default:
                return;

        }
    }

    @Override
    public void onCancelled(int what) {
    }

    /**
     * Reads the plan detail that savePlanDetail stored for this plan. If none is stored, the
     * player shows an error.
     */
    private void loadLocalData() {
        String plid = getPlanIdString();
        planDetail = DownloadDao.getPlanDetail(this, plid);
        if (planDetail == null) {
            ToastUtil.show(R.string.detail_no_data);
            playerFragment.onPlayError();
            return;
        }

        contentList = planDetail.contentList;
        // Counted before filtering. For example, 10 saved contents with 3 downloaded give
        // contentCount 10 and a list of 3.
        contentCount = contentList.size();

        // Keep only contents whose media has been downloaded
        for (Iterator<PlanContentBean> iter = contentList.iterator(); iter.hasNext(); ) {
            PlanContentBean bean = iter.next();
            if (bean.mediaInfo != null && isAudioCached(plid, bean.getPNumber())) {
                bean.mediaInfo.mediaUrl = getCachedAudioPath(plid, bean.getPNumber());
            } else {
                iter.remove();
            }
        }

        // When nothing was downloaded, the list stays empty and no UI refresh happens.
        if (!contentList.isEmpty()) {
            PlanManager.getInstance().setRemainDuration(contentList.get(0).remainDuration);
            refreshUi();
        }
    }

    /**
     * Selects the content for contentId and pushes it to every view. The info fragment binds now
     * if it is visible, or after a one-second delay if it is not.
     */
    private void refreshUi() {
        boolean contentReady = updateCurrentContent();
        if (currentContent != null) {
            if (getInfoFragment().isVisible()) {
                getInfoFragment().bindData();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getInfoFragment().bindData();
                    }
                }, 1000);
            }

            // The completion hint shows only online with the plan enabled, when the study time is
            // within 5 seconds of the duration. For example, duration 300 and studyDuration 296
            // give 296 >= 295, so it shows and hides itself after 5 s.
            if (NetUtils.isNetworkAvailable(VopenApp.appContext) && PlanManager.getInstance().isPlanEnabled()) {
                if (currentContent.studyDuration >= (currentContent.duration - 5)) {
                    completeHint.startAnimation(slideInAnimation);
                    completeHint.setVisibility(View.VISIBLE);
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 5000);
                } else {
                    handler.removeMessages(0);
                    completeHint.setVisibility(View.GONE);

                }

            }

            // The player loads only when updateCurrentContent found a non-empty list.
            if (contentReady) {
                playerFragment.loadContent(currentContent);
            }
            // Stamps the plan id on the content before PlanManager receives it.
            currentContent.planId = planId;
            PlanManager.getInstance().setCurrentContent(currentContent);
            if (!NetUtils.isNetworkAvailable(VopenApp.appContext)) {
                stateText.setText("连接网络后查看");
                stateText.setTextColor(getResources().getColor(R.color.wminutes_9b9b9b));
            } else {
                // When the plan is not yet done, a one-shot completion callback turns the text to
                // the gold completed state and then clears itself. When it is already done, any
                // earlier callback is cleared.
                if (PlanManager.getInstance().isCompletedToday() || currentContent.remainDuration <= 0) {
                    stateText.setText("今日学习计划 已完成");
                    stateText.setTextColor(getResources().getColor(R.color.color_gold));
                    PlanManager.getInstance().setCompletionListener(null);
                } else {
                    stateText.setText("今日学习计划 未完成");
                    stateText.setTextColor(getResources().getColor(R.color.wminutes_9b9b9b));
                    PlanManager.getInstance().setCompletionListener(new PlanManager.CompletionCallback() {
                        @Override
                        public void onCompleted() {
                            stateText.setText("今日学习计划 已完成");
                            stateText.setTextColor(getResources().getColor(R.color.color_gold));
                            PlanManager.getInstance().setCompletionListener(null);
                        }
                    });
                }
            }
            // Keeps the directory dialog's highlighted row on the content now playing. A content
            // not in the list gives index -1.
            if (directoryDialog != null)
                directoryDialog.setCurrentIndex(contentList.indexOf(currentContent));
        }
    }

    /**
     * 通过ID查找当前需要播放的视频数据
     */
    private boolean updateCurrentContent() {
        if (contentList == null || contentList.size() == 0) {
            return false;
        }

        for (PlanContentBean bean : contentList) {
            if (bean.getContentId() == contentId) {
                currentContent = bean;
            }
        }
        if (currentContent == null) {
            playerFragment.onPlayError();
            getInfoFragment().hideLoading();
        } else if (currentContent.lockStatus != 1) {
            playerFragment.onLockChanged();
        }
        return true;
    }

    /**
     * Created once with this activity as presenter, so initViews and later calls share the same
     * fragment.
     */
    private MitsVideoInfoFragment getInfoFragment() {
        if (infoFragment == null) {
            infoFragment = new MitsVideoInfoFragment();
            infoFragment.setPresenter(this);
        }

        return infoFragment;
    }


    /**
     * Adds the fragment only if it is not attached, and puts the transaction on the back stack.
     * The bottom slide animations apply only when slideIn is true.
     */
    private void showFragment(int resid, Fragment fragment, boolean slideIn) {
        if (fragment != null && !fragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (slideIn) {
                transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.none_anim,
                        R.anim.none_anim, R.anim.slide_out_to_bottom);
            }
            transaction.add(resid, fragment);
            transaction.addToBackStack((String) null);
            transaction.commit();
        }
    }

    @Override
    public PlanContentBean getCurrentContent() {
        return currentContent;
    }

    /**
     * Built once. Each time it shows, if the plan has more contents than playable ones, a toast
     * appears: a locked-directory message when online, a network error message otherwise.
     */
    protected DirectoryDialog getDirectoryDialog() {
        if (directoryDialog == null) {
            directoryDialog = new DirectoryDialog(this, this);
            directoryDialog
                    .setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface dialog) {
                            if (planDetail != null) {
                                if (planDetail.getContentCount() > planDetail.getPlayCount()) {
                                    if (NetUtils.isNetworkAvailable(VopenApp.appContext)) {
                                        ToastUtil.show(R.string.plan_dir_locked);
                                    } else {
                                        ToastUtil.show(R.string.plan_dir_net_error);
                                    }

                                }
                            }
                        }
                    });
        }
        return directoryDialog;
    }

    @Override
    public void showDirectoryDialog() {
        directoryDialog = getDirectoryDialog();

        // Exceptions from show are ignored, so a failed show leaves no dialog and no error.
        try {
            if (directoryDialog != null && !directoryDialog.isShowing()) {
                directoryDialog.show();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public int getContentId() {
        return contentId;
    }

    @Override
    public int getPlanId() {
        return planId;
    }

    /**
     * Returns the item after the current one, or null at the end. For example, a list of 5 with
     * current index 4 gives null. A current content missing from the list gives index -1, so the
     * first item is returned.
     */
    @Override
    public PlanContentBean getNextContent() {
        if (this.contentList == null || this.contentList.isEmpty())
            return null;
        int index = this.contentList.indexOf(currentContent);
        if (index < this.contentList.size() - 1)
            return this.contentList.get(index + 1);
        return null;
    }

    @Override
    public void onNetworkRestored() {
        // Reloads the list and rebinds the info fragment only if the network is actually up when
        // notified.
        if (NetUtils.isNetworkAvailable(this)) {
            loadData();
            getInfoFragment().bindData();
        }
    }

    @Override
    public List<PlanContentBean> getContentList() {
        return contentList;
    }

    /**
     * Switching to another content restarts this activity through start2 with the new id. Picking
     * the current one only logs the click. currentContent must already be set.
     */
    @Override
    public void playContent(PlanContentBean bean) {
        if (bean.contentId != currentContent.contentId) {
            start2(this, planId, bean.contentId);
        }
        Analytics.onEvent(this, "pvd_choose_click", null);
    }

    @Override
    public int indexOfCurrent() {
        return contentList.indexOf(currentContent);
    }

    @Override
    public void share() {
        if (currentContent != null) {
            // Clears the unlock flow's directory with -1 and null, so a plain video share is not
            // tied to a directory.
            shareFlow.setDirectory(-1, null);
            ShareScene scene = ShareScene.PLAN_VIDEO;
            // One ShareHelper is reused for both the video share and the progress share, with only
            // its scene changed.
            if (shareHelper == null) {
                shareHelper = new ShareHelper(this, getSupportFragmentManager(), scene);
            } else {
                shareHelper.setScene(scene);
            }
            ShareBean bean = new ShareBean(currentContent.getTitle(),
                    currentContent.getDescription(), currentContent.getMediaInfo().getImgUrl(),
                    currentContent.getPageUrl(),
                    ShareType.PLAN_VIDEO);
            // Both type fields are set to 18 after construction, on top of the ShareType passed
            // in.
            bean.type = 18;
            bean.contentType = 18;
            bean.typeId = String.valueOf(currentContent.contentId);
            shareHelper.setTracking(StatsReporter.ResourceType.VIDEO.getValue(), currentContent.getPlid(), currentContent.getMid(), -1);
            shareHelper.share(bean);
            Analytics.onEvent(this, "pvd_share_click", null);
        }
    }

    @Override
    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void initStatusBar() {
    }

    /**
     * Cancels the pending auto-hide so the hint is not animated out twice.
     */
    public void onClose(View view) {
        handler.removeMessages(0);
        completeHint.startAnimation(slideOutAnimation);
        completeHint.setVisibility(View.GONE);
    }

    @Override
    public String getPlanIdString() {
        return String.valueOf(planId);
    }

    /**
     * Replaced on every loadPlanDetail call.
     */
    private PlanDetailLoader planPresenter;

    /**
     * On success, replaces the fetched detail's content list with a copy of allContents, sets
     * mediaType 2 and stores it for offline use. Failures are ignored, and the previous planDetail
     * stays.
     */
    private void loadPlanDetail() {
        planPresenter = new PlanDetailLoader();
        planPresenter.load(planId, new PlanDetailLoader.PlanCallback() {
            @Override
            public void onSuccess(int requestType, Object data) {
                planDetail = (PlanDetailBean) data;
                if (planDetail != null && allContents != null) {
                    planDetail.contentList = new ArrayList<>(allContents);
                    planDetail.mediaType = 2;
                    savePlanDetail(planDetail);
                }
            }

            @Override
            public void onFailure(int requestType, NetResponse error) {
            }
        });
    }

    /**
     * Set either by loadLocalData from storage or by loadPlanDetail from the network. The
     * directory dialog's show check and the share view read it, and both accept null.
     */
    private PlanDetailBean planDetail;

    /**
     * Serialises the detail with Gson on a new thread, keyed by its plan id. loadLocalData later
     * reads it back through DownloadDao.getPlanDetail.
     */
    private void savePlanDetail(final PlanDetailBean detail) {
        new Thread() {
            @Override
            public void run() {
                DownloadDao.savePlanDetail(AppContext.get(), detail.getPlid(), GsonHolder.get()
                        .toJson(detail));
            }
        }.start();
    }

    /**
     * Loads the download records of type 1 for the plan and keys each by plan id plus pNumber. The
     * map is cleared first, so records removed from the database disappear from it.
     */
    public void updateCachedVideos(String plid) {
        Logger.debug(TAG, "UPDATE CACHED VIDEO LIST");
        cachedVideos.clear();
        List<DownloadDatabase.DownloadItem> items = DownloadDao.getDownloadItems(VopenApp.appContext, plid, 1);
        for (DownloadDatabase.DownloadItem item : items) {
            String key = plid + "_" + item.pNumber;
            cachedVideos.put(key, item);
            Logger.debug(TAG, "CACHED: " + key);
        }
    }

    /**
     * The content id is not used. The whole plan's cache is rebuilt.
     */
    public void updateCachedAudio(String plid, int contentId) {
        Logger.debug(TAG, "UPDATE CACHED AUDIO");
        updateCachedVideos(plid);
    }

    /**
     * Builds the same key as updateCachedVideos, for example plan "12" and number 3 give "12_3",
     * and only checks that it is present.
     */
    public boolean isAudioCached(String plid, int contentId) {
        String key = plid + "_" + contentId;
        return cachedVideos.containsKey(key);
    }

    /**
     * Call only after isAudioCached is true, because a missing key gives a null item. An
     * interrupted lookup returns the empty string.
     */
    public String getCachedAudioPath(String plid, int contentId) {
        String mediaUrl = "";
        try {
            String key = plid + "_" + contentId;
            DownloadDatabase.DownloadItem item = cachedVideos.get(key);
            mediaUrl = AssetUtil.getAudioCachePath(VopenApp.appContext, plid, contentId, true, item.getFilePath());
            Logger.debug(TAG, "AUDIO CACHE PATH: " + mediaUrl);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return mediaUrl;
    }

    /**
     * Share control
     */

    protected ViewStub shareViewStub;
    ShareUnlockDialog shareView;
    /**
     * Shared between share, which clears its directory, and showDirectory, which sets it. It is
     * released in onDestroy.
     */
    ShareUnlockHelper shareFlow = new ShareUnlockHelper();

    /**
     * Needs a non-null currentContent. The flow targets its directory. A successful unlock shows a
     * confirmation whose OK button posts a CatalogChangedEvent for that directory and reloads the
     * list. A successful share-view action leads to shareProgress.
     */
    public void showDirectory() {
        if (shareView == null) {
            shareView = new ShareUnlockDialog();
            shareView.bind(shareViewStub.inflate());
        }
        shareFlow.setDirectory(currentContent.directoryId, currentContent.directoryTitle);
        shareFlow.setCallback(new ShareUnlockHelper.ShareUnlockCallback() {
            @Override
            public void onUnlocked(final int directoryId, int code, final String title) {
                DialogUtil.showConfirmDialog(MinitesVideoActivity.this,
                        getString(R.string.share_success),
                        getString(R.string.plan_dir_unlocked, title),
                        getString(R.string.sure), false, new DialogUtil.DialogCallback() {
                            @Override
                            public void onSure(Dialog dialog) {
                                EventBus.getDefault().post(new CatalogChangedEvent(directoryId));
                                loadData();
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                            }
                        });
            }
        });
        shareView.show(
                planDetail,
                new ShareUnlockDialog.Listener() {
                    @Override
                    public void onSuccess() {
                        shareProgress();
                    }

                    @Override
                    public void onError() {
                        ToastUtil.show(R.string.net_close_error);
                    }
                }, currentContent.directoryTitle);
    }

    /**
     * Captures the share view at its current size on a white background into an image file, then
     * shares that image with the progress title and an empty link under the unit-unlock scene.
     */
    private void shareProgress() {
        String imagePath = BitmapUtils.captureViewToFile(shareView.getView(), Bitmap.Config.ARGB_8888,
                shareView.getView().getWidth(), shareView.getView().getHeight(),
                shareView.getView().getResources().getColor(R.color.white));
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this, getSupportFragmentManager(), ShareScene.PLAN_UNIT_UNLOCK);
        } else {
            shareHelper.setScene(ShareScene.PLAN_UNIT_UNLOCK);
        }
        ShareBean bean = new ShareBean();
        bean.title = getResources().getString(R.string.plan_share_progress);
        bean.desc = getResources().getString(R.string.w_minutes_plan);
        bean.img_url = imagePath;
        bean.link = "";
        bean.shareType = ShareType.WMINUTES_MY_PLAN;
        bean.type = 0;
        shareHelper.share(bean, true, true);
    }

    /**
     * The count before offline filtering. See loadLocalData.
     */
    @Override
    public int getContentCount() {
        return contentCount;
    }
}
