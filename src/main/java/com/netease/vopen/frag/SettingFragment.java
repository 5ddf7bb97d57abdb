/*
 * Builds the settings screen. The view tree is inflated once and reused across view recreation,
 * and one click handler opens other screens or dialogs for each row. Two slide switches mirror
 * stored network preferences. Two background tasks compute and clear the cache; each one stores
 * itself in a field when it is constructed and clears that field when it finishes, so the fields
 * guard against overlapping runs. Login-manager callbacks and EventBus feedback events update the
 * account row, the logout button and the new-message badge; both listeners are registered in
 * onCreate and removed in onDestroy.
 */
package com.netease.vopen.frag;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.activity.AboutActivity;
import com.netease.vopen.activity.DownloadSettingActivity;
import com.netease.vopen.activity.FeedbackActivityNew;
import com.netease.vopen.activity.NPSActivity;
import com.netease.vopen.activity.PushHistoryActivity;
import com.netease.vopen.activity.PushSettingActivity;
import com.netease.vopen.activity.UserInfoActivity;
import com.netease.vopen.alarm.AlarmSettingActivity;
import com.netease.vopen.alarm.AlarmSettings;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.constants.AppConstants;
import com.netease.vopen.event.EventMessage2;
import com.netease.vopen.freeflow.nmc.ui.NABrowserActivity;
import com.netease.vopen.login.AccountBindActivity;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.storage.prefs.ConfigCache;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.storage.StorageUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.SlideSwitch;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toast.ToastStyle;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SettingFragment extends BaseFragment implements View.OnClickListener, LoginListener {

    /**
     * Log tag, used when computing the cache size fails.
     */
    private final static String TAG = SettingFragment.class.getSimpleName();
    /**
     * Its visibility comes from the cached new-message flag at setup, and from FEEDBACK events
     * after that.
     */
    private ImageView newMsgBadge;

    // 账号信息
    private LinearLayout infoContent = null;
    private LinearLayout editMsg = null;
    private TextView userName = null;

    // 帐号绑定
    private LinearLayout accountBind = null;

    // 消息推送
    private LinearLayout msgCenter;
    private View sysPushSetting;

    // 开关按钮
    private SlideSwitch watchNoWifiSwitch;
    private SlideSwitch downloadNoWifiSwitch;

    private LinearLayout cleanCache;
    private LinearLayout downloadManager;
    private LinearLayout audioAlarm;

    // 清理缓存
    private TextView cleanNumText;

    // 意见反馈
    private LinearLayout feedback;

    // 关于
    private LinearLayout settingAbout, npsManager;

    private TextView logoutText;

    private VopenApp vopenApp;

    private View rootView;

    private TextView alarmTimeText;

    /**
     * Non-null while a size computation is running; the task's constructor sets it and its
     * onPostExecute clears it.
     */
    private CacheSizeTask cacheSizeTask = null;
    /**
     * Non-null while a cache clear is running; set and cleared the same way as cacheSizeTask, and
     * checked together with it before any new task starts.
     */
    private ClearCacheTask clearCacheTask = null;

    /**
     * Hidden unless the cached free-card status equals 1.
     */
    private View freeCardManager;
    private TextView freeCardManagerText;

    public static SettingFragment newInstance() {
        SettingFragment settingFragment = new SettingFragment();
        return settingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed again in onDestroy; the registration is tied to the fragment rather than to its
        // view.
        LoginManager.getInstance().addListener(this);
        // Lets onEventMainThread receive EventMessage2 posts until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and wiring happen only on the first call; later calls reuse the same tree and
        // keep its listeners.
        if (rootView == null) {
            vopenApp = VopenApp.getInstance();
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);
            bindViews();
            setupViews();
        }
        // A reused rootView may still be attached to the previous container, and Android throws
        // when a view that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    /**
     * Looks up each widget once; must run before setupViews, which dereferences these fields.
     */
    private void bindViews() {
        msgCenter = (LinearLayout) rootView.findViewById(R.id.ll_msg_center);
        watchNoWifiSwitch = (SlideSwitch) rootView.findViewById(R.id.swith_watch_nowifi);
        downloadNoWifiSwitch = (SlideSwitch) rootView.findViewById(R.id.swith_download_nowifi);
        cleanCache = (LinearLayout) rootView.findViewById(R.id.ll_clean_cache);
        downloadManager = (LinearLayout) rootView.findViewById(R.id.ll_download_manager);
        cleanNumText = (TextView) rootView.findViewById(R.id.tv_clean_num);
        feedback = (LinearLayout) rootView.findViewById(R.id.ll_feedback);
        newMsgBadge = (ImageView) rootView.findViewById(R.id.new_msg);
        settingAbout = (LinearLayout) rootView.findViewById(R.id.ll_setting_about);
        npsManager = (LinearLayout) rootView.findViewById(R.id.ll_nps_manager);
        logoutText = (TextView) rootView.findViewById(R.id.tv_logout);
        audioAlarm = (LinearLayout) rootView.findViewById(R.id.ll_audio_alarm);
        alarmTimeText = (TextView) rootView.findViewById(R.id.tv_alarm_time);

        editMsg = (LinearLayout) rootView.findViewById(R.id.edit_msg);
        infoContent = (LinearLayout) rootView.findViewById(R.id.info_content);
        userName = (TextView) rootView.findViewById(R.id.user_name);

        sysPushSetting = rootView.findViewById(R.id.sys_push_setting);
        accountBind = (LinearLayout) rootView.findViewById(R.id.account_bind);

        freeCardManager = rootView.findViewById(R.id.ll_free_card_manager);
        freeCardManagerText = (TextView) rootView.findViewById(R.id.ll_free_card_manager_tv);
    }

    /**
     * Attaches listeners and sets initial row visibility from login state and cached config.
     * Switch positions are set in onResume instead, so they pick up settings changed on other
     * screens.
     */
    private void setupViews() {
        accountBind.setOnClickListener(this);
        editMsg.setOnClickListener(this);
        npsManager.setOnClickListener(this);
        msgCenter.setOnClickListener(this);
        cleanCache.setOnClickListener(this);
        // Hidden until CacheSizeTask posts a formatted size.
        cleanNumText.setVisibility(View.INVISIBLE);
        downloadManager.setOnClickListener(this);
        feedback.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        audioAlarm.setOnClickListener(this);
        sysPushSetting.setOnClickListener(this);
        freeCardManager.setOnClickListener(this);

        if (VopenApp.isLoggedIn())
            logoutText.setVisibility(View.VISIBLE);
        else
            logoutText.setVisibility(View.GONE);
        settingAbout.setOnClickListener(this);

        watchNoWifiSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onStateChanged(boolean bOn) {
                // Comparing with the stored value means nothing happens when the new state already
                // matches the saved setting.
                if (bOn != AppSettings.isWatchNoWifi(getActivity())) {
                    // 启动在线播放
                    if (bOn)
                        showPlayDialog();
                        // 不使用在线播放
                    else
                        Analytics.onEvent(getActivity(), "pcp_onlinePlay_off", null);
                    // Saved at once, even while the confirmation dialog for turning it on is still
                    // open.
                    AppSettings.setWatchNoWifi(getActivity(), bOn);
                }
            }
        });

        downloadNoWifiSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onStateChanged(boolean bOn) {
                // Unlike the playback switch, turning this on saves nothing here; only the dialog
                // callbacks write the setting.
                if (bOn != AppSettings.isDownloadNoWifi(getActivity())) {
                    // 启动在线缓存
                    if (bOn)
                        showDownloadDialog();
                        // 不使用在线缓存
                    else {
                        Analytics.onEvent(getActivity(), "pcp_onlineCache_off", null);
                        AppSettings.setDownloadNoWifi(getActivity(), false);
                        // When the user turns this off while on mobile data, running downloads are
                        // paused at once.
                        if (vopenApp.isMobileConnected()) {
                            vopenApp.pauseDownload();
                        }
                    }
                }
            }
        });

        // Initial badge state; onEventMainThread changes it afterwards.
        newMsgBadge.setVisibility(ConfigCache.hasNewMessage() ? View.VISIBLE : View.GONE);

        refreshLoginState();

        // A status of 1 shows the row and any other value hides it; when no cached text exists,
        // the label keeps its layout text.
        if (ConfigCache.getFreeCardStatus() == 1) {
            freeCardManager.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(ConfigCache.getFreeCardText())) {
                freeCardManagerText.setText(ConfigCache.getFreeCardText());
            }
        } else {
            freeCardManager.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // No size count starts while either task runs; a running clear starts its own count when
        // it finishes.
        if (cacheSizeTask == null && clearCacheTask == null) {
            // 清理缓存
            if (Build.VERSION.SDK_INT > 11) {
                new CacheSizeTask().executeOnExecutor(VopenApp.getExecutor());
            } else
                new CacheSizeTask().execute();
        }
        // 设置开关初始状态
        watchNoWifiSwitch.updateState(AppSettings.isWatchNoWifi(getActivity()));
        downloadNoWifiSwitch.updateState(AppSettings.isDownloadNoWifi(getActivity()));

        // When the alarm is on, its stored millisecond time is shown as month, day and 24-hour
        // time in the default time zone, so hour 9 and minute 5 read 09:05; otherwise a fixed
        // not-enabled label is shown.
        if (AlarmSettings.isAlarmEnabled()) {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTimeInMillis(AlarmSettings.getAlarmTime());
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
            alarmTimeText.setText(sdf.format(calendar.getTime()));
        } else {
            alarmTimeText.setText("未开启");
        }
    }

    /**
     * 启动下载对话框
     */
    private void showDownloadDialog() {
        // Confirming starts the download service when on mobile data and saves the setting as on;
        // cancelling turns the switch back off and saves off.
        DialogUtil.showConfirmDialog(getActivity(), R.string.setting_dialog_title,
                R.string.setting_dialog_download_msg, R.string.open, R.string.cancel,
                new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {

                        Analytics.onEvent(getActivity(), "pcp_onlineCache_on", null);
                        if (vopenApp.isMobileConnected()) {
                            vopenApp.startDownloadService();
                        }
                        AppSettings.setDownloadNoWifi(getActivity(), true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        // Reverts the switch the user just turned on, because the listener saved
                        // nothing on the way in.
                        downloadNoWifiSwitch.updateState(false);
                        AppSettings.setDownloadNoWifi(getActivity(), false);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 启动播放对话框
     */
    private void showPlayDialog() {
        // Confirming only logs an event, because the switch listener has already saved the
        // setting.
        DialogUtil.showConfirmDialog(getActivity(), R.string.setting_dialog_title,
                R.string.setting_dialog_play_msg, R.string.open, R.string.cancel,
                new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        Analytics.onEvent(getActivity(), "pcp_onlinePlay_on", null);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        // On cancel the switch returns to off.
                        watchNoWifiSwitch.setState(false);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 启动清除缓存对话框
     */
    private void showClearCacheDialog() {

        DialogUtil.showConfirmDialog(getActivity(), R.string.clean_cache_title,
                R.string.clean_cache_msg, R.string.clean, R.string.cancel, new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        // Clearing starts only when no size or clear task is running; otherwise
                        // the tap is still logged and the dialog closes without clearing.
                        if (cacheSizeTask == null && clearCacheTask == null)
                            new ClearCacheTask().execute();
                        Analytics.onEvent(getActivity(), "pcp_wipeCache_click", null);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * 清除缓存任务
     *
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        /**
         * Storing itself in the constructor marks the clear as running before execute is called,
         * so the guards in onResume and the clean dialog see it at once.
         */
        public ClearCacheTask() {
            clearCacheTask = this;
        }

        @Override
        protected void onPreExecute() {

        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... vs) {
            // Clears the app cache directory first, then the external cache directory if an
            // activity is still attached.
            File file = new File(AppConstants.cacheDir);
            // TODO 会不会过慢阻塞页面
            deleteFiles(file);
            if (Build.VERSION.SDK_INT > 7 && getActivity() != null) {
                deleteFiles(getActivity().getExternalCacheDir());
            }
            return null;
        }

        /**
         * Goes one level deep: plain files directly inside the directory are deleted, and
         * subdirectories are kept except one named TMP_IMG_DIR, which is removed with all its
         * contents. A missing path or a path that is not a directory is ignored.
         */
        private void deleteFiles(File file) {
            if (file != null && file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    if (f.isFile())
                        f.delete();
                    else {
                        if (f.getName().equals("TMP_IMG_DIR")) {
                            StorageUtils.deleteRecursively(f);
                        }
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Void v) {
            // 提示用户清理成功
            if (getActivity() != null)
                LoadingDialog.make(getActivity(), R.string.clean_cache_success, ToastStyle.SUCCESS)
                        .show();
            // Starts a fresh size count so the label shows the cleared cache; onResume would not
            // start one, because clearCacheTask is still set at this point.
            if (cacheSizeTask == null) {
                if (Build.VERSION.SDK_INT > 11) {
                    new CacheSizeTask().executeOnExecutor(vopenApp.getExecutor());
                } else
                    new CacheSizeTask().execute();
            }
            // Released after the recount is scheduled; from here on, onResume and the clean dialog
            // may start tasks again.
            clearCacheTask = null;
        }

    }

    // 计算缓存 目录大小的Task
    class CacheSizeTask extends AsyncTask<Void, String, String> {

        /**
         * Storing itself in the constructor marks the count as running before execute is called.
         */
        public CacheSizeTask() {
            cacheSizeTask = this;
        }

        @Override
        protected void onPreExecute() {

        }

        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(Void... vs) {
            // Adds up the app cache folder and, when present, the external cache folder. If any
            // step throws, the sum reached so far is still formatted and returned.
            long size = 0l;
            try {
                File file = new File(AppConstants.cacheDir);
                size += StorageUtils.getFolderSize(file);
                if (Build.VERSION.SDK_INT > 7 && getActivity() != null) {
                    file = getActivity().getExternalCacheDir();
                    if (file != null)
                        size += StorageUtils.getFolderSize(file);
                }
            } catch (Exception e) {
                Logger.logError(TAG, "获取缓存大小出错！");
            }
            return StorageUtils.formatSize(size);
        }

        @Override
        protected void onPostExecute(String s) {
            // The label is changed only while an activity is attached, but the guard field is
            // released either way.
            if (getActivity() != null) {
                cleanNumText.setVisibility(View.VISIBLE);
                cleanNumText.setText(s);
            }
            cacheSizeTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each row given this listener in setupViews is handled here.
        switch (v.getId()) {
            case R.id.sys_push_setting:
                PushSettingActivity.start(VopenApp.appContext);
                break;
            case R.id.ll_msg_center:
                PushHistoryActivity.start(getActivity());
                Analytics.onEvent(getActivity(), "sp_pushHistory_click", null);
                break;

            case R.id.ll_clean_cache:
                showClearCacheDialog();
                break;
            case R.id.ll_download_manager:
                DownloadSettingActivity.start(getActivity());
                break;
            case R.id.ll_nps_manager:
                NPSActivity.start(getActivity());
                break;
            case R.id.ll_feedback:
                FeedbackActivityNew.start(getActivity());
                Analytics.onEvent(getActivity(), "pcp_feedback_click", null);
                break;
            case R.id.ll_setting_about:
                AboutActivity.start(getActivity());
                Analytics.onEvent(getActivity(), "psp_about_click", null);
                break;
            case R.id.tv_logout:
                // Logout asks for confirmation first. On confirm, the session ends, the event is
                // logged and the stats reporter is cleared.
                DialogUtil.showConfirmDialog(getActivity(), R.string.logout_msg, 0, R.string.menu_exit, R.string.cancel, new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        performLogout();
                        Analytics.onEvent(getActivity(), "pcp_logout_click", null);
                        StatsReporter.clear();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.edit_msg:
                UserInfoActivity.start(getActivity());
                break;
            case R.id.account_bind:
                AccountBindActivity.launch(VopenApp.appContext);
                break;
            case R.id.ll_audio_alarm:
                AlarmSettingActivity.start(getActivity());
                Analytics.onEvent(getActivity(), "sp_reminder_click", null);
                break;
            case R.id.ll_free_card_manager:
                // Uses a fixed address when no URL is cached.
                String url = ConfigCache.getFreeCardUrl();
                if (TextUtils.isEmpty(url)) {
                    url = "http://freecard.example/hongka/?cmpid=jt-wyk-wygkk&shopid=lmk.cps.jtwykwygkk";
                }
                NABrowserActivity.start(getActivity(), url,
                    getActivity().getResources().getString(R.string.setting_free_card), false);
                break;
            default:
                break;
        }
    }

    /**
     * Logs the event, ends the session through the application object and shows a toast.
     */
    private void performLogout() {
        Analytics.onEvent(VopenApp.appContext, "login_shutdown", null);
        vopenApp.logout();
        ToastUtil.showToast(R.string.my_logout_toast);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void login(String userName, String userToken, int userAvatar, Bundle b) {
        logoutText.setVisibility(View.VISIBLE);
        refreshLoginState();
    }

    @Override
    public void logout() {
        logoutText.setVisibility(View.GONE);
        refreshLoginState();
    }

    /**
     * The account row is visible only when logged in, and its name is read from LoginUserInfo.
     */
    private void refreshLoginState() {
        if (VopenApp.isLoggedIn()) {
            infoContent.setVisibility(View.VISIBLE);
            userName.setText(LoginUserInfo.getUserName());
        } else {
            infoContent.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus calls this on the main thread. Only FEEDBACK events matter; their data is cast to
     * Boolean, and true shows the badge.
     */
    public void onEventMainThread(EventMessage2 event) {
        if (event.type == EventMessage2.EventType.FEEDBACK)
            newMsgBadge.setVisibility((Boolean)event.data?View.VISIBLE : View.GONE);
    }

}
