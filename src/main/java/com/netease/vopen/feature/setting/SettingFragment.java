/*
 * Builds and runs a settings screen. It inflates its layout once, sends every row's click to one
 * dispatcher, and shows stored preferences in switches and labels: playback and download without
 * Wi-Fi, auto picture-in-picture, and the alarm time. Rows that depend on login are set when the
 * view is first built and then toggled by LoginManager login and logout callbacks; those callbacks
 * and EventBus are registered in onCreate, a logout broadcast receiver in onActivityCreated, and
 * all three are released in onDestroy. Cache size scans and cache clearing run off the main thread
 * in two AsyncTask inner classes, which share the cacheSizeTask and cacheClearTask fields as busy
 * markers.
 */
package com.netease.vopen.feature.setting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.awakening.music.AudioManager;
import com.netease.vopen.R;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.event.MessageEvent2;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.alarm.AlarmPrefs;
import com.netease.vopen.feature.alarm.AlarmSettingActivity;
import com.netease.vopen.feature.download.setting.DownloadSettingActivity;
import com.netease.vopen.feature.feedback.FeedbackNewActivity;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.feature.login.AccountBindActivity;
import com.netease.vopen.feature.login.LogoutAccountActivity;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.freeflow.util.FreeFlowUrlHelper;
import com.netease.vopen.freeflow.nmc.ui.NABrowserActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.storage.StorageUtils;
import com.netease.vopen.view.SlideSwitch;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toast.ToastStyle;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 设置
 */

public class SettingFragment extends BaseFragment implements View.OnClickListener, LoginListener {
    /**
     * Log tag, used when computeCacheSize fails.
     */
    private static final String TAG = SettingFragment.class.getSimpleName();

    /**
     * Takes no arguments; all state is built later, in onCreate and onCreateView.
     */
    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    /**
     * Application singleton, set on the first view build; used to start or pause downloads and to
     * supply the executor for size scans.
     */
    private VopenApplicationLike app;
    private View rootView;
    private LinearLayout msgCenterLayout;
    private LinearLayout personalLayout;
    private LinearLayout audioAlarmLayout;
    private View sysPushSettingLayout;
    private SlideSwitch autoPipSwitch;
    private SlideSwitch watchNoWifiSwitch;
    private SlideSwitch downloadNoWifiSwitch;
    private LinearLayout cleanCacheLayout;
    private LinearLayout downloadManagerLayout;
    private TextView cleanNumText;
    private TextView alarmTimeText;
    private LinearLayout feedbackLayout;
    private LinearLayout protocolLayout;
    private LinearLayout privacyLayout;
    private LinearLayout aboutLayout;
    private LinearLayout logoffLayout;
    private LinearLayout sdkPrivacyLayout;
    private LinearLayout childPrivacyLayout;
    private LinearLayout npsManagerLayout;
    private ImageView newMsgImage;
    private TextView logoutText;

    private LinearLayout infoContentLayout = null;
    private LinearLayout editMsgLayout = null;
    private TextView userNameText = null;
    private LinearLayout accountBindLayout = null;


    private View freeCardManagerLayout;
    private TextView freeCardManagerText;


    private View pipSettingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister calls in onDestroy; without them both registries would keep
        // holding this fragment after it is destroyed.
        LoginManager.getInstance().register(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached for the fragment's lifetime, so initViews and setListeners
        // run only once and the rows keep their state when the view is requested again.
        if (rootView == null) {
            app = VopenApplicationLike.getInstance();
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);
            initViews();
            setListeners();
        }
        // A cached view can still be attached to the previous container, and adding a child that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    private void initViews() {
        msgCenterLayout = rootView.findViewById(R.id.ll_msg_center);
        personalLayout = rootView.findViewById(R.id.ll_personal);
        watchNoWifiSwitch = rootView.findViewById(R.id.swith_watch_nowifi);
        downloadNoWifiSwitch = rootView.findViewById(R.id.swith_download_nowifi);
        cleanCacheLayout = rootView.findViewById(R.id.ll_clean_cache);
        downloadManagerLayout = rootView.findViewById(R.id.ll_download_manager);
        cleanNumText = rootView.findViewById(R.id.tv_clean_num);
        feedbackLayout = rootView.findViewById(R.id.ll_feedback);
        protocolLayout = rootView.findViewById(R.id.setting_protocol);
        privacyLayout = rootView.findViewById(R.id.setting_privacy);
        sdkPrivacyLayout = rootView.findViewById(R.id.sdk_setting_privacy);
        childPrivacyLayout = rootView.findViewById(R.id.setting_child_privacy);
        newMsgImage = rootView.findViewById(R.id.new_msg);
        aboutLayout = rootView.findViewById(R.id.ll_setting_about);
        logoffLayout = rootView.findViewById(R.id.ll_setting_logoff);
        npsManagerLayout = rootView.findViewById(R.id.ll_nps_manager);
        logoutText = rootView.findViewById(R.id.tv_logout);
        audioAlarmLayout = rootView.findViewById(R.id.ll_audio_alarm);
        alarmTimeText = rootView.findViewById(R.id.tv_alarm_time);
        editMsgLayout = rootView.findViewById(R.id.edit_msg);
        infoContentLayout = rootView.findViewById(R.id.info_content);
        userNameText = rootView.findViewById(R.id.user_name);
        sysPushSettingLayout = rootView.findViewById(R.id.sys_push_setting);
        accountBindLayout = rootView.findViewById(R.id.account_bind);

