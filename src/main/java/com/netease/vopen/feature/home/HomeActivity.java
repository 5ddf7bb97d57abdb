/*
 * Runs the app's main screen: a five-tab fragment tab host (home, content filter, study center,
 * community and personal center), an overlaid mini player, red-point badges and guide overlays.
 * onCreate removes any leftover fragments, builds the tab list and the tab indicators, registers
 * listeners, and then starts the startup requests on a background task; about 500 ms later it
 * routes intent extras to a tab. Network replies come back through networkCallBack, keyed by
 * integer request code, and are stored in AppPrefs or LoginUserInfo. EventBus events, delivered on
 * the main thread, update badges, dialogs and the mini player. Each tab switch passes through
 * onTabChanged, which sets click targets, badges, Lottie icon states and reporting. onDestroy
 * undoes the registrations made at creation and releases the controllers.
 */
package com.netease.vopen.feature.home;

import bolts.Task;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.ad.config.AdConfigFetcher;
import com.netease.vopen.app.AppStatisticsHelper;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.request2.ScoreUrls;
import com.netease.vopen.beans.ConfigInfo;
import com.netease.vopen.beans.ConfigMap;
import com.netease.vopen.beans.JSBridgeSpecialBean;
import com.netease.vopen.beans.UserInfoBean;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.event.ProgressEvent;
import com.netease.vopen.event.MessageEvent;
import com.netease.vopen.event.MessageEvent2;
import com.netease.vopen.event.Placeholder;
import com.netease.vopen.event.AppStateEvent;
import com.netease.vopen.event.TipEvent;
import com.netease.vopen.event.EnabledHolder;
import com.netease.vopen.event.CountHolder;
import com.netease.vopen.feature.debug.DebugActivity;
import com.netease.vopen.feature.feedback.FeedBackReceiver;
import com.netease.vopen.feature.filter.ContentFilterFragment;
import com.netease.vopen.feature.home.presenter.HomeConfigCallback;
import com.netease.vopen.feature.home.presenter.HomeConfigPresenter;
import com.netease.vopen.feature.home.mask.HomeTabMask;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.mycenter.fragment.NewPersonalCenterFragment;
import com.netease.vopen.feature.mymessage.beans.MessageNumberBean;
import com.netease.vopen.feature.newcom.square.CommunitySquareHomeFragment;
import com.netease.vopen.feature.newplan.entrance.mask.HollowingOutRectView;
import com.netease.vopen.feature.search.viewmodel.PresetLoader;
import com.netease.vopen.feature.searchquestions.SqOnlineActivity;
import com.netease.vopen.feature.signtask.bean.SignApplyStatus;
import com.netease.vopen.feature.signtask.bean.SubmitTaskBean;
import com.netease.vopen.feature.studycenter.GuideDirectionRequester;
import com.netease.vopen.feature.studycenter.beans.StudyPlanEvent;
import com.netease.vopen.feature.studycenter.ui.StudyCenterFragment;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.StatusBarHelper;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.ScreenUtil;
import com.netease.vopen.util.galaxy.bean.TABXBean;
import com.netease.vopen.util.MainHandler;
import com.netease.vopen.widget.CustomFragmentTabHost;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own callback for home config, login changes, search presets, study-guide requests,
 * network replies and tab switches, so these listeners share this activity's fields: tabHost,
 * tabHolders, the cached fragments and the controllers.
 */
public class HomeActivity extends BasePermissionActivity implements HomeConfigCallback, LoginListener, PresetLoader.PresetCallback, GuideDirectionRequester.GuideDirectionListener, NetworkCallback, CustomFragmentTabHost.OnTabChangedListener {
    /**
     * Boolean intent extras read by handleIntentTab. They are checked in a fixed order; only the
     * first one that is true acts, and it is removed from the intent.
     */
    public static final String TO_SQ_TAB = "to_sq_tab";
    public static final String TO_COMMUNITY_TAB = "to_community_tab";
    public static final String TO_STUDY_CENTER_TAB = "to_study_center_tab";
    /**
     * Tab ids. They serve as TabSpec tags and as the fragment tags that findFragmentByTag uses
     * here, so getHomeFragment and the other lookups depend on these values matching what
     * addAllTabs registers.
     */
    public static final String TAB_HOME = "tab_home";
    public static final String TAB_COURSE = "tab_course";
    public static final String TAB_BREAK = "tab_break";
    public static final String TAB_ME = "tab_me";
    /**
     * Per-tab values that reportTabSelection hands to setActCurrentPt through reportPageAndPt.
     * reportPageAndPt compares against TAB_HOME_PT to choose the home-column path.
     */
    public static final String TAB_HOME_PT = "";
    public static final String TAB_COURSE_PT = "";
    public static final String TAB_BREAK_PT = "";
    public static final String TAB_ME_PT = "";
    public static final String TAB_AUDIO_PT = "";
    public static final String TAG = "HomeActivity";

    public static final String TAB_STUDY_CENTER = "tab_study_center";
    public static final String TAB_STUDY_CENTER_PT = "";
    public static final String TO_HOME_TAB = "to_home_tab";
    public static final String TO_ME_TAB = "to_me_tab";
    /**
     * Becomes true on a study-plan join event, and no shown code sets it back to false. After a
     * join, every later onRestart shows the join-plan tip.
     */
    private boolean studyPlanJoined = false;
    private long mRefreshTime;
    private NewPersonalCenterFragment meFragment;
    private CommunitySquareHomeFragment communityFragment;
    private com.netease.vopen.feature.miniplayer.MiniPlayerController miniPlayer;
    /**
     * Time of the previous back press. onBackPressed compares against it for its two-second exit
     * rule.
     */
    private long lastBackPressTime;
    private HomeTabMask tabMask;
    /**
     * True only between onResume and onPause. reportTabChanged returns early while it is false.
     */
    private boolean resumed;
    private GuideDirectionRequester studyCenterHelper;
    private CustomFragmentTabHost tabHost;
    private TabWidget tabWidget;
    public com.netease.vopen.home.bar.BottomBarController bottomBarController;
    /**
     * Page name last passed through reportPageAndPt and returned by getCurrentTabName.
     */
    private String currentTabName = "";
    private com.netease.vopen.feature.search.presenter.SearchHotKeyLoader searchManager;
    private com.netease.vopen.feature.pay.presenter.ClassifyPresenter payController;
    private com.netease.vopen.feature.guide.GuideManager guideManager;
    private SystemCloseReceiver systemCloseReceiver;
    private ViewGroup fullContainer;
    private HomeConfigPresenter homeController;
    private PresetLoader searchController;

    private com.netease.vopen.ad.manager.AdManager adManager;
    /** Set when the activity comes back from a saved state: the V2 home tab then shows its cache first. */
    public boolean isRecreate = false;
    private View topGuideView;

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing instance to the front, and that instance
     * receives the intent in onNewIntent. NEW_TASK is added only for non-Activity contexts,
     * because Android refuses to start an activity from them without it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private HmHomeFragment homeFragment;

    /**
     * Also looks up and caches the community fragment as a side effect before returning the
     * full-screen container.
     */
    public ViewGroup getFullContainer() {
        getCommunityFragment();
        return fullContainer;
    }

    public CustomFragmentTabHost getTabHost() {
        return tabHost;
    }

    /**
     * Setup order matters here. Leftover fragments are removed before the tab host adds its own.
     * initDatas fills tabBeans before initTabs iterates them. requestNetwork comes after
     * initDatas, because its background task uses homeController, searchManager, searchController
     * and payController without null checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStatisticsHelper.getInstance().startUsageTiming();
        TimeUtil.recordStartTime("HomeActivity", "onCreate");
        setContentView(R.layout.home_activity_layout);
        // 全屏项目
        fullContainer = findViewById(R.id.square_full_screen_content);
        com.netease.vopen.util.StartupHelper.getInstance().init();
        // Removes fragments the framework restored from saved state, so the tab host creates a
        // fresh fragment for each tab rather than finding stale ones under the same tags.
        clearTabHostFragments();
        initDatas();
        initTabs();
        initListeners();
        setupDebugButton();
        requestNetwork();
        final Intent intent = getIntent();
        // Tab routing is delayed by 500 ms on the main handler, so the home tab selected inside
        // initTabHost is set first and an extra can then switch away from it.
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleIntentTab(intent);
            }
        }, 500);

        // Only schedules creation. miniPlayer stays null for about 100 ms, so every use of it
        // checks for null.
        initMiniPlayer();
        registerSystemCloseReceiver();
        initPushService();
        startBackgroundTasks();
        initStudyCenterRedPoint();
        initCommunityRedPoint();
        com.netease.vopen.feature.signtask.SignTaskManager.getInstance().requestSignTask();
        com.netease.vopen.storage.prefs.AppPrefs.markHomeCreated();
    }

    /**
     * Order here is the tab order. Index 0 must be home for showHomeTab, and TabHolder.tabIndex
     * indexes back into this list to recover each tab's animation path.
     */
    private List<TabBean> tabBeans = new ArrayList<>();


