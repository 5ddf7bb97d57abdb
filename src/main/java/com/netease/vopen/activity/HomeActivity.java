/*
 * Runs the app's main screen: a tab host with five fragment tabs (home, subscribe, pay, break,
 * me), plus startup work that runs each time the activity is created. onCreate builds the views
 * and tabs and registers download, event-bus, IM and login listeners. It then issues a batch of
 * network requests whose replies all come back to networkCallBack, keyed by integer request id,
 * and are mostly written into ConfigCache or AppSettings. onResume recounts downloads in the
 * background, re-requests stats and remind flags, and sends the rating-popup clicks gathered since
 * the last resume. The me-tab badge is recomputed from those cached flags whenever a matching
 * EventMessage2 arrives.
 */
package com.netease.vopen.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.galaxy.SessionTracker;
import com.netease.pushservice.utils.PushDeviceInfo;
import com.netease.pushservice.utils.PushIdHelper;
import com.netease.vopen.R;
import com.netease.vopen.api.AdUrlBuilder;
import com.netease.vopen.api.StatsParamBuilder;
import com.netease.vopen.api.TalkApi;
import com.netease.vopen.app.AppContext;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.AudioPlaybackManager;
import com.netease.vopen.audio.session.AudioSessionHelper;
import com.netease.vopen.beans.BreakInfo;
import com.netease.vopen.beans.BreakType;
import com.netease.vopen.beans.CheckVersionInfo;
import com.netease.vopen.beans.ConfigMap;
import com.netease.vopen.beans.CustomBtnInfo;
import com.netease.vopen.beans.JSBridgeSpecialBean;
import com.netease.vopen.beans.PatchInfo;
import com.netease.vopen.beans.UserInfoBean;
import com.netease.vopen.classbreak.HmClassBreakFragment;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.homepop.update.UpdatePopHelper;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.db.PushRecordDao;
import com.netease.vopen.db.manager.DbManager;
import com.netease.vopen.download.DownloadListener2;
import com.netease.vopen.event.EventMessage2;
import com.netease.vopen.firefly.api.FireflyApi;
import com.netease.vopen.firefly.beans.FireRecordInfo;
import com.netease.vopen.firefly.beans.FireflyStatusBean;
import com.netease.vopen.frag.BottomGuideFragment;
import com.netease.vopen.frag.HmMainFragment;
import com.netease.vopen.frag.HmSubscribeFragment;
import com.netease.vopen.frag.SubscribeChooseFragment;
import com.netease.vopen.freecard.FreeCardManager;
import com.netease.vopen.freecard.nmc.listener.FreeCardListener;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.im.listener.IncomingMessageListener;
import com.netease.vopen.im.manager.IMManager;
import com.netease.vopen.local.cache.ConfigCache;
import com.netease.vopen.local.cache.UserManager;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.medal.MedalManager;
import com.netease.vopen.mycenter.fragment.PersonalCenterFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.Callback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.push.PushManager2;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.util.AppUtils;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.CommentNavigator;
import com.netease.vopen.util.encode.Base64Utils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.subscribe.SubscribeHelper;
import com.netease.vopen.pay.ui.HmPayFragment;
import com.netease.vopen.service.FeedbackRecordSyncService;
import com.netease.vopen.service.PushMessageService;
import com.netease.vopen.widget.CustomFragmentTabHost;
import com.netease.vopen.widget.UpdateDialog;
import com.statsdk.core.StatLifecycle;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Passing this as the Callback on every request routes all replies through networkCallBack, so
 * each request id issued here needs a matching case there.
 */
public class HomeActivity extends BaseActivity implements TabHost.OnTabChangeListener, LoginListener, Callback {

    private CustomFragmentTabHost tabHost;
    private TabWidget tabWidget;
    private View homeTabView;
    private ImageView newMsgIcon = null;
    /**
     * Read back from the saved bundle. onSaveInstanceState always writes true, so the flag is true
     * only when the activity is rebuilt from saved state.
     */
    public boolean isRecreate = false;
    /**
     * Size of the list from DownloadDao.query(this, false), set by DownloadCountTask. Any value
     * above zero is enough on its own to show the me-tab badge.
     */
    public int downloadCount;
    /**
     * Each incoming IM message posts a MESSAGE event, which onEventMainThread turns into a badge
     * refresh.
     */
    IncomingMessageListener imListener = new IncomingMessageListener() {

        @Override
        public void onIncomingMessage(IMMessage msg) {
            EventBus.getDefault().post(new EventMessage2(EventMessage2.EventType.MESSAGE, true));
        }
    };