        freeCardManagerLayout = rootView.findViewById(R.id.ll_free_card_manager);
        freeCardManagerText = rootView.findViewById(R.id.ll_free_card_manager_tv);

        pipSettingLayout = rootView.findViewById(R.id.pip_setting_layout);
        // Picture-in-picture needs API 26 (O), so the row is hidden on older systems.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            pipSettingLayout.setVisibility(View.GONE);
        } else {
            pipSettingLayout.setVisibility(View.VISIBLE);
        }
        autoPipSwitch = rootView.findViewById(R.id.switch_auto_pip);
        // The switch starts from the stored value, and each change is written straight to
        // AppSettings with no confirmation step.
        autoPipSwitch.setCheckedImmediately(AppSettings.isAutoPipPlay(getContext()));
        autoPipSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onStateChanged(boolean on) {
                if (on) {
                    AppSettings.setAutoPipPlay(getContext(), true);
                } else {
                    AppSettings.setAutoPipPlay(getContext(), false);
                }
            }
        });
    }


    private void setListeners() {
        accountBindLayout.setOnClickListener(this);
        editMsgLayout.setOnClickListener(this);
        npsManagerLayout.setOnClickListener(this);
        msgCenterLayout.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        // The size label stays hidden until the first CacheSizeTask result arrives; showCacheSize
        // makes it visible.
        cleanNumText.setVisibility(View.INVISIBLE);
        downloadManagerLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        sdkPrivacyLayout.setOnClickListener(this);
        childPrivacyLayout.setOnClickListener(this);
        logoffLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        audioAlarmLayout.setOnClickListener(this);
        sysPushSettingLayout.setOnClickListener(this);
        freeCardManagerLayout.setOnClickListener(this);
        // 是否登录
        boolean isLogin = LoginHelper.isLogin();
        // These two entries are set from the login state only when the view is first built. The
        // login callback shows them and the logout callback hides them again.
        if (!isLogin) {
            logoutText.setVisibility(View.GONE);
            logoffLayout.setVisibility(View.GONE);
        } else {
            logoutText.setVisibility(View.VISIBLE);
            logoffLayout.setVisibility(View.VISIBLE);
        }

        aboutLayout.setOnClickListener(this);
        watchNoWifiSwitch.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void onStateChanged(boolean on) {
                // If the reported state already matches the stored setting, nothing is done, so no
                // dialog or pause runs for a value that is already saved.
                if (on == AppSettings.isPlay2g3g(getActivity())) {
                    return;
                }
                // Turning on asks for confirmation through showPlayDialog; turning off while on
                // mobile data pauses audio, because playback over mobile data is no longer
                // allowed.
                if (on) {
                    showPlayDialog();
                } else {
                    if (NetworkUtil2.isMobileNetwork()) {
                        AudioManager.getInstance().pause();
                    }
                }
                // Saved as soon as the switch moves, before the play dialog is answered; the
                // dialog's cancel path only moves the switch back.
                AppSettings.setPlay2g3g(getActivity(), on);
            }
        });

        downloadNoWifiSwitch.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void onStateChanged(boolean on) {
                if (on == AppSettings.isDownload2g3g(getActivity())) {
                    return;
                }
                // Unlike the playback switch, turning this one on saves nothing here:
                // showDownloadDialog stores true on confirm or false on cancel. Turning it off
                // saves false at once and pauses downloads if the device is on mobile data.
                if (on) {
                    showDownloadDialog();
                } else {
                    OpenEventRecorder.trackEvent(getActivity(), "pcp_onlineCache_off", null);
                    AppSettings.setDownload2g3g(getActivity(), on);
                    if (NetworkUtil2.isMobileNetwork()) {
                        app.pauseDownload();
                    }
                }
            }
        });
        // The new-message dot starts from the stored feedback flag; later changes arrive through
        // onEventMainThread.
        newMsgImage.setVisibility(AppCache.isStoreFeedbackUpdated() ? View.VISIBLE : View.GONE);

        // Fills the user name block from the current login state.
        updateLoginState();

        freeCardManagerLayout.setVisibility(View.GONE);
    }


    /**
     * Called from onActivityCreated and undone in onDestroy through unregisterLogoutReceiver.
     */
    private void registerLogoutReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.logout.account.finish");
        // The permission argument limits delivery to senders that hold that permission.
        getActivity().registerReceiver(logoutReceiver, filter, "com.netease.vopen.permission.RECEIVE_MSG", null);
    }

    private void unregisterLogoutReceiver() {
        getActivity().unregisterReceiver(logoutReceiver);
    }

    /**
     * When the logout-finish action arrives, the hosting activity is closed.
     */
    BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().finish();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        registerLogoutReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A scan starts only if neither a scan nor a clear is running. Each task's constructor
        // sets its field, so the fields work as busy flags, and a finished clear starts its own
        // rescan.
        if (cacheSizeTask == null && cacheClearTask == null) {
            // executeOnExecutor exists only from API 11, so older systems fall back to execute.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                new CacheSizeTask().executeOnExecutor(VopenApplicationLike.getExecutor());
            } else {
                new CacheSizeTask().execute();
            }
        }

        // Both switches are re-read on every resume, so they match the stored values even though
        // the view itself is built only once.
        watchNoWifiSwitch.setCheckedImmediately(AppSettings.isPlay2g3g(getActivity()));
        downloadNoWifiSwitch.setCheckedImmediately(AppSettings.isDownload2g3g(getActivity()));

        // The stored millisecond time is formatted in the default time zone as month, day, hour
        // and minute; a time of 7:30 on March 5 shows as 03月05日 07:30. When the alarm is off, a
        // fixed not-enabled label is shown instead.
        if (AlarmPrefs.isAlarmOn()) {
            Calendar date = Calendar.getInstance(TimeZone.getDefault());
            date.setTimeInMillis(CacheStore.getAlarmTime());
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
            alarmTimeText.setText(format.format(date.getTime()));
        } else {
            alarmTimeText.setText("未开启");
        }
    }

    /**
     * Confirmation for downloading over mobile data. On confirm it records the event, starts
     * downloads at once if on mobile data, and stores true; on cancel it resets the switch and
     * stores false.
     */
    private void showDownloadDialog() {
        DialogTool.showConfirmDialogByResIds(getActivity(), R.string.setting_dialog_title,
                R.string.setting_dialog_download_msg, R.string.open,
                R.string.cancel, new DialogTool.OnSureCancelListener() {

                    @Override
                    public void onSure(Dialog dialog) {
                        OpenEventRecorder.trackEvent(getActivity(), "pcp_onlineCache_on", null);
                        if (NetworkUtil2.isMobileNetwork()) {
                            app.startDownload();
                        }
                        AppSettings.setDownload2g3g(getActivity(), true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        // The switch is reset and the flag is written false, so both agree even if
                        // the listener already ran.
                        downloadNoWifiSwitch.setCheckedImmediately(false);
                        AppSettings.setDownload2g3g(getActivity(), false);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * On confirm only the event is recorded, since the switch listener has already stored the
     * value; on cancel the switch is moved back with setState(false).
     */
    private void showPlayDialog() {
        DialogTool.showConfirmDialogByResIds(getActivity(), R.string.setting_dialog_title,
                R.string.setting_dialog_play_msg, R.string.open,
                R.string.cancel, new DialogTool.OnSureCancelListener() {

                    @Override
                    public void onSure(Dialog dialog) {
                        OpenEventRecorder.trackEvent(getActivity(), "pcp_onlinePlay_on", null);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        watchNoWifiSwitch.setState(false);
                        dialog.dismiss();
                    }
                });
    }

    private void showClearCacheDialog() {

        DialogTool.showConfirmDialogByResIds(getActivity(), R.string.clean_cache_title,
                R.string.clean_cache_msg, R.string.clean,
                R.string.cancel, new DialogTool.OnSureCancelListener() {

                    @Override
                    public void onSure(Dialog dialog) {
                        // If a scan or clear is already running, clearing is skipped, but the
                        // event is still recorded and the dialog still closes.
                        if (cacheSizeTask == null && cacheClearTask == null) {
                            // Runs with plain execute, unlike the size scans, which use the
                            // application executor.
                            new ClearCacheTask().execute();
                        }
                        OpenEventRecorder.trackEvent(getActivity(), "pcp_wipeCache_click", null);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Single handler for every row registered in setListeners; unmatched ids fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.ll_msg_center://消息中心
                GalaxyBean entity = GalaxyBean.obtain();
                entity.setColumn("我的");
                PushHistoryActivity.start(getActivity(), entity);
                OpenEventRecorder.trackEvent(getActivity(), "sp_pushHistory_click", null);
                break;
            case R.id.ll_personal://个性推荐
                // The report is wrapped in a try block so an exception while reporting cannot stop
                // the page from opening.
                try {
                    ENTRYXBean entry = new ENTRYXBean();
                    entry.tag = "课程定推设置";
                    entry._pt = "设置";
                    entry._pm = "个性化设置";
                    GalaxyReporter.reportEntryx(entry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BrowserActivity.start(getContext(), ApiEndpoints.PERSONALISE_PUSH_SWITCH_URL);
                break;
            case R.id.ll_audio_alarm://课程定时
                AlarmSettingActivity.start(getActivity());
                OpenEventRecorder.trackEvent(getActivity(), "sp_reminder_click", null);
                break;
            case R.id.ll_clean_cache://清除缓存
                showClearCacheDialog();
                break;
            case R.id.ll_download_manager://下载管理
                DownloadSettingActivity.startActivity(getActivity());
                break;
            case R.id.ll_feedback://意见反馈
                FeedbackNewActivity.startActivity(getContext());
                OpenEventRecorder.trackEvent(getActivity(), "pcp_feedback_click", null);
                break;
            case R.id.ll_setting_about://关于我们
                AboutActivity.startActivity(getActivity());
                OpenEventRecorder.trackEvent(getActivity(), "psp_about_click", null);
                break;
            // Started with the application context rather than the hosting activity.
            case R.id.sys_push_setting:
                PushSettingActivity.startActivity(VopenApplicationLike.context());
                break;
            case R.id.ll_setting_logoff://注销账号
                LogoutAccountActivity.start(getContext());
                break;
            case R.id.setting_privacy:
                LegalRulesViewHolder.openPrivacyPolicy();
                break;
            case R.id.setting_protocol:
                LegalRulesViewHolder.openServiceAgreement(true);
                break;
            case R.id.tv_logout: // 退出登录
                // Asks before logging out. On confirm it calls doLogout, records the click, logs
                // the app exit and closes the dialog; the returned dialog is shown here.
                DialogTool.showCloseableDialog(getActivity(), "确定要退出当前账号吗？", null, "确定",
                        "取消", new DialogTool.OnSureCancelListener() {

                            @Override
                            public void onSure(Dialog dialog) {
                                doLogout();
                                OpenEventRecorder.trackEvent(getActivity(), "pcp_logout_click", null);
                                StatisticsApi.logAppExit();
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.sdk_setting_privacy:
                LegalRulesViewHolder.openSdkList();
                break;
            case R.id.setting_child_privacy:
                LegalRulesViewHolder.openChildPrivacyPolicy();
                break;
            case R.id.ll_nps_manager:
                NPSActivity.start(getActivity());
                break;
            case R.id.edit_msg:
                UserInfoActivity.start(getActivity());
                break;
            case R.id.account_bind://账号绑定
                AccountBindActivity.start(VopenApplicationLike.context());
                break;
            case R.id.ll_free_card_manager:
                // The target URL is built from the cached raw config map.
                String configJsonStr = AppCache.getRawConfigMap();
                String webUrl = FreeFlowUrlHelper.buildUrl(getActivity(), configJsonStr, 2);

                NABrowserActivity.start(getActivity(), webUrl, getActivity().getResources().getString(R.string.setting_free_card), false);
                break;
            default:
                break;
        }
    }

    /**
     * Records the event, logs out through LoginHelper and shows a toast; the rows change in the
     * logout callback.
     */
    private void doLogout() {
        // 退出账号
        OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "login_shutdown", null);
        LoginHelper.logout();
        ToastUtil.showShortToast(R.string.my_logout_toast);
    }

    @Override
    public void onDestroy() {
        // Releases the three registrations made in onCreate and onActivityCreated.
        super.onDestroy();
        LoginManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        unregisterLogoutReceiver();
    }

    /**
     * Removes cached files in the background and then starts a fresh size scan. The constructor
     * marks clearing as busy, and the marker is cleared in onCacheCleared.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        public ClearCacheTask() {
            cacheClearTask = this;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            deleteRecursively(new File(AppEnvironment.tempPicDir));
            // getActivity() returns null once the fragment is detached during background work; in
            // that case the external cache directory is left alone.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 && getActivity() != null) {
                deleteRecursively(getActivity().getExternalCacheDir());
            }
            return null;
        }

        /**
         * Works one level deep. Plain files directly under root are deleted; of the
         * subdirectories, only one named TMP_IMG_DIR is removed, with all of its contents. For
         * example, root containing a.jpg, TMP_IMG_DIR/ and other/ loses a.jpg and TMP_IMG_DIR, but
         * other/ stays. A null or missing root returns at once.
         */
        private void deleteRecursively(File root) {
            if (root == null || !root.exists()) {
                return;
            }
            if (root.isDirectory()) {
                File[] files = root.listFiles();
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    } else {
                        if (file.getName().equals("TMP_IMG_DIR")) {
                            StorageUtils.deleteRecursively(file);
                        }
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            onCacheCleared(result);
        }

        /**
         * Shows the success toast only while attached, then starts a rescan unless one is already
         * running.
         */
        protected void onCacheCleared(Void result) {
            if (getActivity() != null) {
                LoadingDialog.make(getActivity(), R.string.clean_cache_success, ToastStyle.SUCCESS).show();
            }

            // update cache size
            if (cacheSizeTask == null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    new CacheSizeTask().executeOnExecutor(app.getExecutor());
                } else {
                    new CacheSizeTask().execute();
                }
            }

            // Cleared after the rescan is started, so onResume's check sees a task running the
            // whole time.
            cacheClearTask = null;
        }
    }

    /**
     * Computes the total size of the two cache locations in the background and shows it in the
     * size label. The constructor marks a scan as busy.
     */
    class CacheSizeTask extends AsyncTask<Void, Void, String> {

        public CacheSizeTask() {
            cacheSizeTask = this;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            return computeCacheSize();
        }

        /**
         * Adds up the picture temp directory and, while attached, the external cache directory. If
         * either call throws, the error is logged and the partial sum is still formatted: 2 MB
         * plus 3 MB gives the formatted string for 5 MB.
         */
        protected String computeCacheSize() {
            long size = 0;
            try {
                size += StorageUtils.getFolderSize(new File(AppEnvironment.tempPicDir));
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 && getActivity() != null) {
                    File externalCacheDir = getActivity().getExternalCacheDir();
                    if (externalCacheDir != null) {
                        size += StorageUtils.getFolderSize(externalCacheDir);
                    }
                }
            } catch (Exception e) {
                UiLog.logDebug(TAG, "获取缓存大小出错！");
            }

            return StorageUtils.formatSize(size);
        }

        @Override
        protected void onPostExecute(String result) {
            showCacheSize(result);
        }

        protected void showCacheSize(String result) {
            // The label is touched only while the fragment is attached, but the busy flag is
            // cleared either way so the next resume can rescan.
            if (getActivity() != null) {
                cleanNumText.setVisibility(View.VISIBLE);
                cleanNumText.setText(result);
            }
            cacheSizeTask = null;
        }
    }

    /**
     * Busy markers shared by onResume, the clear dialog and both tasks. They are set in task
     * constructors, which run in onResume and onCacheCleared, and cleared in the post-execute
     * paths.
     */
    private CacheSizeTask cacheSizeTask = null;
    private ClearCacheTask cacheClearTask = null;

    /**
     * Login callback: shows the logout and account-cancel rows and refreshes the user name block.
     */
    @Override
    public void login(String type, String name, int code, Bundle msg) {
        logoutText.setVisibility(View.VISIBLE);
        logoffLayout.setVisibility(View.VISIBLE);
        updateLoginState();
    }

    /**
     * Logout callback: hides the same two rows and the user name block.
     */
    @Override
    public void logout() {
        logoutText.setVisibility(View.GONE);
        logoffLayout.setVisibility(View.GONE);
        updateLoginState();
    }

    /**
     * Reads the login state on each call; when logged in it shows the info block with the current
     * user name.
     */
    private void updateLoginState() {
        if (LoginHelper.isLogin()) {
            infoContentLayout.setVisibility(View.VISIBLE);
            userNameText.setText(LoginUserInfo.getUserName());
        } else {
            infoContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread. A FEEDBACK event carries
     * a boolean in data that shows or hides the dot; other event types are ignored.
     */
    public void onEventMainThread(MessageEvent2 event) {
        if (event.type == MessageEvent2.Type.FEEDBACK) {
            newMsgImage.setVisibility((boolean) event.data ? View.VISIBLE : View.GONE);
        }
    }
}