    /**
     * Runs on every return to the screen. It recounts downloads, re-requests badge counts, asks
     * for the daily coupon balance at most once per day, and refreshes home pop-ups and search
     * presets.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (mRefreshTime == 0) {
            mRefreshTime = System.currentTimeMillis();
        }
        loadDownloadCount();
        checkMyTabRedPoint();
        refreshMyTabRedPoint();
        if (com.netease.vopen.feature.login.helper.LoginHelper.isLoggedIn()) {
            // The stored and current dates are compared as formatted strings. Request 1118 goes
            // out only when today's string sorts after the stored one, and the stored date is then
            // moved forward so later resumes the same day skip it.
            String latestDate = com.netease.vopen.storage.prefs.AppPrefs.getDailyRequestDate();
            String todayDate = com.netease.vopen.util.time.TimeFormatUtil.formatDate(System.currentTimeMillis(), "");
            int result = todayDate.compareTo(latestDate);
            if (result > 0) {
                com.netease.vopen.net.NetworkManager.getInstance().requestPost(this, 1118, null, ApiUrls.URL_DAILY_COUPONS_BALANCE, null, null);
                com.netease.vopen.storage.prefs.AppPrefs.setDailyRequestDate(todayDate);
            }
        }
        com.netease.vopen.feature.homepop.anim.HomePopManager.getInstance().requestStatus();
        // When a pop-up will show, the pending sign-task submission is dropped; otherwise
        // SignTaskManager shows its pending success message.
        com.netease.vopen.feature.homepop.anim.HomePopManager.getInstance().addCallback(new com.netease.vopen.feature.homepop.anim.HomePopManager.HomePopCallback() {
            @Override
            public void onResult(boolean hasPop) {
                if (hasPop) {
                    com.netease.vopen.feature.signtask.SignTaskManager.getInstance().setPendingSubmit((SubmitTaskBean) null);
                } else {
                    com.netease.vopen.feature.signtask.SignTaskManager.getInstance().showPendingSuccess(HomeActivity.this);
                }
            }
        });
        com.netease.vopen.feature.homepop.anim.HomePopManager.getInstance().show(this);
        com.netease.vopen.feature.homepop.anim.HomePopManager.getInstance().startCheck();

        refreshSearchConfig();
        com.netease.vopen.feature.pay.PayManager.getInstance().refresh();
    }


    /**
     * Moves the search preset on from the current value, or from the empty string when none is
     * selected. It then pushes the chosen hint to the home fragment and, if it has been created,
     * to the content filter fragment found under TAB_COURSE.
     */
    private void refreshSearchConfig() {
        ConfigInfo info = com.netease.vopen.feature.search.SearchPresetManager.Companion.getInstance().getConfigInfo();
        if (info == null) {
            com.netease.vopen.feature.search.SearchPresetManager.Companion.getInstance().selectNextPreset("");
        } else {
            com.netease.vopen.feature.search.SearchPresetManager.Companion.getInstance().selectNextPreset(info.value);
        }
        if (homeFragment != null) {
            homeFragment.setSearchHint(com.netease.vopen.feature.search.SearchPresetManager.Companion.getInstance().getConfigInfo());
        }
        ContentFilterFragment filterFragment = (ContentFilterFragment) getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_COURSE);
        if (filterFragment != null) {
            filterFragment.updateSearchHint(com.netease.vopen.feature.search.SearchPresetManager.Companion.getInstance().getConfigInfo());
        }
    }

    @Override
    public void onSearchPreSetSuc() {
        if (com.netease.vopen.feature.search.SearchPresetManager.Companion.getInstance().getConfigInfo() == null) {
            refreshSearchConfig();
        }
    }

    public void onSearchPreSetErr() {

    }

    /**
     * resumed is cleared first, so reportTabChanged does nothing during pause. On the home tab the
     * fragment reports page retention; on the me tab the fragment reference is only looked up and
     * cached.
     */
    @Override
    protected void onPause() {
        resumed = false;
        final String tabTag = tabHost.getCurrentTabTag();
        if (TAB_HOME.equals(tabTag)) {
            getHomeFragment();
            if (homeFragment != null) {
                homeFragment.reportPageRetention();
            }
        } else if (TAB_ME.equals(tabTag)) {
            getMeFragment();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Shows the join-plan tip, anchored on the study center tab's guide view.
        if (studyPlanJoined) {
            com.netease.vopen.feature.homepop.JoinPlanTipHelper.showJoinPlanTip(this, getStudyCenterTabGuideLayout());
        }
    }

    /**
     * Mirrors the registrations from onCreate. setColumn with an empty value runs first, so the
     * duration of the column being timed is reported before teardown and the timer goes back to
     * zero.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppStatisticsHelper.getInstance().stopUsageTiming();
        com.netease.vopen.util.galaxy.session.GalaxySession.stop();

        setColumn("");
        // Matches registerSystemCloseReceiver. Android throws if a receiver that was never
        // registered is unregistered.
        unregisterReceiver(systemCloseReceiver);
        cancelLoadTask();
        releaseControllers();
        com.netease.vopen.net.NetworkManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        com.netease.vopen.feature.login.manager.LoginManager.getInstance().removeListener(this);
        com.netease.vopen.feature.im.manager.IMManager.getInstance().removeListener(imMessageListener);
        VopenApplicationLike.getInstance().removeDownloadListener(downloadListener);
        VopenApplicationLike.getInstance().setAppRunning(false);
        com.netease.vopen.freeflow.FreeFlowManager.getInstance().release();
        releaseMiniPlayer();
        com.netease.vopen.storage.prefs.AppPrefs.markHomeDestroyed();
        com.netease.vopen.db.FreeVideoCache.getInstance(VopenApplicationLike.context()).clear();
        com.netease.vopen.feature.homepop.anim.HomePopManager.getInstance().reset();
        if (studyCenterHelper != null) {
            studyCenterHelper.release();
        }
        com.netease.vopen.feature.home.widget.HmVideoManager.Companion.getInstance().release();
    }

    /**
     * When the privacy event arrives, the home config request is issued again.
     */
    public void onEventMainThread(com.netease.vopen.feature.homepop.legal.PrivacyStub privacyStub) {
        if (homeController != null) {
            homeController.request();
        }
    }

    /**
     * Releases each controller that exists and clears most references, so a repeated call skips
     * them.
     */
    private void releaseControllers() {
        if (homeController != null) {
            homeController.release();
            homeController = null;
        }
        if (searchManager != null) {
            searchManager.release();
            searchManager = null;
        }
        if (searchController != null) {
            searchController.cancel();
            searchController = null;
        }
        if (payController != null) {
            payController.release();
            payController = null;
        }
        if (guideManager != null) {
            guideManager.release();
        }
        if (adManager != null) {
            adManager.release();
            adManager = null;
        }
    }

    /**
     * Each controller is created only when its field is null, so a repeated call keeps the
     * existing instances. The search preset config is cleared on every call, so
     * refreshSearchConfig starts again from no selection.
     */
    private void initDatas() {
        TimeUtil.recordStartTime(TAG, "initDatas");
        setActCurrentPt("");
        if (homeController == null) {
            homeController = new HomeConfigPresenter(this);
        }
        if (searchManager == null) {
            searchManager = new com.netease.vopen.feature.search.presenter.SearchHotKeyLoader(null);
        }
        if (searchController == null) {
            searchController = new PresetLoader(this);
        }
        com.netease.vopen.feature.search.SearchPresetManager.Companion.getInstance().clearConfig();
        if (payController == null) {
            payController = new com.netease.vopen.feature.pay.presenter.ClassifyPresenter(null, null);
        }
        if (guideManager == null) {
            guideManager = new com.netease.vopen.feature.guide.GuideManager(this);
        }
        if (adManager == null) {
            adManager = new com.netease.vopen.ad.manager.AdManager();
        }
        if (studyCenterHelper == null) {
            studyCenterHelper = new GuideDirectionRequester(this);
        }
        initTabBeanList();
        TimeUtil.recordEndTime(TAG, "initDatas");
    }

    /**
     * Clears the list first, so a rebuild does not duplicate tabs. The constructor never sets
     * sortOrder or extraFlag, so both stay -1 for every tab.
     */
    private void initTabBeanList() {
        TimeUtil.recordStartTime(TAG, "initTabBeanList");
        tabBeans.clear();
        tabBeans.add(new TabBean(TAB_HOME, HmHomeFragment.class, R.string.tab_home, "lottile/home_main_1.json"));
        tabBeans.add(new TabBean(TAB_COURSE, ContentFilterFragment.class, R.string.tab_content, "lottile/home_course_1.json"));
        tabBeans.add(new TabBean(TAB_STUDY_CENTER, StudyCenterFragment.class, R.string.tab_study, "lottile/home_study_1.json"));
        tabBeans.add(new TabBean(TAB_BREAK, CommunitySquareHomeFragment.class, R.string.tab_community, "lottile/home_community_1.json"));
        tabBeans.add(new TabBean(TAB_ME, NewPersonalCenterFragment.class, R.string.tab_me, "lottile/home_me_1.json"));
        TimeUtil.recordEndTime(TAG, "initTabBeanList");
    }

    /**
     * Does nothing when the layout has no debug button. Otherwise the button is shown, and opens
     * the debug screen, only when DebugActivity.isShow() allows it.
     */
    private void setupDebugButton() {
        Button btn = (Button) findViewById(R.id.btn_debug_tinker);
        if (btn != null) {
            if (DebugActivity.isShow()) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DebugActivity.startActivity(HomeActivity.this);
                    }
                });
            } else {
                btn.setVisibility(View.GONE);
            }
        }
    }

    private void initTabs() {
        initTabHost();
    }

    /**
     * Needs at least one rect. Any mask already attached is detached before a new one is added to
     * root_layout at full size, so at most one mask from here is attached at a time. Returns true
     * when shown, and false for a null or empty list or any exception.
     */
    public boolean showHomeSpGuideMask(List<HollowingOutRectView.RectWrapper> rects, HomeTabMask.OutsideListener listener) {
        try {
            if (rects != null && rects.size() >= 1) {
                if (tabMask != null && tabMask.getParent() instanceof ViewGroup) {
                    ((ViewGroup) tabMask.getParent()).removeView(tabMask);
                }
                ViewGroup container = findViewById(R.id.root_layout);
                tabMask = new HomeTabMask(this);
                tabMask.showMasks(rects);
                tabMask.setListener(listener);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(tabMask, params);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public HomeTabMask getHomeTabMask() {
        return tabMask;
    }

    /**
     * 初始化统计
     */
    private void initStatistics() {
        // Initialises and starts the statistics session; onDestroy stops it.
        com.netease.vopen.util.galaxy.session.GalaxySession.init();
        com.netease.vopen.util.galaxy.session.GalaxySession.start();
    }

    /**
     * Registers with EventBus. With this EventBus the onEventMainThread methods below receive
     * events on the main thread. The registration is undone in onDestroy, together with the login
     * listener.
     */
    private void initListeners() {
        TimeUtil.recordStartTime(TAG, "initListeners");
        EventBus.getDefault().register(this);
        com.netease.vopen.feature.login.manager.LoginManager.getInstance().addListener(this);
        TimeUtil.recordEndTime(TAG, "initListeners");
        com.netease.vopen.feature.home.widget.HmVideoManager.Companion.getInstance().registerNetworkListener();
    }

    /**
     * Hooks the download and IM listeners that onDestroy removes. It also arms the home red-point
     * flag that refreshHomeTabRedPoint checks.
     */
    private void startBackgroundTasks() {
        TimeUtil.recordStartTime(TAG, "doSomeTasks");
        VopenApplicationLike.getInstance().addDownloadListener(downloadListener);
        VopenApplicationLike.getInstance().setAppRunning(true);
        com.netease.vopen.feature.im.manager.IMManager.getInstance().addListener(imMessageListener);
        setRedPointShown(true);
        TimeUtil.recordEndTime(TAG, "doSomeTasks");
    }

    private void initPushService() {
        com.netease.vopen.core.log.UiLog.logInfo(TAG, "");
        initStatistics();
        registerPush();
    }

    private void registerSystemCloseReceiver() {
        TimeUtil.recordStartTime(TAG, "registerSystemCloseReceiver");
        systemCloseReceiver = new SystemCloseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(systemCloseReceiver, filter);
        TimeUtil.recordEndTime(TAG, "registerSystemCloseReceiver");
    }

    /**
     * Does nothing until the legal rules are confirmed. The idle handler runs once, when the main
     * queue first goes idle, because it returns false; it then starts the push session on a
     * background thread.
     */
    public void registerPush() {
        if (!com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder.isLegalConfirmed()) {
            return;
        }
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                try {
                    Task.callInBackground(new Callable() {
                        @Override
                        public Object call() throws Exception {
                            com.netease.vopen.push.PushSession.start();
                            return null;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * The expired-push cleanup and the feedback broadcast are each wrapped on their own, so a
     * failure in one does not stop the rest of startup.
     */
    private void requestNetwork() {
        TimeUtil.recordStartTime(TAG, "requestNetwork");
        try {
            Task.callInBackground(new Callable() {
                @Override
                public Object call() throws Exception {
                    com.netease.vopen.db.PushArriveDao.getInstance().clearExpired();
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FeedBackReceiver.sendFeedbackBroadcast(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs every startup request in order on a background thread. An exception in one step
        // skips the steps after it in this block; Bolts keeps it in the returned Task, which is
        // not read here.
        Task.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                // Replies to both requests come back through networkCallBack under these request
                // codes.
                com.netease.vopen.net.NetworkManager.getInstance().request(HomeActivity.this, 1119, null, ApiUrls.URL_REPORT_INFO);
                com.netease.vopen.net.NetworkManager.getInstance().request(HomeActivity.this, 111, null, ApiUrls.URL_COMMON_INFO);
                homeController.request();
                searchManager.load();
                searchController.request();
                payController.reload();

                AdConfigFetcher configFetcher = new AdConfigFetcher();
                configFetcher.fetchConfig();

                if (adManager != null) {
                    adManager.load();
                }

                // Requests for signed-in users only. The profile is fetched only when no user id
                // is stored yet, the IM connection is opened, and request 1117 is sent with the
                // token and user name as parameters.
                if (com.netease.vopen.feature.login.helper.LoginHelper.isLoggedIn()) {
                    if (TextUtils.isEmpty(com.netease.vopen.feature.login.account.LoginUserInfo.getUserId())) {
                        com.netease.vopen.net.NetworkManager.getInstance().request(HomeActivity.this, 107, null, ApiUrls.URL_USER_INFO);
                    }

                    com.netease.vopen.feature.im.manager.IMManager.getInstance().connect();

                    HashMap<String, String> params = new HashMap<>();
                    params.put("mobToken", com.netease.vopen.feature.login.account.LoginUserInfo.getMobToken());
                    params.put("", com.netease.vopen.feature.login.account.LoginUserInfo.getUserName());
                    com.netease.vopen.net.NetworkManager.getInstance().requestWithParams(HomeActivity.this, 1117, null, ApiUrls.URL_BLOCK_DOMAIN, params);
                }
                return null;
            }
        });
    }

    /**
     * Removes "back_to_main" every time, then acts on the first true flag in the order community,
     * study center, SQ screen, me, home. Each flag is removed once it is used, so handling the
     * same Intent again does not repeat the switch.
     */
    private void handleIntentTab(Intent intent) {
        if (null == intent)
            return;
        try {
            intent.removeExtra("back_to_main");
            if (intent.getBooleanExtra(TO_COMMUNITY_TAB, false)) {
                intent.removeExtra(TO_COMMUNITY_TAB);
                showCommunityTab();
            } else if (intent.getBooleanExtra(TO_STUDY_CENTER_TAB, false)) {
                intent.removeExtra(TO_STUDY_CENTER_TAB);
                showStudyCenterTab();
            } else if (intent.getBooleanExtra(TO_SQ_TAB, false)) {
                intent.removeExtra(TO_SQ_TAB);
                openSquareActivity();
            } else if (intent.getBooleanExtra(TO_ME_TAB, false)) {
                intent.removeExtra(TO_ME_TAB);
                showMeTab();
            } else if (intent.getBooleanExtra(TO_HOME_TAB, false)) {
                intent.removeExtra(TO_HOME_TAB);
                showHomeTab();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The SQ flag opens a separate activity instead of selecting a tab.
     */
    private void openSquareActivity() {
        SqOnlineActivity.Companion.start(this);
    }

    /**
     * Maps a saved tab tag to the extra name that handleIntentTab reads. Null and unlisted tags
     * (home, course) give the empty name, which onRestoreInstanceState treats as nothing to
     * restore.
     */
    private String tabTagToPageName(String tabTag) {
        if (null == tabTag)
            return "";
        String pageName = "";
        switch (tabTag) {
            case TAB_BREAK:
                pageName = "";
                break;
            case TAB_ME:
                pageName = "";
                break;
            case TAB_STUDY_CENTER:
                pageName = "";
                break;
            default:
                break;
        }
        return pageName;
    }

    /**
     * Linear search of tabBeans by id. Returns false for an empty list or on any exception.
     */
    private boolean hasTab(String tabId) {
        try {
            if (null == tabBeans || tabBeans.isEmpty())
                return false;
            for (TabBean tabBean : tabBeans) {
                if (TextUtils.equals(tabBean.getTabId(), tabId)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false instead of throwing when the tab host is not yet set up.
     */
    public boolean currentTabIs(String tabId) {
        try {
            return TextUtils.equals(tabId, tabHost.getCurrentTabTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With SINGLE_TOP from start(), a running instance receives new intents here, and they are
     * routed at once without the startup delay.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentTab(intent);
    }

    @Override
    public void initStatusBar() {
        // Dark status-bar mode is set before the base setup runs.
        StatusBarHelper.setStatusBarDarkMode(this, true);
        super.initStatusBar();
    }

    /**
     * Removes every fragment the manager holds. commitAllowingStateLoss keeps the removal from
     * being rejected if state has already been saved.
     */
    private void clearTabHostFragments() {
        TimeUtil.recordStartTime(TAG, "clearTabHostFragments");
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            List<Fragment> list = getSupportFragmentManager().getFragments();
            for (Fragment fragment : list) {
                if (null != fragment) {
                    ft.remove(fragment);
                }
            }
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        TimeUtil.recordEndTime(TAG, "clearTabHostFragments");
    }

    /**
     * The saved tag is read before the bundle is cleared. The cleared bundle is then passed to
     * super, so the framework restores nothing from it, and isRecreate tells the home tab to show
     * its cache. After 200 ms the tag is turned into an extra name and replayed through
     * handleIntentTab.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        com.netease.vopen.core.log.UiLog.logInfo(TAG, "onRestoreInstanceState: savedInstanceState = " + savedInstanceState);
        if (null != savedInstanceState) {
            isRecreate = true;
            final String currentTag = savedInstanceState.getString("currentTag");
            tabHost.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String tabPageName = tabTagToPageName(currentTag);
                    if (!TextUtils.isEmpty(tabPageName)) {
                        Intent intent = new Intent();
                        intent.putExtra(tabPageName, true);
                        handleIntentTab(intent);
                    }
                }
            }, 200);
            savedInstanceState.clear();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Saves the current tab tag. When the application reports a download id of zero or more, it
     * also writes that task as DOWNLOAD_DOING. Sizes are copied only when positive; for example, a
     * current size of 0 with a total of 5000 sets only totalSize.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        com.netease.vopen.core.log.UiLog.logInfo(TAG, "onSaveInstanceState: outState = " + outState);
        try {
            outState.putString("currentTag", tabHost.getCurrentTabTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
        int id = VopenApplicationLike.getID();
        if (id >= 0) {
            DownloadDatabase.DownloadTask down = new DownloadDatabase.DownloadTask();
            down.status = DownloadDatabase.DownloadStatus.DOWNLOAD_DOING;
            int cursize = VopenApplicationLike.getDownCurSize();
            int totalsize = VopenApplicationLike.getTotalSize();
            if (cursize > 0) {
                down.downloadedSize = cursize;
            }
            if (totalsize > 0) {
                down.totalSize = totalsize;
            }
            down.id = String.valueOf(id);
            DownloadDao.updateDownloadTask(this, down);
        }
    }

    /**
     * A shared-element return is forwarded to the community fragment only while the community tab
     * is selected.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        String curTabTag = tabHost.getCurrentTabTag();
        if (TextUtils.equals(TAB_BREAK, curTabTag)) {
            CommunitySquareHomeFragment communityFragment = (CommunitySquareHomeFragment) getSupportFragmentManager().findFragmentByTag(TAB_BREAK);
            if (null != communityFragment) {
                communityFragment.onReenter(resultCode, data);
            }
        }
    }

    /**
     * The result goes to the share manager only when the me tab is current and a share is in
     * progress. The sharing flag is cleared first, so a second result is not forwarded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String curTabTag = tabHost.getCurrentTabTag();
        if (TextUtils.equals(TAB_ME, curTabTag) && com.netease.vopen.wbsdk.WeiboShareManager.getInstance().isSharing()) {
            com.netease.vopen.wbsdk.WeiboShareManager.getInstance().setSharing(false);
            com.netease.vopen.wbsdk.WeiboShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * After login, medals are refreshed only for loginType 3. Guides, the pop status and any
     * study-center request saved before login are then brought up to date.
     */
    @Override
    public void login(String fromPageName, String fromPagePt, int loginType, Bundle ext) {
        if (loginType == 3) {
            com.netease.vopen.feature.medal.MedalManager.getInstance().refresh();
        }
        if (null != guideManager) {
            guideManager.refresh();
        }
        com.netease.vopen.feature.homepop.anim.HomePopManager.getInstance().requestStatus();
        refreshStudyCenterAccount();
        com.netease.vopen.feature.homepop.anim.HomePopManager.getInstance().startCheck();
    }

    @Override
    public void logout() {
        com.netease.vopen.feature.homepop.anim.HomePopManager.getInstance().requestStatus();
    }

    /**
     * A phase or course id saved before login triggers one guide-direction request. Both stored
     * ids are then emptied, so the next login does not send the request again.
     */
    private void refreshStudyCenterAccount() {
        if (null == studyCenterHelper) {
            return;
        }
        String phaseId = com.netease.vopen.storage.prefs.AppPrefs.getPendingPhaseId();
        String courseId = com.netease.vopen.storage.prefs.AppPrefs.getPendingCourseId();
        if (!com.netease.vopen.util.text.StringUtils.isEmpty(phaseId) || !com.netease.vopen.util.text.StringUtils.isEmpty(courseId)) {
            studyCenterHelper.request(phaseId, courseId);
            com.netease.vopen.storage.prefs.AppPrefs.setPendingPhaseId("");
            com.netease.vopen.storage.prefs.AppPrefs.setPendingCourseId("");
        }
    }

    @Override
    public void onGuideDirectionSuccess() {
        // Success and failure post the same event, so subscribers refresh either way.
        postGuideEvent();
    }

    @Override
    public void onGuideDirectionFail(int errCode, String msg) {
        postGuideEvent();
    }

    private void postGuideEvent() {
        EventBus.getDefault().post(new Placeholder());
    }

    /**
     * A null map is ignored. Otherwise the home fragment, if created, refreshes its activity entry
     * and sign-in view.
     */
    @Override
    public void onConfigMapSu(ConfigMap map) {
        if (null != map) {
            getHomeFragment();
            if (null != homeFragment) {
                homeFragment.updateActivityEntry();
                homeFragment.updateSignIn();
            }
        }
    }

    @Override
    public void onConfigMapErr(int errCode, String msg) {
    }

    @Override
    public void onPreExecute(int action) {

    }

    @Override
    public void onCancelled(int action) {
    }

    /**
     * Replies other than 200 are dropped, except for request 1117, which must also see failure
     * codes such as 401.
     */
    @Override
    public void networkCallBack(int requestCode, Bundle param, com.netease.vopen.net.NetResponse resp) {
        if (resp.code != 200 && requestCode != 1117) {
            return;
        }
        switch (requestCode) {
            case 106:
                try {
                    JSONObject jsonObject = new JSONObject(resp.data.toString());
                    // optInt gives 0 for a missing key, so an absent count stores its remind flag
                    // as false.
                    int dynamicsRemind = jsonObject.optInt("dynamicsRemind");
                    int mySubRemind = jsonObject.optInt("mySubRemind");
                    int friendTrendRemind = jsonObject.optInt("friendTrendRemind");
                    com.netease.vopen.storage.prefs.AppPrefs.setFriendTrendRemind(friendTrendRemind > 0);
                    com.netease.vopen.storage.prefs.AppPrefs.setDynamicsRemind(dynamicsRemind > 0);
                    com.netease.vopen.storage.prefs.AppPrefs.setMySubRemind(mySubRemind > 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 109:
                try {
                    // The message total both sets the new-message flag (above zero) and is stored
                    // as the count. The NOTIFICATION event then makes onEventMainThread refresh
                    // the me-tab badge. A parse failure is printed and changes nothing.
                    MessageNumberBean msgNumber = resp.parseData(MessageNumberBean.class);
                    com.netease.vopen.storage.prefs.AppPrefs.setHasNewMessage(msgNumber.totalNumber > 0);
                    com.netease.vopen.storage.prefs.AppPrefs.setMessageCount(msgNumber.totalNumber);
                    EventBus.getDefault().post(new MessageEvent2(MessageEvent2.Type.NOTIFICATION, msgNumber.totalNumber));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 107:
                try {
                    // Copies the profile into LoginUserInfo. This reply also serves
                    // refreshUserInfo and the startup profile fetch.
                    UserInfoBean userInfo = resp.parseData(UserInfoBean.class);
                    com.netease.vopen.feature.login.account.LoginUserInfo.setUserId(userInfo.getUserid());
                    com.netease.vopen.feature.login.account.LoginUserInfo.setNick(userInfo.getNickName());
                    com.netease.vopen.feature.login.account.LoginUserInfo.setAge(userInfo.getAge());
                    com.netease.vopen.feature.login.account.LoginUserInfo.setGender(userInfo.getGender());
                    com.netease.vopen.feature.login.account.LoginUserInfo.setAvatar(userInfo.getPicUrl());
                    com.netease.vopen.feature.login.account.LoginUserInfo.setExtInfo(userInfo.getExtInfo());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 111:
                try {
                    // The three keys are optional and are read in order. A malformed value stops
                    // the keys after it, but values already stored stay.
                    if (resp.data == null) {
                        return;
                    }
                    JSONObject object = new JSONObject(resp.data.toString());
                    if (object.has("services")) {
                        String scanQrSpecialJson = object.getJSONArray("services").toString();
                        List<JSBridgeSpecialBean> bridgeSpecialBeanList = com.netease.vopen.net.GsonHolder.getGson().fromJson(scanQrSpecialJson, new TypeToken<List<JSBridgeSpecialBean>>() {
                        }.getType());
                        com.netease.vopen.storage.prefs.AppPrefs.setJsBridgeSpecialList(bridgeSpecialBeanList);
                    }

                    if (object.has("whitelist")) {
                        String whitelist = object.getJSONArray("whitelist").toString();
                        com.netease.vopen.core.log.UiLog.logInfo(TAG, "scanQrSpecialJson: " + whitelist);
                        List<String> whitelistList = com.netease.vopen.net.GsonHolder.getGson().fromJson(whitelist, new TypeToken<List<String>>() {
                        }.getType());
                        com.netease.vopen.storage.prefs.AppPrefs.setWhitelist(whitelistList);
                    }

                    if (object.has("cleanscript")) {
                        String script = object.getString("cleanscript");
                        com.netease.vopen.feature.search.script.SearchScriptManager.Companion.getInstance().fetchSearchJs(script);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1119:
                long time = (long) resp.data;
                break;
            case 1117:
                // A 401 on this request signs the user out.
                if (resp.code == 401) {
                    // 登录失效,重新登录
                    com.netease.vopen.feature.login.helper.LoginHelper.logout();
                }
            default:
                break;
        }
    }

    /**
     * tabId is the previous tab and tabId2 the new one. Only the new tab's touch view is made
     * clickable, so the re-tap handlers set in bindTabClickListeners run only while their tab is
     * selected. Entering study center or community records the visit and hides that tab's
     * first-run badge.
     */
    @Override
    public void onTabChanged(String tabId, String tabId2) {
        com.netease.vopen.core.log.UiLog.logInfo(TAG, "onTabChanged: preTabId = " + tabId + " newTabId = " + tabId2);
        if (TextUtils.equals(TAB_HOME, tabId2)) {
            getHomeFragment();
            if (homeFragment != null) {
                homeFragment.onStatusLoadedRefresh();
            }
            setTabTouchable(tabHolders.get(TAB_HOME), true);
        } else {
            setTabTouchable(tabHolders.get(TAB_HOME), false);
        }

        if (TextUtils.equals(TAB_COURSE, tabId2)) {
            setTabTouchable(tabHolders.get(TAB_COURSE), true);
        } else {
            setTabTouchable(tabHolders.get(TAB_COURSE), false);
        }

        if (TextUtils.equals(TAB_STUDY_CENTER, tabId2)) {
            setTabTouchable(tabHolders.get(TAB_STUDY_CENTER), true);
            com.netease.vopen.storage.prefs.AppPrefs.setStudyCenterTabClicked(true);
            setStudyCenterRedPointVisible(false);
        } else {
            setTabTouchable(tabHolders.get(TAB_STUDY_CENTER), false);
        }

        if (TextUtils.equals(TAB_BREAK, tabId2)) {
            setTabTouchable(tabHolders.get(TAB_BREAK), true);
            com.netease.vopen.storage.prefs.AppPrefs.setCommunityTabClicked(true);
            setCommunityRedPointVisible(false);
        } else {
            setTabTouchable(tabHolders.get(TAB_BREAK), false);
        }
        // Runs once per activity instance, on the first visit to the me tab.
        if (TextUtils.equals(TAB_ME, tabId2) && !meTabInitialized) {
            com.netease.vopen.feature.medal.MedalManager.getInstance().requestMedalList();
            com.netease.vopen.feature.medal.MedalManager.getInstance().checkMedalDialog();
            meTabInitialized = true;
        }

        // After the per-tab work, this re-requests badge counts, moves the icon animations,
        // refreshes the mini player, and reports the tab.
        checkMyTabRedPoint();
        updateTabIcons(tabId, tabId2);


        refreshMiniPlayer();
        reportTabSelection(tabId, tabId2);
        reportTabChanged();
    }

    /**
     * Home icon state. REFRESH_CHOSE_UI means the refresh animation is shown in place of the
     * normal home animation, which happens while the home app bar is collapsed.
     */
    private TabRefreshState refreshState = TabRefreshState.NORMAL;
    /**
     * Guards the one-time medal requests in onTabChanged.
     */
    private boolean meTabInitialized = false;

    private void setRefreshState(TabRefreshState state) {
        this.refreshState = state;
    }

    /**
     * The null test never matters in practice, since refreshState starts as NORMAL and only enum
     * values are assigned.
     */
    private boolean isNormalRefreshState() {
        return refreshState != null && refreshState == TabRefreshState.NORMAL;
    }

    /**
     * Returns early when the refresh look is already shown, so the icon is not reset. Otherwise it
     * loads the refresh animation at frame 0 and clears the title.
     */
    public void showHomeTabRefreshChoseUI() {
        if (refreshState == TabRefreshState.REFRESH_CHOSE_UI) {
            return;
        }

        TabHolder homeHolder = tabHolders.get(TAB_HOME);
        if (null != homeHolder) {
            homeHolder.getIcon().cancelAnimation();
            homeHolder.getIcon().setAnimation("lottile/home_main_refresh_1.json");
            homeHolder.getIcon().setProgress(0f);
            homeHolder.getTitle().setText("");
            setRefreshState(TabRefreshState.REFRESH_CHOSE_UI);
        }
    }

    /**
     * 播放刷新动画并在播放结束后自动切换正常UI
     */
    private void playRefreshAnimation() {
        // The switch back is driven by a fixed 1800 ms delay, not by the animation's end, so a
        // longer animation would be cut off.
        TabHolder homeHolder = tabHolders.get(TAB_HOME);
        if (null != homeHolder) {
            homeHolder.getIcon().cancelAnimation();
            homeHolder.getIcon().setAnimation("lottile/home_main_refresh_1.json");
            homeHolder.getIcon().playAnimation();
            homeHolder.getIcon().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showHomeTabNormalChoseUI();
                }
            }, 1800L);
        }
    }

    /**
     * Reloads the home tab's own animation from tabBeans at progress 1, its last frame, the
     * selected look, and goes back to NORMAL.
     */
    public void showHomeTabNormalChoseUI() {
        TabHolder homeHolder = tabHolders.get(TAB_HOME);
        if (null != homeHolder) {
            homeHolder.getIcon().cancelAnimation();
            homeHolder.getIcon().setAnimation(tabBeans.get(homeHolder.getTabIndex()).getAnimationPath());
            homeHolder.getIcon().setProgress(1f);
            homeHolder.getTitle().setText("");
            setRefreshState(TabRefreshState.NORMAL);
        }
    }

    /**
     * Same reload as the selected variant, but at progress 0, the first frame, which is the
     * unselected look.
     */
    public void showHomeTabNormalUnChoseUI() {
        TabHolder homeHolder = tabHolders.get(TAB_HOME);
        if (null != homeHolder) {
            homeHolder.getIcon().cancelAnimation();
            homeHolder.getIcon().setAnimation(tabBeans.get(homeHolder.getTabIndex()).getAnimationPath());
            homeHolder.getIcon().setProgress(0f);
            homeHolder.getTitle().setText("");
            setRefreshState(TabRefreshState.NORMAL);
        }
    }

    /**
     * Armed in startBackgroundTasks. It is cleared by refreshHomeTabRedPoint(false), and only a
     * new activity instance arms it again.
     */
    private boolean redPointShown;

    private void setRedPointShown(boolean hasShown) {
        redPointShown = hasShown;
    }

    private boolean isRedPointShown() {
        return redPointShown;
    }

    /**
     * needShow true shows the badge only while the flag is still set. needShow false clears the
     * flag and hides the badge. For example, false and then true leaves it hidden.
     */
    public void refreshHomeTabRedPoint(boolean needShow) {
        try {
            TabHolder homeHolder = tabHolders.get(TAB_HOME);
            if (null == homeHolder)
                return;
            if (needShow) {
                if (isRedPointShown()) {
                    homeHolder.getNewMsgView().setVisibility(View.VISIBLE);
                } else {
                    homeHolder.getNewMsgView().setVisibility(View.GONE);
                }
            } else {
                setRedPointShown(false);
                homeHolder.getNewMsgView().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Times how long each column is viewed. With "A" timed since t0, setColumn("B") at t1 reports
     * A with t1 minus t0 and restarts the clock; setColumn("A") reports nothing. When nothing is
     * being timed, a non-empty column starts the clock and an empty one sets it to zero.
     */
    @Override
    public void setColumn(String column) {
        com.netease.vopen.core.log.UiLog.logInfo(TAG, "setColumn: column = " + column);
        String currentColumn = getColumn();
        com.netease.vopen.core.log.UiLog.logInfo(TAG, "currentColumn = " + currentColumn);
        if (!TextUtils.isEmpty(currentColumn) && columnStartTime > 0) {
            if (!column.equals(currentColumn)) {
                // stop or start new du
                com.netease.vopen.util.galaxy.GalaxyReporter.reportDu(getColumn(), System.currentTimeMillis() - columnStartTime, "");
                columnStartTime = System.currentTimeMillis();
            }
        } else { // 还未统计过，初始化统计开始时间
            if (!TextUtils.isEmpty(column)) {
                columnStartTime = System.currentTimeMillis();
            } else {
                columnStartTime = 0;
            }
        }
        super.setColumn(column);
    }

    /**
     * Above Honeycomb the count runs on the application's executor rather than the default
     * AsyncTask executor. The task constructor takes care of cancelling an earlier count.
     */
    private void loadDownloadCount() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            new LoadCountTask().executeOnExecutor(VopenApplicationLike.getExecutor());
        } else {
            new LoadCountTask().execute();
        }
    }

    /**
     * cancel(true) may interrupt a task that is still running. The reference is cleared either
     * way.
     */
    private void cancelLoadTask() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    private LoadCountTask loadTask;
    /** The last download count, read by the Me tab when it opens. */
    public int downloadCount;
    /**
     * Shared by the home and community re-tap handlers, so a quick tap on one also debounces the
     * other.
     */
    private long lastTabClickTime;

    /**
     * Reports the current tab again and marks the next launch as hot. It then posts the app-state
     * event with code 100.
     */
    @Override
    public void appIsBackground() {
        super.appIsBackground();
        com.netease.vopen.core.log.UiLog.logInfo(TAG, "appIsBackground");
        reportTabSelection("", "");
        if (null != VopenApplicationLike.getInstance()) {
            VopenApplicationLike.getInstance().setMode(VopenApplicationLike.LaunchMode.HOT);
        }
        postEvent(new AppStateEvent(100));
    }

    /**
     * Anything thrown while posting, errors included, is printed and swallowed, so the lifecycle
     * or broadcast callback that called it carries on.
     */
    private void postEvent(AppStateEvent stateEvent) {
        try {
            EventBus.getDefault().post(stateEvent);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores tabs that have no holder.
     */
    private void setTabTouchable(TabHolder tabHolder, boolean isTouchable) {
        if (null != tabHolder) {
            tabHolder.setTouchable(isTouchable);
        }
    }

    /**
     * Returns null when the study center tab is missing or the lookup throws. Callers pass the
     * result as the tip's anchor view.
     */
    public View getStudyCenterTabGuideLayout() {
        try {
            final TabHolder tabHolder = tabHolders.get(TAB_STUDY_CENTER);
            if (null != tabHolder) {
                return tabHolder.getGuideView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Reads the signed-in user's profile again (answer 107 stores it in LoginUserInfo). */
    public void refreshUserInfo() {
        if (com.netease.vopen.feature.login.helper.LoginHelper.isLoggedIn()) {
            com.netease.vopen.net.NetworkManager.getInstance().request(this, 107, null, ApiUrls.URL_USER_INFO);
        }
    }

    /**
     * Leaves tabHost null when the activity is already finishing or destroyed. setup must come
     * before addAllTabs. The bottom bar controller wraps the widget after the tabs exist, and the
     * click listeners are bound once the holders are built.
     */
    private void initTabHost() {
        TimeUtil.recordStartTime(TAG, "initTabHost");
        if (isFinishing() || isDestroyed())
            return;
        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.frag_container);
        tabHost.setOnTabChangedListener(this);
        addAllTabs();
        tabWidget = tabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);
        bottomBarController = new com.netease.vopen.home.bar.BottomBarController(tabWidget);
        showHomeTab();
        bindTabClickListeners();
        TimeUtil.recordEndTime(TAG, "initTabHost");
    }

    /**
     * Returns false and records the time when more than 1000 ms have passed since the last tap;
     * otherwise it returns true. The time is updated in both cases, so taps at 0, 600 and 1700 ms
     * give false, true, false (1700 minus 600 is 1100).
     */
    private boolean isDoubleClick() {
        long l = System.currentTimeMillis() - lastTabClickTime;
        if (l > 1000) {
            lastTabClickTime = System.currentTimeMillis();
            return false;
        }
        lastTabClickTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Tab id to indicator holder, filled by addAllTabs. Lookups return null before the tabs are
     * built.
     */
    private HashMap<String, TabHolder> tabHolders = new HashMap<>();

    /**
     * Clears the host and the map first, so a rebuild starts empty. Each indicator is inflated
     * unattached, because setIndicator places it in the widget. The TabSpec tag is the tab id, and
     * the fragment lookups elsewhere rely on that tag.
     */
    private void addAllTabs() {
        TimeUtil.recordStartTime(TAG, "addAllTabs");
        tabHost.clearAllTabs();
        tabHolders.clear();
        LayoutInflater inflater = LayoutInflater.from(this);
        final String tag_TABHOLDERS = "";
        TimeUtil.recordStartTime(TAG, tag_TABHOLDERS);
        for (int i = 0; i < tabBeans.size(); i++) {
            TabBean tabBean = tabBeans.get(i);
            String tabId = tabBean.getTabId();
            Class fragmentClass = tabBean.getFragmentClass();
            String jsonPath = tabBean.getAnimationPath();
            int titleResId = tabBean.getTitleRes();
            int sortIndex = tabBean.getSortOrder();
            String tagTabViewHolder = "TabViewHolder_" + i;
            TimeUtil.recordStartTime(TAG, tagTabViewHolder);
            final View view = inflater.inflate(R.layout.tab_item_layout_1, tabHost.getTabWidget(), false);
            TimeUtil.recordEndTime(TAG, tagTabViewHolder);
            TabHolder tabHolder = new TabHolder((ViewGroup) view).setTabIndex(i).setTabId(tabId);
            tabHolder.bind(titleResId, jsonPath, sortIndex);
            String tagAddTab = "addTab_" + i;
            TimeUtil.recordStartTime(TAG, tagAddTab);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabId).setIndicator(tabHolder.getContainer());
            tabHost.addTab(tabSpec, fragmentClass, null);
            TimeUtil.recordEndTime(TAG, tagAddTab);
            tabHolders.put(tabId, tabHolder);
        }
        // If present, the study-center tips view is handed to HomePopController as its mask view.
        View guideView = findViewById(R.id.tips_sc_3s);
        if (null != guideView) {
            com.netease.vopen.feature.homepop.HomePopController.getInstance().setMaskView(guideView);
        }
        TimeUtil.recordEndTime(TAG, tag_TABHOLDERS);
        TimeUtil.recordEndTime(TAG, "addAllTabs");
    }

    /**
     * Index 0 is home, following initTabBeanList. The empty previous id matches no holder, so only
     * the home icon is updated.
     */
    private void showHomeTab() {
        TimeUtil.recordStartTime(TAG, "showHomeTab");
        tabHost.setCurrentTab(0);
        setRefreshState(TabRefreshState.NORMAL);
        updateTabIcons("", TAB_HOME);
        TimeUtil.recordEndTime(TAG, "showHomeTab");
    }

    /**
     * Switches only when the tab exists. Exceptions from the tab host are printed.
     */
    private void showCommunityTab() {
        try {
            if (hasTab(TAB_BREAK))
                tabHost.setCurrentTabByTag(TAB_BREAK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showStudyCenterTab() {
        try {
            if (hasTab(TAB_STUDY_CENTER)) {
                tabHost.setCurrentTabByTag(TAB_STUDY_CENTER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no me tab exists. Exceptions from the tab host are printed.
     */
    public void showMeTab() {
        try {
            if (!hasTab(TAB_ME))
                return;
            tabHost.setCurrentTabByTag(TAB_ME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Image tabs take a drawable: sortOrder for the tab left, extraFlag for the tab entered.
     * Lottie tabs get merge paths enabled and, when either holder is a Lottie tab, pass to
     * updateTabViewState for the animation.
     */
    private void updateTabIcons(String preTabId, String newTabId) {
        TabHolder preTabHolder = tabHolders.get(preTabId);
        TabHolder newTabHolder = tabHolders.get(newTabId);
        try {
            if (preTabHolder != null) {
                if (preTabHolder.isImageTab()) {
                    preTabHolder.getIcon().setImageResource(tabBeans.get(preTabHolder.getTabIndex()).getSortOrder());
                } else {
                    preTabHolder.getIcon().enableMergePathsForKitKatAndAbove(true);
                }
            }
            if (newTabHolder != null) {
                if (newTabHolder.isImageTab()) {
                    newTabHolder.getIcon().setImageResource(tabBeans.get(newTabHolder.getTabIndex()).getExtraFlag());
                } else {
                    newTabHolder.getIcon().enableMergePathsForKitKatAndAbove(true);
                }
            }
            if ((null != preTabHolder && !preTabHolder.isImageTab()) || (null != newTabHolder && !newTabHolder.isImageTab()))
                updateTabViewState(preTabId, newTabId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The previous tab's animation stops and goes back to frame 0; for home this also resets the
     * refresh state. The new tab plays its animation. On home with a collapsed app bar, the
     * refresh look is shown instead. If the refresh look is still shown, the home animation is
     * restored before it plays.
     */
    private void updateTabViewState(String preTabId, String newTabId) {
        TabHolder preTabHolder = tabHolders.get(preTabId);
        TabHolder newTabHolder = tabHolders.get(newTabId);
        if (null != preTabHolder && !preTabHolder.isImageTab()) {
            if (TextUtils.equals(preTabId, TAB_HOME)) {
                showHomeTabNormalUnChoseUI();
            } else {
                preTabHolder.getIcon().cancelAnimation();
                preTabHolder.getIcon().setProgress(0f);
            }
        }
        if (null != newTabHolder && !newTabHolder.isImageTab()) {
            if (TextUtils.equals(newTabId, TAB_HOME)) {
                getHomeFragment();
                if (null != homeFragment && homeFragment.isAppBarCollapsed()) {
                    showHomeTabRefreshChoseUI();
                } else {
                    if (isNormalRefreshState()) {
                        newTabHolder.getIcon().cancelAnimation();
                        newTabHolder.getIcon().playAnimation();
                    } else {
                        showHomeTabNormalUnChoseUI();
                        newTabHolder.getIcon().playAnimation();
                    }
                }
            } else {
                newTabHolder.getIcon().cancelAnimation();
                newTabHolder.getIcon().playAnimation();
            }
        }
    }

    /**
     * Only home and community get re-tap handlers, each debounced by isDoubleClick. Community's
     * touch view starts unclickable because home is selected first; home's stays clickable after
     * setOnClickListener.
     */
    private void bindTabClickListeners() {
        com.netease.vopen.core.log.UiLog.logInfo(TAG, "doRefreshTabWork:");
        final TabHolder homeHolder = tabHolders.get(TAB_HOME);
        if (null != homeHolder) {
            homeHolder.getTouchView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDoubleClick()) {
                        return;
                    }
                    com.netease.vopen.core.log.UiLog.logInfo(TAG, "");
                    doHomeTabClick();
                }
            });
        }
        final TabHolder breakHolder = tabHolders.get(TAB_BREAK);
        if (null != breakHolder) {
            breakHolder.getTouchView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDoubleClick()) {
                        return;
                    }
                    com.netease.vopen.core.log.UiLog.logInfo(TAG, "");
                    refreshCommunityData();
                }
            });
            breakHolder.getTouchView().setClickable(false);
        }
    }

    /** Removes the subscription choice (frag/SubscribeChooseFragment) laid over the tabs; true when one was. */
    public boolean dismissTopFragment() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof com.netease.vopen.frag.SubscribeChooseFragment) {
                getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
                return true;
            }
        }
        return false;
    }

    /**
     * A re-tap on home refreshes the current column, plays the refresh animation that returns to
     * normal later, and reports the click.
     */
    public void doHomeTabClick() {
        getHomeFragment();
        if (homeFragment != null) {
            homeFragment.refreshColumn("tab_click");
        }
        playRefreshAnimation();
        reportTabClick("");
    }

    /**
     * Sends one tab-click record with the given id.
     */
    private void reportTabClick(String tabId) {
        TABXBean tabxBean = new TABXBean();
        tabxBean.id = tabId;
        tabxBean.tag = "";
        com.netease.vopen.util.galaxy.GalaxyReporter.reportTabBean(tabxBean);
    }

    public void refreshCommunityData() {
        getCommunityFragment();
        if (communityFragment != null) {
            communityFragment.refreshFeed();
        }
    }

    /**
     * 红点
     */
    public void checkMyTabRedPoint() {
        // Signed-in users only. Requests 106 and 109 still in flight are cancelled before new ones
        // are sent, so only the newest reply updates the stored counts in networkCallBack.
        if (com.netease.vopen.feature.login.helper.LoginHelper.isLoggedIn()) {
            /************************* 获取最新提醒数量 ***********************/
            com.netease.vopen.net.NetworkManager.getInstance().cancel(this, 106);
            String curl = ScoreUrls.getSubmitScoreUrl(com.netease.vopen.storage.prefs.AppPrefs.getDynamicsReadTime(),
                    com.netease.vopen.storage.prefs.AppPrefs.getDynamicsReadTime(), com.netease.vopen.storage.prefs.AppPrefs.getMySubReadTime(),
                    com.netease.vopen.storage.prefs.AppPrefs.getFriendTrendReadTime());
            com.netease.vopen.net.NetworkManager.getInstance().request(this, 106, null, curl);
            /********** 获取消息数量 **********/
            com.netease.vopen.net.NetworkManager.getInstance().cancel(this, 109);
            com.netease.vopen.net.NetworkManager.getInstance().requestWithParams(this, 109, (Bundle) null, ApiUrls.URL_MESSAGE_NUMBER, (Map) null);
            com.netease.vopen.feature.im.manager.IMManager.getInstance().connect();
        }
    }

    /**
     * The me badge is visible when stored notifications plus unread IM messages exceed zero; for
     * example, 0 plus 2 shows it. The IM count is read from the database on the calling thread.
     */
    public void refreshMyTabRedPoint() {
        try {
            TabHolder myHolder = tabHolders.get(TAB_ME);
            if (null == myHolder)
                return;
            if (myHolder.getNewMsgView() != null) {
                int unRead = com.netease.vopen.storage.prefs.AppPrefs.getNotificationCount()
                        + com.netease.vopen.db.im.MsgListDao.getInstance().countUnread();
                if (unRead > 0)
                    myHolder.getNewMsgView().setVisibility(View.VISIBLE);
                else
                    myHolder.getNewMsgView().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero means no column is being timed.
     */
    private long columnStartTime = 0;

    /**
     * Looks the fragment up by tag on first need and keeps the reference. It stays null until the
     * tab has created its fragment. Callers call this for its effect and then read the field.
     */
    private HmHomeFragment getHomeFragment() {
        try {
            if (null == homeFragment) {
                homeFragment = (HmHomeFragment) getSupportFragmentManager().findFragmentByTag(TAB_HOME);
            }
            return homeFragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private CommunitySquareHomeFragment getCommunityFragment() {
        try {
            if (null == communityFragment) {
                communityFragment = (CommunitySquareHomeFragment) getSupportFragmentManager().findFragmentByTag(TAB_BREAK);
            }
            return communityFragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private NewPersonalCenterFragment getMeFragment() {
        try {
            if (null == meFragment) {
                meFragment = (NewPersonalCenterFragment) getSupportFragmentManager().findFragmentByTag(TAB_ME);
            }
            return meFragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上报当前Tab页面
     */
    private void reportTabSelection(String preTabId, String newTabId) {
        // Ignores its arguments and reads the current tag instead. A null or empty tag reports
        // nothing.
        if (tabHost != null) {
            String currentTabTag = tabHost.getCurrentTabTag();
            if (currentTabTag != null && currentTabTag.length() != 0) {
                switch (currentTabTag) {
                    case TAB_HOME:
                        reportPageAndPt("", TAB_HOME_PT, "");
                        break;
                    case TAB_COURSE:
                        reportPageAndPt("", TAB_COURSE_PT, "");
                        break;
                    case TAB_BREAK:
                        reportPageAndPt("", TAB_BREAK_PT, "");
                        break;
                    case TAB_ME:
                        reportPageAndPt("", TAB_ME_PT, "");
                        break;
                    case TAB_STUDY_CENTER:
                        reportPageAndPt("", TAB_STUDY_CENTER_PT, "");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public String getCurrentTabName() {
        return currentTabName;
    }

    /**
     * Reads the cached field without a lookup, so it returns an empty name until something has
     * cached the home fragment.
     */
    public String getHomeCurrentColumnName() {
        if (null != homeFragment) {
            return homeFragment.getCurrentColumnName();
        }
        return "";
    }

    /**
     * Reports the tab and keeps its name. The home value resets the home fragment's column, which
     * does its own timing. Other values set the column, which closes the previous column's
     * duration.
     */
    private void reportPageAndPt(String pageName, String pt, String ptCn) {
        com.netease.vopen.util.galaxy.GalaxyReporter.reportTab(pageName);
        currentTabName = pageName;
        setActCurrentPt(pt);
        if (TextUtils.equals(TAB_HOME_PT, pt)) // 首页需特殊处理
        {
            getHomeFragment();
            if (null != homeFragment) {
                homeFragment.resetHomeColumn();
            }
        } else {
            setColumn(ptCn);
        }
    }

    /**
     * False until the delayed creation in initMiniPlayer has run.
     */
    public boolean isMiniPlayerShowing() {
        return miniPlayer != null && miniPlayer.isVisible();
    }

    /**
     * Created 100 ms later on root_layout's queue. The cast requires root_layout to be a
     * RelativeLayout. The view sits 50 dp above the bottom edge, and the tab host is brought to
     * the front so the bar draws over it.
     */
    private void initMiniPlayer() {
        TimeUtil.recordStartTime(TAG, "initMiniPlayer");
        final ViewGroup container = (ViewGroup) findViewById(R.id.root_layout);
        container.postDelayed(new Runnable() {

            @Override
            public void run() {
                TimeUtil.recordStartTime(TAG, "initMiniPlayer_Runnable");
                miniPlayer = new com.netease.vopen.feature.miniplayer.MiniPlayerController();
                miniPlayer.attach(HomeActivity.this);
                View miniContainer = miniPlayer.getView();
                container.addView(miniContainer);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) miniContainer.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = com.netease.vopen.util.display.DisplayUtil.dpToPx(HomeActivity.this, 50);
                miniContainer.setLayoutParams(params);

                if (tabHost != null)
                    tabHost.bringToFront();
                TimeUtil.recordEndTime(TAG, "initMiniPlayer_Runnable");
            }
        }, 100);
        TimeUtil.recordEndTime(TAG, "initMiniPlayer");
    }

    private void refreshMiniPlayer() {
        if (null != miniPlayer) {
            miniPlayer.refresh();
        }
    }

    /**
     * Same test as isMiniPlayerShowing.
     */
    public boolean isMiniPlayerVisible() {
        if (null != miniPlayer) {
            return miniPlayer.isVisible();
        }
        return false;
    }

    private void releaseMiniPlayer() {
        if (null != miniPlayer) {
            miniPlayer.release();
        }
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        long ms = now - lastBackPressTime;
        lastBackPressTime = System.currentTimeMillis();
        if (null != communityFragment && communityFragment.onBackPressed()) {
            return;
        }
        if (ms <= 2 * 1000) {
            super.onBackPressed();
        } else {
            ToastUtil.showShortToast(R.string.exit_toast);
        }
    }

    /**
     * 获取下载任务的个数
     */
    class LoadCountTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Cancels any earlier count and registers itself, so after a burst of finished downloads
         * only the newest task is tracked.
         */
        public LoadCountTask() {
            cancelLoadTask();
            loadTask = this;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Counts the listed downloads on a worker thread. An AsyncTask that has been cancelled
            // does not run onPostExecute, so it publishes nothing.
            List<?> datas = DownloadDao.listDownloads(HomeActivity.this, false);
            return datas.size();
        }

        @Override
        protected void onPostExecute(Integer result) {
            onDownloadCountLoaded(result);
        }

        /**
         * A null result counts as zero. The DOWNLOAD event makes onEventMainThread refresh the
         * me-tab badge.
         */
        protected void onDownloadCountLoaded(final Integer result) {
            int count = result == null ? 0 : result;
            downloadCount = count;
            EventBus.getDefault().post(new MessageEvent2(MessageEvent2.Type.DOWNLOAD, count));
            loadTask = null;
        }
    }

    /**
     * Reacts to the recent-apps key through the close-system-dialogs broadcast and to screen off.
     * Other reasons, including a missing reason, are ignored.
     */
    class SystemCloseReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String emptyKey = "";
        final String homeKey = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    if (reason.equals("recentapps")) {
                        com.netease.vopen.core.log.UiLog.logInfo(TAG, "RECENT_APPS PRESSED");
                        setColumn(""); // 中断du统计
                        com.netease.vopen.feature.audio.vopenfm.helper.OpenFmLogger.VopenFmLauncher.stop();
                        postEvent(new AppStateEvent(200));
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                com.netease.vopen.core.log.UiLog.logInfo(TAG, "LOCK_SCREEN_KEY PRESSED");
                postEvent(new AppStateEvent(300));
            }
        }

    }

    /**
     * Each listed type refreshes the me-tab badge; other types are ignored.
     */
    public void onEventMainThread(MessageEvent2 event) {
        switch (event.type) {
            case NOTIFICATION:
            case MESSAGE:
            case DOWNLOAD:
            case TIMELINE:
            case MY_PURCHASED:
            case MY_FEEDBACK:
            case FEEDBACK:
                refreshMyTabRedPoint();
                break;
        }
    }

    public void onEventMainThread(MessageEvent event) {
        com.netease.vopen.core.log.UiLog.logInfo(TAG, "---onEventMainThread PhonePerEvent---");
        // The phone-state permission is requested at most once, and only when the tip is enabled
        // and the popup interval allows it. Marking it requested stops any later event from asking
        // again.
        if (!com.netease.vopen.storage.prefs.AppPrefs.isPhoneStatePermissionRequested()) {
            if (com.netease.vopen.storage.prefs.AppPrefs.isPhoneStateTipEnabled() && com.netease.vopen.feature.homepop.legal.PopupIntervalChecker.shouldShowPopup()) {
                requestPhoneStatePermission();
                com.netease.vopen.storage.prefs.AppPrefs.setPhoneStatePermissionRequested();
            }
        }
    }

    /**
     * Turns the keep-screen-on flag on or off from the event.
     */
    public void onEventMainThread(EnabledHolder holder) {
        com.netease.vopen.core.log.UiLog.logInfo(TAG, "---onEventMainThread KeepScreenOnEvent---");
        ScreenUtil.setKeepScreenOn(this, holder.getEnabled());
    }

    @Override
    protected boolean doCheckParseClipBoard() {
        if (!pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, new String[]{})) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 257, the clipboard is parsed one second later, whatever the grant results
        // were.
        switch (requestCode) {
            case 257:
                MainHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parseClipBoard(false);
                    }
                }, 1000);
                break;
        }
    }

    /**
     * Only TYPE_SHOW_TIP events open a dialog.
     */
    public void onEventMainThread(ProgressEvent event) {
        switch (event.type) {
            case TYPE_SHOW_TIP:
                com.netease.vopen.dialog.tip.TipDialogHelper.show(this, event.message);
                break;
        }
    }

    /**
     * Shows the tip dialog for the event.
     */
    public void onEventMainThread(TipEvent event) {
        com.netease.vopen.dialog.tip.TipEventDialog.show(this, event);
    }

    /**
     * Shows the community badge until the tab is first selected. onTabChanged stores the click and
     * hides it.
     */
    private void initCommunityRedPoint() {
        boolean hasClicked = com.netease.vopen.storage.prefs.AppPrefs.isCommunityTabClicked();
        if (!hasClicked) {
            setCommunityRedPointVisible(true);
        }
    }

    /**
     * Does nothing when the community holder or its badge view is missing.
     */
    private void setCommunityRedPointVisible(boolean needShow) {
        try {
            TabHolder communityHolder = tabHolders.get(TAB_BREAK);
            if (null == communityHolder)
                return;
            if (communityHolder.getNewMsgView() != null) {
                if (needShow)
                    communityHolder.getNewMsgView().setVisibility(View.VISIBLE);
                else
                    communityHolder.getNewMsgView().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same first-visit badge rule as community, for the study center tab.
     */
    private void initStudyCenterRedPoint() {
        boolean hasClicked = com.netease.vopen.storage.prefs.AppPrefs.isStudyCenterTabClicked();
        if (!hasClicked) {
            setStudyCenterRedPointVisible(true);
        }
    }

    /**
     * Does nothing when the study center holder or its badge view is missing.
     */
    private void setStudyCenterRedPointVisible(boolean needShow) {
        try {
            TabHolder studyHolder = tabHolders.get(TAB_STUDY_CENTER);
            if (null == studyHolder)
                return;
            if (studyHolder.getNewMsgView() != null) {
                if (needShow)
                    studyHolder.getNewMsgView().setVisibility(View.VISIBLE);
                else
                    studyHolder.getNewMsgView().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Home pop-ups are hidden in landscape and shown in portrait; other orientations leave
        // them as they are. Any open tab mask is dismissed on every configuration change.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            com.netease.vopen.feature.homepop.anim.HomePopManager.getInstance().setVisible(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            com.netease.vopen.feature.homepop.anim.HomePopManager.getInstance().setVisible(true);
        }

        if (null != tabMask) {
            tabMask.dismiss();
        }
    }

    /**
     * Checks pop-ups for the current tab and refreshes the home sign-in float.
     */
    public void onEventMainThread(SignApplyStatus signInStatus) {
        reportTabChanged();
        getHomeFragment();
        if (null != homeFragment) {
            homeFragment.refreshSignInFloat();
        }
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    /**
     * Runs only while resumed. It asks HomePopManager to show whatever applies to the page of the
     * current tab.
     */
    private void reportTabChanged() {
        if (!resumed) {
            return;
        }
        String tabTag = tabHost.getCurrentTabTag();
        String pageName;
        if (TextUtils.equals(TAB_HOME, tabTag)) {
            pageName = "";
        } else if (TextUtils.equals(TAB_COURSE, tabTag)) {
            pageName = "";
        } else if (TextUtils.equals(TAB_STUDY_CENTER, tabTag)) {
            pageName = "";
        } else if (TextUtils.equals(TAB_BREAK, tabTag)) {
            pageName = "";
        } else if (TextUtils.equals(TAB_ME, tabTag)) {
            pageName = "";
        } else {
            pageName = "";
        }
        com.netease.vopen.feature.homepop.anim.HomePopManager.getInstance().show(this, pageName);
    }

    /**
     * Only the join-success type sets the flag.
     */
    public void onEventMainThread(StudyPlanEvent event) {
        if (event.type == StudyPlanEvent.EVENT_JOIN_SUCCESS) {
            studyPlanJoined = true;
        }
    }

    public void onEventMainThread(CountHolder countHolder) {
        // Only an event whose count equals the companion's current count reloads and redraws the
        // mini player.
        if (countHolder.getCount() == CountHolder.Companion.getCount()) {
            // 刷新miniplayer
            if (null != miniPlayer) {
                miniPlayer.reloadData();
                miniPlayer.refreshView();
            }
        }
    }

    /**
     * Each IM message posts a MESSAGE event, which refreshes the me-tab badge.
     */
    private com.netease.vopen.feature.im.callback.IMMessageListener imMessageListener = new com.netease.vopen.feature.im.callback.IMMessageListener() {
        @Override
        public void onMessage(IMMessage message) {
            EventBus.getDefault().post(new MessageEvent2(MessageEvent2.Type.MESSAGE, true));
        }
    };

    /**
     * Holds the views of one tab indicator, found by id in the inflated item. Setters return this
     * so addAllTabs can chain them.
     */
    public static class TabHolder {
        public ViewGroup container;
        public TextView title;
        public View newMsgView;
        /************** 首次引导icon **************/
        public View newInstallView;
        public LottieAnimationView icon;
        public int tabIndex;
        public String tabId;

        public View touchView;
        public View guideView;

        public int getTabIndex() {
            return tabIndex;
        }

        public TabHolder(ViewGroup container) {
            this.container = container;
            newMsgView = container.findViewById(R.id.new_msg);
            newInstallView = container.findViewById(R.id.new_first_install);
            icon = (LottieAnimationView) container.findViewById(R.id.navi_icon);
            title = (TextView) container.findViewById(R.id.navi_title);
            touchView = container.findViewById(R.id.tab_touch);
            guideView = container.findViewById(R.id.tab_guide);
        }

        public TabHolder setTabIndex(int index) {
            tabIndex = index;
            return this;
        }

        public TabHolder setTabId(String tabId) {
            this.tabId = tabId;
            return this;
        }

        /**
         * Every holder built here answers false, so tabs take the Lottie path in bind and
         * updateTabIcons.
         */
        public boolean isImageTab() {
            return false;
        }

        /**
         * The title comes from a string resource. The icon gets either a drawable id or a Lottie
         * asset path, depending on isImageTab.
         */
        public void bind(int titleRes, String jsonPath, int sortIndex) {
            title.setText(titleRes);
            if (isImageTab()) {
                icon.setImageResource(sortIndex);
            } else {
                icon.setAnimation(jsonPath);
            }
        }

        public View getContainer() {
            return container;
        }

        public LottieAnimationView getIcon() {
            return icon;
        }

        public TextView getTitle() {
            return title;
        }

        public View getNewMsgView() {
            return newMsgView;
        }

        public View getGuideView() {
            return guideView;
        }

        public View getTouchView() {
            return touchView;
        }

        /**
         * Does nothing when the layout has no touch view.
         */
        public void setTouchable(boolean isTouchable) {
            if (null != getTouchView()) {
                getTouchView().setClickable(isTouchable);
            }
        }
    }

    /**
     * Static description of one tab. sortOrder and extraFlag default to -1 and are read as
     * drawable ids only on the image-tab path.
     */
    private static class TabBean {
        public String tabId;
        public Class fragmentClass;
        public int titleRes;
        public String animationPath;
        public int sortOrder = -1;
        public int extraFlag = -1;

        public TabBean(String tabId, Class fragmentClass, int resId, String path) {
            this.tabId = tabId;
            this.fragmentClass = fragmentClass;
            this.titleRes = resId;
            this.animationPath = path;
        }

        public String getTabId() {
            return tabId;
        }

        public Class getFragmentClass() {
            return fragmentClass;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public String getAnimationPath() {
            return animationPath;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        public int getExtraFlag() {
            return extraFlag;
        }
    }

    /**
     * Which animation the home icon shows; see refreshState.
     */
    public enum TabRefreshState {
        NORMAL,
        REFRESH_CHOSE_UI
    }

    /**
     * Only a finished download triggers a recount; start and progress are ignored.
     */
    com.netease.vopen.feature.download.callback.DownloadListener2 downloadListener = new com.netease.vopen.feature.download.callback.DownloadListener2() {

        @Override
        public void onStartDownload(int id, int position, int size) {

        }

        @Override
        public void onFinishDownload(int id, DownloadDatabase.DownloadStatus state, int cursize, final int total) {
            loadDownloadCount();
        }

        @Override
        public void onDownloadProgeress(int id, int cursize, int totalsize, int state) {

        }
    };

    /**
     * Forwards the home fragment's control actions to the mini player and ignores them until it
     * exists.
     */
    public com.netease.vopen.feature.audio.control.ControlListener hmFragScrollListener = new com.netease.vopen.feature.audio.control.ControlListener() {
        @Override
        public void onPrimaryAction() {
            if (miniPlayer != null) {
                miniPlayer.handlePrimaryAction();
            }
        }

        @Override
        public void onSecondaryAction() {
            if (miniPlayer != null) {
                miniPlayer.handleSecondaryAction();
            }
        }
    };

    public String getCurrentTabTag() {
        // Throws if the tab host was never set up.
        return tabHost.getCurrentTabTag();
    }

    /** The study-plan guide over the top of the V2 home tab; a tap on it or on the covered tabs hides it. */
    public void showTopGuide() {
        // bottom_hide_tab_view is shown over the tabs, and a tap on it or on the guide calls
        // hideGuide. The guide is inflated with the application context, added to the window's
        // decor view with a height from top_guide_height, and kept in topGuideView so hideGuide
        // can remove it.
        com.netease.vopen.util.stats.Analytics.onEvent(this, "minuteguide_view_click", null);
        final View bottomHideTab = findViewById(R.id.bottom_hide_tab_view);
        bottomHideTab.setVisibility(View.VISIBLE);
        bottomHideTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide();
            }
        });
        topGuideView = View.inflate(getApplicationContext(), R.layout.home_top_guide, null);
        topGuideView.findViewById(R.id.container_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide();
            }
        });
        topGuideView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.top_guide_height)));
        ((ViewGroup) getWindow().getDecorView()).addView(topGuideView);
    }

    /** The study-plan entry's bottom guide, once, 1.5 s after it is asked for. */
    public void showBottomGuide() {
        // The shown flag is written before the delayed show, so a show that throws, and is
        // swallowed, is not retried. The Handler is bound to the calling thread's looper.
        if (com.netease.vopen.app.AppSettings.isBottomGuideShown(getApplicationContext())) {
            return;
        }
        com.netease.vopen.app.AppSettings.markBottomGuideShown(getApplicationContext());
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    com.netease.vopen.frag.BottomGuideFragment.newInstance().show(getSupportFragmentManager(), "BottomGuideFragment");
                } catch (Exception e) {
                }
            }
        }, 1500);
    }

    public void hideGuide() {
        // Each part is checked first, so parts already removed or hidden are skipped.
        if (topGuideView != null && topGuideView.getParent() != null) {
            ((ViewGroup) topGuideView.getParent()).removeView(topGuideView);
        }
        View bottomHideTab = findViewById(R.id.bottom_hide_tab_view);
        if (bottomHideTab != null && bottomHideTab.getVisibility() != View.GONE) {
            bottomHideTab.setVisibility(View.GONE);
        }
    }

    public void checkBottomGuide() {
        // Shows the guide only when it has not been shown and the settings say it should be.
        if (!com.netease.vopen.app.AppSettings.isBottomGuideShown(getApplicationContext())
                && com.netease.vopen.app.AppSettings.shouldShowBottomGuide(getApplicationContext())) {
            showBottomGuide();
        }
    }
}