    /**
     * Any download state change starts a fresh count. The DownloadCountTask constructor cancels an
     * earlier unfinished task, so only the latest count is delivered.
     */
    DownloadListener2 downloadListener = new DownloadListener2() {

        @Override
        public void onDownloadStateChanged(int taskId, DownloadDatabase.DownloadState state, int progress, int total) {
            // SDK_INT above 11 runs the task on the app's executor through executeOnExecutor.
            // Levels 11 and lower fall back to plain execute().
            if (Build.VERSION.SDK_INT > 11) {
                new DownloadCountTask().executeOnExecutor(VopenApp.getExecutor());
            } else {
                new DownloadCountTask().execute();
            }
        }

        @Override
        public void onDownloadUpdate(int taskId, int progress, int total, int speed) {
        }

        @Override
        public void onDownloadProgress(int taskId, int progress, int total) {
        }
    };
    /**
     * The count task currently in flight. The task's constructor sets it, and it is cleared when
     * the result is delivered or in onDestroy.
     */
    private DownloadCountTask countTask;
    private HmMainFragment homeFragment;
    private PersonalCenterFragment personalFragment;
    private AudioSessionHelper audioManager;
    /**
     * Time in milliseconds of the previous back press. It starts at 0, so the first press is
     * always more than 2000 ms after it and only shows the exit toast.
     */
    private long lastBackPressTime;

    //顶部引导
    private FrameLayout guideParent;
    /**
     * Inflated by showTopGuide and added to the window's decor view, then removed again by
     * hideGuide.
     */
    private View topGuideView;
    //底部引导
    private View bottomHideTab;

    private RelativeLayout guideContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionTracker.start();
        setContentView(R.layout.home_activity_layout);
        AppSettings.init(this);
        initViews();
        // Tab setup assigns homeTabView and newMsgIcon, which the click listener, onTabChanged and
        // updateNewMsgBadge read later.
        initTabs();

        // The listener is added to the application object, which outlives this activity, so
        // onDestroy removes it. The pending flag stays true for the activity's whole lifetime.
        mApp.addNetworkListener(downloadListener);
        mApp.setDownloadPending(true);

        EventBus.getDefault().register(this);
        IMManager.getInstance().addListener(imListener);

        Logger.debug("HomeActivity", PushDeviceInfo.getDeviceId(VopenApp.appContext) + " " + PushDeviceInfo.getDeviceKey(VopenApp.appContext));

        // Firefly status can be requested both from here and from initPushAndPermissions.
        // requestFireflyStatus cancels request 115 before issuing it again.
        initServicesAndRequests();
        requestPermission();
        initPushAndPermissions();
        // The push id is copied to the clipboard only when ApiUrls.DEBUG is set.
        if (ApiUrls.DEBUG) {
            copyPushIdToClipboard();
        }
        WMinutesManager.getInstance().init();
        LoginManager.getInstance().addListener(this);

        audioManager = new AudioSessionHelper(this);

        FreeCardManager.getInstance().init(getApplicationContext());
        // The listener sets itself to null after the first tip, so the toast shows at most once
        // per registration.
        FreeCardManager.getInstance().setListener(new FreeCardListener() {
            @Override
            public void onFreeCardReceived() {
                ToastUtil.show(VopenApp.appContext, R.string.free_card_tip);
                FreeCardManager.getInstance().setListener(null);
            }
        });
        FreeCardManager.getInstance().checkFreeCard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SessionTracker.stop();
        // Cancelling an unfinished count task keeps its onPostExecute from running, so no DOWNLOAD
        // event is posted after the activity is gone.
        if (countTask != null
                && countTask.getStatus() != AsyncTask.Status.FINISHED) {
            countTask.cancel(true);
            countTask = null;
        }
        // Drops pending network callbacks to this activity before the listeners below are
        // unregistered.
        NetworkManager.getInstance().removeCallback(this);
        EventBus.getDefault().unregister(this);
        IMManager.getInstance().removeListener(imListener);
        mApp.removeNetworkListener(downloadListener);
        mApp.setDownloadPending(false);
        SubscribeHelper.release();

        LoginManager.getInstance().removeListener(this);

        AudioPlaybackManager.getInstance().release();
        audioManager.onActivityDestroy();
        FreeCardManager.getInstance().release();
    }

    @Override
    protected void onStart() {
        super.onStart();

        audioManager.onActivityStart();
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    private void initViews() {

        // A cover view shown together with the top guide. Touching it dismisses both guides.
        bottomHideTab = findViewById(R.id.bottom_hide_tab_view);
        bottomHideTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide();
            }
        });

        tabHost = (CustomFragmentTabHost) findViewById(android.R.id.tabhost);

        // Must be assigned before updatePayIconVisibility, which does nothing while the field is
        // null.
        payNewIconLayout = findViewById(R.id.pay_new_icon_layout);
        updatePayIconVisibility();

    }

    private void initTabs() {
        setupTabHost();
        trackTabClick();
    }


    /**
     * Returns early when the activity is already going away. setup must run before addAllTabs,
     * because tabs can only be added to a host that has been set up.
     */
    private void setupTabHost() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.setOnTabChangedListener(this);
        addAllTabs();
        tabHost.getTabWidget().setDividerDrawable(null);
        tabWidget = tabHost.getTabWidget();
        // onTabChanged makes this view non-clickable while another tab is current, so a touch
        // falls through to the tab indicator and switches tabs. While home is current, the view
        // takes the touch and scrolls the home page to the top.
        homeTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeTabReselected();
            }
        });

        // Index 0 is tab_home, because addAllTabs adds it first.
        tabHost.setCurrentTab(0);
    }

    /**
     * Builds the indicator view for one tab from tab_item_layout and registers the fragment class
     * under the tag. Three tags also keep a child view: the home content view for reselect clicks,
     * the me badge icon, and a separate text colour list for the pay tab.
     */
    private View addTab(LayoutInflater inflater, String tag, Class fragment,
                        int iconID, int titleID) {
        RelativeLayout tabView = (RelativeLayout) inflater.inflate(
                R.layout.tab_item_layout, tabHost.getTabWidget(), false);
        ImageView iconView = (ImageView) tabView.findViewById(R.id.navi_icon);
        iconView.setImageResource(iconID);
        TextView title = (TextView) tabView.findViewById(R.id.navi_title);
        title.setText(titleID);
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tabView), fragment,
                null);
        if (tag.equals("tab_home")) {
            homeTabView = tabView.findViewById(R.id.tab_content);
        } else if (tag.equals("tab_me")) {
            newMsgIcon = (ImageView) tabView.findViewById(R.id.new_msg);
        } else if (tag.equals("tab_pay")) {
            title.setTextColor(getResources().getColorStateList(R.color.tab_widget_text_color_pay));
        }
        return tabView;
    }

    /**
     * The order of these calls fixes each tab's index: home 0, subscribe 1, pay 2, break 3, me 4.
     */
    private void addAllTabs() {
        LayoutInflater inflater = LayoutInflater.from(this);
        addTab(inflater, "tab_home", HmMainFragment.class,
                R.drawable.tab_home_bg, R.string.tab_home);
        addTab(inflater, "tab_subscribe", HmSubscribeFragment.class,
                R.drawable.tab_subscribe_bg, R.string.tab_subscribe);
        addTab(inflater, "tab_pay", HmPayFragment.class,
                R.drawable.tab_pay_bg, R.string.tab_pay);
        addTab(inflater, "tab_break", HmClassBreakFragment.class,
                R.drawable.tab_break_bg, R.string.tab_break);
        addTab(inflater, "tab_me", PersonalCenterFragment.class,
                R.drawable.tab_me_bg, R.string.tab_me);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            isRecreate = savedInstanceState.getBoolean("isRecreate", false);
        }
    }

    /**
     * Records the download task that is running (a taskId of 0 or more) in DownloadDatabase as
     * DOWNLOAD_DOING. Progress and total are copied only when positive. For example, progress 0
     * with total 5000 saves total 5000 and leaves progress at the item's default.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isRecreate", true);

        int taskId = AppContext.getCurrentTaskId();
        if (taskId >= 0) {
            DownloadDatabase.DownloadItem item = new DownloadDatabase.DownloadItem();
            item.state = DownloadDatabase.DownloadState.DOWNLOAD_DOING;
            int progress = AppContext.getCurrentProgress();
            int total = AppContext.getCurrentTotal();
            if (progress > 0) {
                item.progress = progress;
            }
            if (total > 0) {
                item.total = total;
            }
            item.taskId = String.valueOf(taskId);
            DownloadDatabase.save(this, item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recounts downloads each time the screen returns, since downloads may have changed while
        // it was hidden.
        if (Build.VERSION.SDK_INT > 11) {
            new DownloadCountTask().executeOnExecutor(VopenApp.getExecutor());
        } else {
            new DownloadCountTask().execute();
        }

        // Request 103 sends the stats parameters. Its reply is read in networkCallBack as the VIP
        // flag.
        NetworkManager.getInstance().request(this, 103, null, StatsParamBuilder.build(mApp.getUuid()));
        refreshRemind();
        // Sends the rating-dialog clicks that countTabEvent collected while the screen was away.
        flushPendingStats();

        MedalManager.getInstance().refresh();

        audioManager.onActivityResume();
    }

    @Override
    protected void onPause() {
        // Retention is reported on the fragment of the current tab before super.onPause runs. Only
        // the home and me tabs report it.
        String cur = tabHost.getCurrentTabTag();
        if ("tab_home".equals(cur)) {
            if (getHomeFragment() != null) {
                getHomeFragment().reportPageRetention();
            }
        } else if ("tab_me".equals(cur)) {
            if (getMeFragment() != null) {
                getMeFragment().reportPageRetention();
            }
        }
        super.onPause();
        audioManager.onActivityPause();
    }

    /**
     * Maps the current tab tag to its analytics event name. A tag not listed here sends no event.
     * The method runs once after setup and again on every tab change.
     */
    private void trackTabClick() {
        if (tabHost == null) {
            return;
        }
        String cur = tabHost.getCurrentTabTag();
        if ("tab_home".equals(cur)) {
            Analytics.trackEvent(this, "hp_tab_click", null);
        } else if ("tab_break".equals(cur)) {
            Analytics.trackEvent(this, "bhp_tab_click", null);
        } else if ("tab_pay".equals(cur)) {
            Analytics.trackEvent(this, "tabbar_paid_click", null);
        } else if ("tab_subscribe".equals(cur)) {
            Analytics.trackEvent(this, "ccp_tab_click", null);
        } else if ("tab_me".equals(cur)) {
            Analytics.trackEvent(this, "pcp_tab_click", null);
        }
    }

    /**
     * Each request id issued here has a matching case in networkCallBack: 101 config, 102 version
     * check, 104 break types, 105 break recommendations, 107 user info, 111 bridge services, 112
     * patch info.
     */
    private void initServicesAndRequests() {
        PushRecordDao.getInstance().cleanup();

        // startService can throw in some app states. The failure is only printed, so the requests
        // below still go out.
        try {
            startService(new Intent(this, PushMessageService.class));
            startService(new Intent(this, FeedbackRecordSyncService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkManager.getInstance().request(this, 101, null, ApiUrls.CONFIG_URL);
        NetworkManager.getInstance().requestWithParams(this, 102, null, ApiUrls.VERSION_CHECK_URL, null);
        NetworkManager.getInstance().request(this, 104, null, TalkApi.getBreakTypesUrl());// 获取所有分类
        NetworkManager.getInstance().request(this, 105, null, TalkApi.getBreakRecommendUrl());// 获取课间推荐

        // User info is fetched only for a logged-in user whose stored token is empty. IM connects
        // for any logged-in user.
        if (VopenApp.isLoggedIn()) {
            if (TextUtils.isEmpty(UserManager.getUserToken())) {
                NetworkManager.getInstance().request(this, 107, null, ApiUrls.USER_INFO_URL);
            }
            IMManager.getInstance().connect();
        }

        HashMap<String, String> parMap = new HashMap<>();
        parMap.put("pushID", PushDeviceInfo.getDeviceId(this));
        Analytics.trackEvent(this, "idTransform", parMap);

        NetworkManager.getInstance().request(this, 111, null, "https://api.example/special/00858HVP/jsbridge");
        NetworkManager.getInstance().request(this, 112, null, ApiUrls.PATCH_URL_PREFIX + AppUtils.getVersionName(this));

        // 标记patch已更新
        if (AppSettings.hasPatchFile(this) && !AppSettings.isPatchApplied(this)) {
            // Marks the patch as applied once the jar for the current version name exists in the
            // private patchDir, named "patch_" + version name + ".jar". If the file is missing,
            // the flag stays false and the check repeats on the next creation.
            File optimizedDirectoryFile = getDir("patchDir", MODE_PRIVATE);
            File patchfile = new File(optimizedDirectoryFile, "patch_" + AppUtils.getVersionName(this) + ".jar");
            if (patchfile.exists()) {
                AppSettings.setPatchApplied(this, true);
            }
        }

        uploadDeviceInfo();

        // Here the status is requested only on API 23 or higher with both permissions already
        // held. initPushAndPermissions covers the other cases.
        boolean hasExternalStoragePermission = EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean hasReadPhoneStatePermission = EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE);
        if (Build.VERSION.SDK_INT >= 23 && hasExternalStoragePermission && hasReadPhoneStatePermission) {
            requestFireflyStatus();
        }
    }

    /**
     * Cancels any earlier request 106 before issuing a new one, so repeated tab changes do not
     * stack requests. Users who are not logged in get no remind request.
     */
    public void refreshRemind() {
        if (VopenApp.isLoggedIn()) {
            NetworkManager.getInstance().cancel(this, 106);
            String url = AdUrlBuilder.build(ConfigCache.getAdUserId(), ConfigCache.getAdSessionId(), ConfigCache.getAdChannel());
            NetworkManager.getInstance().request(this, 106, null, url);
        }
    }

    /**
     * Asks for status only when local records exist or a pending mark is set. Otherwise there is
     * nothing to report.
     */
    private void requestFireflyStatus() {
        boolean canPush = AppSettings.hasFireflyRecords(VopenApp.appContext) || AppSettings.isFireflyPending(VopenApp.appContext);
        if (canPush) {
            NetworkManager.getInstance().cancel(this, 115);
            NetworkManager.getInstance().request(this, 115, null,
                    FireflyApi.buildStatusRequest(1, UserManager.getUserToken()));
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    /**
     * Every case acts only on response code 200. Any other code is ignored, and cached values keep
     * whatever they held before.
     */
    @Override
    public void networkCallBack(int id, Bundle data, NetResponse response) {
        switch (id) {
            case 101:
                // saveConfig is called even when parsing gives null. The search hint and medal
                // config are updated only for a non-null map.
                if (response.code == 200) {
                    ConfigMap map = response.parse(ConfigMap.class);
                    ConfigCache.saveConfig(map);

                    if (map != null) {
                        if (getHomeFragment() != null) {
                            // 搜索框提示
                            getHomeFragment().setSearchHint(map.searchKeyword);
                        }
                        MedalManager.getInstance().updateConfig(map);
                    }
                }
                break;
            case 102:
                // The dialog needs info.version to compare above the installed version name and
                // info.alertVersion to compare at or above it. Any exception from either
                // comparison skips the dialog without a message.
                if (response.code == 200) {
                    CheckVersionInfo info = response.parse(CheckVersionInfo.class);
                    if (info != null && info.version != null) {
                        String currentVersionName = AppUtils.getVersionName(this);
                        try {
                            int raiseCompare = UpdatePopHelper.compareVersion(info.version, currentVersionName);
                            int alertCompare = UpdatePopHelper.compareVersion(info.alertVersion, currentVersionName);
                            if (raiseCompare > 0 && alertCompare >= 0) {
                                UpdateDialog.show(this, info);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                break;
            case 103:
                if (response.code == 200) {
                    try {
                        // Assigning to a primitive boolean unboxes the parsed value, so a null
                        // result throws. The catch then leaves the VIP status unchanged.
                        boolean isVip = response.parse(Boolean.class);
                        ConfigCache.setVipStatus(isVip);
                    } catch (Exception e) {
                    }
                }
                break;
            case 104:
                if (response.code == 200) {
                    // The anonymous TypeToken subclass keeps the generic List<BreakType> type, so
                    // Gson can build typed elements.
                    Type token = new TypeToken<List<BreakType>>() {
                    }.getType();
                    List<BreakType> list = response.parse(token);
                    ConfigCache.saveBreakTypes(list);
                }
                break;
            case 105:
                if (response.code == 200) {
                    try {
                        // "next" falls back to an empty string when absent. A missing "list" makes
                        // getJSONArray throw, and then nothing is saved, including the loaded
                        // flag.
                        JSONObject json = new JSONObject(response.body.toString());
                        String next = json.optString("next");
                        JSONArray array = json.getJSONArray("list");
                        Type token = new TypeToken<List<BreakInfo>>() {
                        }.getType();
                        List<BreakInfo> breaks = GsonHolder.get().fromJson(array.toString(), token);
                        ConfigCache.saveBreakInfos(breaks);
                        ConfigCache.setBreakNext(next);
                        ConfigCache.setBreakLoaded(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 106:
                if (response.code == 200) {
                    try {
                        // optInt returns 0 for absent keys, so a missing count clears its flag.
                        // For example, {"dynamicsRemind":3} sets dynamics to true and message and
                        // sub to false.
                        JSONObject json = new JSONObject(response.body.toString());
                        int dynamicsRemind = json.optInt("dynamicsRemind");
                        int messageRemind = json.optInt("messageRemind");
                        int subRemind = json.optInt("mySubRemind");
                        ConfigCache.setDynamicsRemind(dynamicsRemind > 0);
                        ConfigCache.setMessageRemind(messageRemind > 0);
                        ConfigCache.setSubRemind(subRemind > 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case 107:
                if (response.code == 200) {
                    UserInfoBean info = response.parse(UserInfoBean.class);
                    VopenApp.saveUserInfo(info);
                }
                break;
            case 108:
                if (response.code == 200) {
                    CustomBtnInfo info = response.parse(CustomBtnInfo.class);
                    ConfigCache.saveCustomBtn(info);
                }
                break;
            // Only the "services" array of the reply is parsed. A missing array throws
            // JSONException and leaves the stored services unchanged.
            case 111:
                if (response.code == 200) {
                    try {
                        JSONObject json = new JSONObject(response.body.toString());
                        JSONArray array = json.getJSONArray("services");
                        Type token = new TypeToken<List<JSBridgeSpecialBean>>() {
                        }.getType();
                        List<JSBridgeSpecialBean> specials = GsonHolder.get().fromJson(array.toString(), token);
                        ConfigCache.saveJsBridgeServices(specials);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 112:
                if (response.code == 200) {
                    PatchInfo patchInfo = response.parse(PatchInfo.class);
                    if (patchInfo != null) {
                        int oldPatchVersion = AppSettings.getPatchVersion(this);
                        // A download starts only when the server patch version is strictly higher
                        // than the stored one. For example, stored 2 and server 3 starts a
                        // download, while server 2 does nothing.
                        if (oldPatchVersion < patchInfo.patchVersion) {
                            VopenApp.getInstance().startPatchDownload(patchInfo.jsUrl, patchInfo.patchVersion);
                        }
                    }
                }
                break;
            // Status 2 clears the local records. Status 3, or any status for a user who is not
            // logged in, sets the pending mark. Because the login check comes before the status-1
            // branch, status 1 for a logged-out user only sets the pending mark. A logged-in user
            // with status 1 triggers request 1116.
            case 115:
                if (response.code == 200) {
                    FireflyStatusBean statusBean = response.parse(FireflyStatusBean.class);
                    if (statusBean == null) {
                        break;
                    }
                    if (statusBean.status == 2) {
                        AppSettings.clearFireflyRecords(VopenApp.appContext);
                    } else if (statusBean.status == 3 || !VopenApp.isLoggedIn()) {
                        if (!AppSettings.isFireflyPending(VopenApp.appContext)) {
                            AppSettings.markFireflyPending(VopenApp.appContext);
                        }
                    } else if (statusBean.status == 1) {
                        if (VopenApp.isLoggedIn()) {
                            String url = ApiUrls.FIREFLY_STATUS_URL + "?status=1";
                            // Request 1116 is issued here only, and its reply is handled in the
                            // next case.
                            NetworkManager.getInstance().request(this, 1116, null, url);
                            AppSettings.markFireflyPending(VopenApp.appContext);
                        }
                    }
                }
                break;
            // Acts only while records still exist. They are cleared before the reply is parsed
            // into FireRecordInfo entries, whose totalNum values are then summed.
            case 1116:
                if (response.code == 200) {
                    if (AppSettings.hasFireflyRecords(VopenApp.appContext)) {
                        AppSettings.clearFireflyRecords(VopenApp.appContext);
                        Type token = new TypeToken<List<FireRecordInfo>>() {

                        }.getType();
                        List<FireRecordInfo> recordList = response.parse(token);
                        int totalNum = 0;
                        for (FireRecordInfo info : recordList) {
                            totalNum += info.totalNum;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCancelled(int id) {
    }

    private View payNewIconLayout;

    /**
     * The home content view is clickable only while home is current, so taps on it scroll home to
     * the top rather than switch tabs. Every change also tracks the click, refreshes reminders and
     * may show the rating dialog.
     */
    @Override
    public void onTabChanged(String tabId) {
        if (homeTabView != null) {
            if (!tabId.equals("tab_home")) {
                homeTabView.setClickable(false);
            } else {
                homeTabView.setClickable(true);
            }
        }

        trackTabClick();
        refreshRemind();

        /* 弹出应用市场引导 */
        showRatingPopup(tabId);

        //付费tab图标栏切换
        if ("tab_pay".equals(tabHost.getCurrentTabTag())) {
            ConfigCache.markPayTabVisited();
            updatePayIconVisibility();
        }
    }

    /**
     * EventBus calls methods with this name on the main thread, so views can be touched here.
     * Event types not listed are ignored.
     */
    public void onEventMainThread(EventMessage2 msg) {
        switch (msg.type) {
            case TIMELINE:
            case MESSAGE:
            case DOWNLOAD:
            case NOTIFICATION:
            case FEEDBACK:
                updateNewMsgBadge();
                break;
        }
    }

    /**
     * The badge shows when any of these holds: a positive download count, any of the three remind
     * flags from request 106, or unfinished database downloads. It hides only when all of them are
     * false. Nothing happens until the me tab has been added.
     */
    public void updateNewMsgBadge() {
        if (newMsgIcon != null) {

            boolean showMsgDot = ConfigCache.hasDynamicsRemind();
            boolean showSysDot = ConfigCache.hasMessageRemind();
            boolean showSubDot = ConfigCache.hasSubRemind();
            boolean showDownloadingDot = DbManager.getInstance().getUnfinishedCount() > 0;

            // message center badge
            boolean showDot = downloadCount > 0 || showMsgDot || showSysDot || showSubDot || showDownloadingDot;
            if (showDot) {
                newMsgIcon.setVisibility(View.VISIBLE);
            } else {
                newMsgIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The constructor runs on the caller's thread. It cancels any unfinished earlier task and
     * records itself as countTask, so at most one count result is delivered at a time.
     */
    class DownloadCountTask extends AsyncTask<Void, Void, Integer> {
        public DownloadCountTask() {
            if (countTask != null
                    && countTask.getStatus() != AsyncTask.Status.FINISHED) {
                countTask.cancel(true);
            }
            countTask = this;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int count = 0;

            // doInBackground runs off the main thread, so the database query does not block the
            // UI.
            List<?> list = DownloadDao.query(HomeActivity.this, false);
            count = list.size();

            return count;
        }

        @Override
        protected void onPostExecute(Integer result) {
            onCountLoaded(result);
        }

        /**
         * A null result counts as 0. The DOWNLOAD event loops back through onEventMainThread into
         * updateNewMsgBadge, which then reads downloadCount.
         */
        protected void onCountLoaded(Integer result) {
            downloadCount = result == null ? 0 : result;
            EventBus.getDefault().post(new EventMessage2(EventMessage2.EventType.DOWNLOAD, downloadCount));
            countTask = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results to the share manager only while ShareManager.instance is set, so share
        // flows started from this screen receive their result.
        if (ShareManager.instance != null) {
            ShareManager.instance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        long timeBetweenBackPresses = System.currentTimeMillis() - lastBackPressTime;
        lastBackPressTime = System.currentTimeMillis();

        // A second press within 2000 ms exits. For example, a previous press at 9000 and a new one
        // at 10500 gives 1500, so the activity exits, while a gap of 2500 only shows the toast
        // again. A gap of exactly 2000 also exits.
        if (timeBetweenBackPresses > 2000) {
            ToastUtil.show(R.string.exit_toast);
        } else {
            super.onBackPressed();
            StatLifecycle.onExit(this);
        }
    }

    /**
     * Looks the fragment up by its tab tag. A null result is not cached, so later calls retry
     * until the tab's fragment has been added.
     */
    private HmMainFragment getHomeFragment() {
        if (homeFragment == null) {
            homeFragment = (HmMainFragment) getSupportFragmentManager().findFragmentByTag("tab_home");
        }
        return homeFragment;
    }

    private PersonalCenterFragment getMeFragment() {
        if (personalFragment == null) {
            personalFragment = (PersonalCenterFragment) getSupportFragmentManager().findFragmentByTag("tab_me");
        }
        return personalFragment;
    }

    public void onHomeTabReselected() {
        if (getHomeFragment() != null) {
            getHomeFragment().scrollToTopAndRefresh();
        }
    }

    /**
     * Removes whatever fragment sits in id_fragment_container and returns true, or returns false
     * when the container is empty. Closing the subscribe chooser this way also marks it done.
     */
    public boolean dismissTopFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.id_fragment_container);
        if (f != null) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.remove(f);
            beginTransaction.commit();
            if (f instanceof SubscribeChooseFragment) {
                // 订阅选择关闭标志置位
                ConfigCache.setSubscribeChooseDone(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Skipped when AppSettings says not to show it, or when the new tab is home. The dialog's
     * button clicks are not sent at once: countTabEvent holds them until the next onResume.
     */
    private void showRatingPopup(String curTabId) {
        if (!AppSettings.shouldShowRating(this) || "tab_home" == curTabId) {
            return;
        }
        Analytics.trackEvent(this, "pop_appearNumber", null);
        DialogUtil.show(this, new DialogUtil.RatingListener() {
            @Override
            public void onMarkStar() {
                countTabEvent("pop_markStar_click");
            }

            @Override
            public void onJumpStore() {
                countTabEvent("pop_jumpStore_click");
            }

            @Override
            public void onJumpFeedback() {
                countTabEvent("pop_jumpFeedback_click");
            }

            @Override
            public void onClose() {
                countTabEvent("pop_shutDown_click");
            }
        });

        // Marked right after the dialog is shown, whatever the user then picks.
        AppSettings.markRatingShown(this);
    }

    /**
     * Click counts per event name, waiting to be sent by flushPendingStats.
     */
    private HashMap<String, Integer> pendingStats = new HashMap<>();

    /**
     * Each call adds one to the count for the name. For example, two star clicks leave
     * "pop_markStar_click" mapped to 2.
     */
    private void countTabEvent(String statsType) {
        if (pendingStats.containsKey(statsType)) {
            int value = pendingStats.get(statsType);
            pendingStats.put(statsType, new Integer(++value));
        } else {
            pendingStats.put(statsType, new Integer(1));
        }
    }

    /**
     * Sends one trackEvent per counted click, then empties the map. For example,
     * {"pop_markStar_click":2} produces two calls. Since the map is cleared, the same clicks are
     * never sent twice.
     */
    private void flushPendingStats() {
        for (String key : pendingStats.keySet()) {
            int count = pendingStats.get(key);
            for (int i = 0; i < count; i++) {
                Analytics.trackEvent(this, key, null);
            }
        }
        pendingStats.clear();
    }

    /**
     * Each name/value pair becomes a one-key object in a JSON array. The array text is
     * Base64-encoded and posted with the push device id as request 113. The uploaded flag is set
     * as soon as the request is issued, before any reply arrives.
     */
    private void uploadDeviceInfo() {
        // 设备信息只收集一次
        if (ConfigCache.isDeviceInfoUploaded()) {
            return;
        }

        List<CommentNavigator.NameValue> deviceInfos = CommentNavigator.collect(this, false);
        JSONArray jsonArray = new JSONArray();
        for (CommentNavigator.NameValue info : deviceInfos) {
            JSONObject item = new JSONObject();
            try {
                item.put(info.name, info.value);
                jsonArray.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", PushDeviceInfo.getDeviceId(this));
        map.put("jsonString", new String(Base64Utils.encode(jsonArray.toString().getBytes())));
        NetworkManager.getInstance().requestPost(this, 113, null, ApiUrls.DEVICE_INFO_URL, map, null);
        ConfigCache.markDeviceInfoUploaded();
    }

    public void initPushAndPermissions() {
        boolean hasExternalStoragePermission = EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean hasReadPhoneStatePermission = EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE);
        // By operator order, a missing phone-state permission triggers the request on every API
        // level, while a missing storage permission does so only from API 23. Push registration
        // happens only when the permissions are granted or already held. Firefly status is
        // requested in every branch.
        if ((Build.VERSION.SDK_INT >= 23 && !hasExternalStoragePermission) || !hasReadPhoneStatePermission) {
            requestSDCardPermission(new BaseActivity2.PermissionCallback() {
                @Override
                public void granted() {
                    PushManager2.register(VopenApp.appContext);
                    requestFireflyStatus();
                }

                @Override
                public void ungranted() {
                    requestFireflyStatus();
                }
            });
        } else {
            PushManager2.register(VopenApp.appContext);
            requestFireflyStatus();
        }

    }

    private void copyPushIdToClipboard() {

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Below API 11 the older text-only clipboard call is used. From 11 on, a ClipData with
            // a plain-text label is set.
            if (Build.VERSION.SDK_INT < 11) {
                clipboard.setText(PushIdHelper.getPushId(this));
            } else {
                ClipData clip = ClipData.newPlainText("label", PushIdHelper.getPushId(this));
                clipboard.setPrimaryClip(clip);
            }
        }
    }

    /**
     * Called at start and after the pay tab is visited, so the new-icon layout follows the cached
     * hidden flag.
     */
    private void updatePayIconVisibility() {
        boolean hide = ConfigCache.isPayIconHidden();
        if (payNewIconLayout != null) {
            payNewIconLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void login(String userToken, String userName, int thirdPartyType, android.os.Bundle extBundle) {
        // The medal check runs only for login type 24. Other login types do nothing here.
        if (thirdPartyType == 24) {
            MedalManager.getInstance().checkMedal();
        }
    }

    @Override
    public void logout() {
    }

    public void showTopGuide() {
        Analytics.trackEvent(VopenApp.appContext, "minuteguide_view_click", null);
        bottomHideTab.setVisibility(View.VISIBLE);
        // Inflated with the application context and added straight to the window's decor view, so
        // it covers the whole screen width above the content. Its height comes from
        // top_guide_height. Tapping the guide or the bottom cover calls hideGuide.
        topGuideView = View.inflate(getApplicationContext(), R.layout.home_top_guide, null);
        guideContainer = (RelativeLayout)topGuideView.findViewById(R.id.container_rl);
        guideContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide();
            }
        });
        guideParent = (FrameLayout) getWindow().getDecorView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.top_guide_height));
        topGuideView.setLayoutParams(lp);
        guideParent.addView(topGuideView);
    }

    public void showBottomGuide() {
        // The shown flag is set before the delayed show. The guide is therefore tried at most
        // once, even if the show fails.
        if (AppSettings.isBottomGuideShown(getApplicationContext())) {
            return;
        }
        AppSettings.markBottomGuideShown(getApplicationContext());
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs 1500 ms later, when the activity may have saved its state or finished.
                    // Any exception from show is swallowed so the app keeps running.
                    BottomGuideFragment.newInstance().show(getSupportFragmentManager(), "BottomGuideFragment");
                } catch (Exception e) {
                }
            }
        }, 1500);
    }

    /**
     * guideParent is set in the same call that creates topGuideView, so it is non-null whenever
     * the view is. The cover view is hidden in either case.
     */
    public void hideGuide() {
        if(topGuideView != null) {
            guideParent.removeView(topGuideView);
        }
        if(bottomHideTab.getVisibility() != View.GONE){
            bottomHideTab.setVisibility(View.GONE);
        }
    }

    public String getCurrentTabTag(){
        return tabHost.getCurrentTabTag();
    }

    /**
     * Shows the bottom guide only when it has never been shown and AppSettings currently allows
     * it.
     */
    public void checkBottomGuide(){
        if(!AppSettings.isBottomGuideShown(getApplicationContext()) && AppSettings.shouldShowBottomGuide(getApplicationContext())){
            showBottomGuide();
        }
    }
}
