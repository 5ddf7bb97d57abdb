/*
 * Builds the "My" tab screen: a login header, rows that open other screens, three on/off switches
 * backed by stored app settings, a cache-size row and an optional server-configured button. The
 * view tree is inflated once and reused. Each resume re-reads the switch settings, recounts the
 * cache size in the background, and asks the server for the custom button when the cached copy is
 * missing or has flag 1. Network replies come back through networkCallBack, keyed by request id,
 * and LoginManager's login and logout callbacks repaint the header and re-request the button. The
 * two AsyncTask inner classes share the calcTask and clearTask fields, so a new size count or wipe
 * starts only while neither task is registered.
 */
package com.netease.vopen.frag;

import com.netease.vopen.feature.subscribe.MySubscribeFragment;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.setting.AboutActivity;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.download.setting.DownloadSettingActivity;
import com.netease.vopen.feature.feedback.FeedbackActivityNew;
import com.netease.vopen.activity.MoreAppActivity;
import com.netease.vopen.activity.MsgCenterActivity;
import com.netease.vopen.feature.download.offline.MyDownloadActivity;
import com.netease.vopen.feature.setting.MyPlayRecordActivity;
import com.netease.vopen.feature.setting.MyStoreActivity;
import com.netease.vopen.feature.setting.NPSActivity;
import com.netease.vopen.feature.setting.PushSettingActivity;
import com.netease.vopen.feature.setting.UserInfoActivity;
import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.CustomBtnInfo;
import com.netease.vopen.beans.UserInfoBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.storage.StorageUtils;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.SlideSwitch;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toast.ToastStyle;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves as the click handler for every row, the LoginManager listener and the
 * NetworkManager callback, so all three kinds of event are dispatched from the methods below.
 */
public class HmMyFragment extends BaseFragment implements android.view.View.OnClickListener, LoginListener, NetworkCallback {
    /**
     * Inflated on the first onCreateView and kept across later view recreations; every view field
     * below is looked up from it once in initViews.
     */
    private View rootView;

    // 用户信息
    private SimpleDraweeView avatarView;
    private TextView accountNameView;
    private LinearLayout accountLayout;
    private LinearLayout logoutStateLayout;

    // 业务模块
    private LinearLayout favorLayout; // 我的收藏
    private LinearLayout downloadLayout;// 我的缓存
    private TextView downloadCountView;
    private LinearLayout subscribeLayout;
    private LinearLayout recordLayout; // 播放记录
    private LinearLayout msgCenterLayout; // 消息中心
    private SlideSwitch watchNoWifiSwitch; // 运营商播放
    private SlideSwitch downloadNoWifiSwitch; // 运营商缓存
    private SlideSwitch openEditorRecSwitch; // 开启编辑推荐
    private LinearLayout cleanCacheLayout;
    private TextView cleanNumView;
    private LinearLayout feedbackLayout;// 意见反馈
    private LinearLayout aboutLayout;// 关于
    private LinearLayout downloadManagerLayout;// 缓存管理
    private LinearLayout npsLayout;
    private LinearLayout pushSettingLayout;
    private LinearLayout moreAppLayout;// 好用软件
    private TextView logoutView;
    private ImageView newMsgIcon;
    private View newUsrMsgView;

    /**
     * Row for the server-configured button; refreshCustomBtn shows it only when the cached
     * CustomBtnInfo has flag 1 and hides it otherwise.
     */
    private View customBtnLayout;
    private TextView customBtnNameView;
    private TextView customBtnContentView;
    private ImageView customBtnImageView;

    /**
     * Non-null from the task's constructor until its onPostExecute finishes; the null checks on
     * this pair keep a size count and a wipe from being started together. Both fields are read and
     * written on the main thread only, because the constructors are called from onResume, a dialog
     * button or onPostExecute.
     */
    private CalcCacheTask calcTask = null;
    private ClearCacheTask clearTask = null;
    /**
     * Assigned on the first onCreateView; the switch listeners, the confirm dialogs, logoutUser
     * and both tasks read it, so none of them may run before the view has been built.
     */
    private VopenApp vopenApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // 如果rootView未初始化
        if (rootView == null) {
            // Views, listeners and the app reference are set up only on this first call; later
            // calls reuse the same tree and the same listeners.
            vopenApp = VopenApp.getInstance();
            rootView = inflater.inflate(R.layout.frag_hm_my, container, false);
            initViews();
            initListeners();
        }
        // 避免因为页面切换出现多重父节点
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }

        // The header is painted from local state at once; when logged in, a fresh user-info
        // request follows, and handleUserInfoResponse repaints avatar and name if the reply has
        // code 200.
        refreshUserInfo();
        // 请求最新的用户信息
        if (VopenApp.isLoggedIn()) {
            NetworkManager.getInstance().startRequest(this, REQ_ID_USERINFO, null, ApiUrls.USER_INFO_URL);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so login and logout callbacks follow
        // the fragment's whole life, not only its view's; every addListener needs its matching
        // removeListener.
        LoginManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(this);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Each lookup must match an id in frag_hm_my; a missing id leaves the field null and the
        // later setOnClickListener, setState or setVisibility call on it throws
        // NullPointerException.
        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.iv_my_icon);
        accountNameView = (TextView) rootView.findViewById(R.id.tv_my_account);
        logoutStateLayout = (LinearLayout) rootView.findViewById(R.id.ll_logout_state);
        favorLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_favor);
        subscribeLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_subscribe);
        accountLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_account);
        logoutView = (TextView) rootView.findViewById(R.id.tv_logout);
        downloadLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_download);
        downloadCountView = (TextView) rootView.findViewById(R.id.my_current_download_count);
        recordLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_record);
        msgCenterLayout = (LinearLayout) rootView.findViewById(R.id.ll_msg_center);
        newUsrMsgView = rootView.findViewById(R.id.new_usr_msg);
        watchNoWifiSwitch = (SlideSwitch) rootView.findViewById(R.id.swith_watch_nowifi);
        downloadNoWifiSwitch = (SlideSwitch) rootView.findViewById(R.id.swith_download_nowifi);
        openEditorRecSwitch = (SlideSwitch) rootView.findViewById(R.id.switch_open_editor_rec);
        cleanCacheLayout = (LinearLayout) rootView.findViewById(R.id.ll_clean_cache);
        cleanNumView = (TextView) rootView.findViewById(R.id.tv_clean_num);
        feedbackLayout = (LinearLayout) rootView.findViewById(R.id.ll_feedback);
        newMsgIcon = (ImageView) rootView.findViewById(R.id.new_msg);
        aboutLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting_about);
        moreAppLayout = (LinearLayout) rootView.findViewById(R.id.ll_moreapp);
        npsLayout = (LinearLayout) rootView.findViewById(R.id.ll_nps_manager);
        downloadManagerLayout = (LinearLayout) rootView.findViewById(R.id.ll_download_manager);
        pushSettingLayout = (LinearLayout) rootView.findViewById(R.id.ll_push_setting);

        customBtnLayout = rootView.findViewById(R.id.ll_custom_btn);
        customBtnNameView = (TextView) rootView.findViewById(R.id.custom_btn_name_tv);
        customBtnContentView = (TextView) rootView.findViewById(R.id.custom_btn_content_tv);
        customBtnImageView = (ImageView) rootView.findViewById(R.id.custom_btn_img_iv);
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        accountLayout.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        favorLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        downloadCountView.setVisibility(View.GONE);
        npsLayout.setOnClickListener(this);
        subscribeLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        msgCenterLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        // The size label starts invisible and becomes visible only when CalcCacheTask posts a
        // result while the fragment is attached.
        cleanNumView.setVisibility(View.INVISIBLE);
        downloadManagerLayout.setOnClickListener(this);
        pushSettingLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        customBtnLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        moreAppLayout.setOnClickListener(this);
        watchNoWifiSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onStateChanged(boolean open) {
                // Acts only when the new position differs from the stored setting, so moving the
                // switch to its saved value does nothing. Turning on stores true right away and
                // shows a confirm dialog; that dialog's cancel handler calls setState(false) and
                // writes no setting itself.
                if (open != AppSettings.isPlay2g3g(getActivity())) {
                    if (open) {
                        showPlayConfirm();
                    } else {
                        Analytics.onEvent(getActivity(), "pcp_onlinePlay_off", null);
                    }

                    AppSettings.setPlay2g3g(getActivity(), open);
                }
            }
        });
        downloadNoWifiSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onStateChanged(boolean open) {
                // Unlike the play switch, turning this on writes nothing here; the setting becomes
                // true only in the confirm dialog's onSure. Turning off stores false at once and,
                // when the device is on a mobile connection, pauses downloads through vopenApp.
                if (open != AppSettings.isDownload2g3g(getActivity())) {
                    if (open) {
                        showDownloadConfirm();
                    } else {
                        Analytics.onEvent(getActivity(), "pcp_onlineCache_off", null);
                        AppSettings.setDownload2g3g(getActivity(), false);
                        if (vopenApp.isMobileConnected()) {
                            vopenApp.pauseDownload();
                        }
                    }
                }
            }
        });
        openEditorRecSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onStateChanged(boolean open) {
                // Stored on every change, with no compare against the saved value and no confirm
                // step.
                AppPrefs.setReceiveEditorRec(getActivity(), open);
            }
        });
        // Paints the custom button from whatever CacheStore holds, before any button request has
        // replied.
        refreshCustomBtn();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((BaseActivity) getActivity()).showToolbar();
        getActivity().setTitle("");
        ((BaseActivity) getActivity()).setTitleText("");

        //更新缓存的大小
        if (calcTask == null && clearTask == null) {
            // executeOnExecutor runs the count on the app's executor and exists from HONEYCOMB on;
            // with the strict > check, API 11 itself also takes the plain execute() branch.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                calcTask = new CalcCacheTask();
                calcTask.executeOnExecutor(vopenApp.getExecutor());
            } else {
                calcTask = new CalcCacheTask();
                calcTask.execute();
            }
        }

        // 其他设置项状态恢复
        watchNoWifiSwitch.setState(AppSettings.isPlay2g3g(getActivity()));
        downloadNoWifiSwitch.setState(AppSettings.isDownload2g3g(getActivity()));
        openEditorRecSwitch.setState(AppPrefs.getReceiveEditorRec(getActivity()));

        // 刷新用户信息
        refreshUserInfo();

        // refresh custom btn
        CustomBtnInfo customBtnInfo = CacheStore.getCustomBtnInfo();
        // Example: a cached button with flag 0 is kept and not re-requested, so the row stays
        // hidden; a null cache or a cache with flag 1 triggers a new request whose reply replaces
        // the cache.
        if (customBtnInfo == null || customBtnInfo.flag == 1) {
            requestCustomBtnInfo();
        }
    }

    /**
     * 刷新用户信息(头像、账号)
     */
    public void refreshUserInfo() {
        // 如果已经登录
        if (VopenApp.isLoggedIn()) {
            // The avatar URL is passed through BitmapUtils.buildImageUrl with size arguments 56
            // and 56; the name shows VopenApp.getUserToken() until a user-info reply replaces it
            // with the nickname.
            ImageLoader.loadImage(avatarView, BitmapUtils.buildImageUrl(LoginUserInfo.getAvatarUrl(), 56, 56));
            accountNameView.setVisibility(View.VISIBLE);
            accountNameView.setText(VopenApp.getUserToken());
            logoutView.setVisibility(View.VISIBLE);
            logoutStateLayout.setVisibility(View.GONE);
        } else {
            avatarView.setImageURI(Uri.parse("res:///2130838191"));
            logoutStateLayout.setVisibility(View.VISIBLE);
            accountNameView.setVisibility(View.GONE);
            logoutView.setVisibility(View.GONE);
        }
    }

    public void clearUserData() {
    }

    /**
     * Request ids tell networkCallBack which reply it is handling, so the two values must stay
     * distinct.
     */
    private static final int REQ_ID_CUSTOM_BTN = 108;
    private static final int REQ_ID_USERINFO = 105;

    private void requestCustomBtnInfo() {
        // Cancels any earlier button request with the same id before starting a new one, since
        // onResume, login and logout can each call this in quick succession.
        NetworkManager.getInstance().cancelRequest(this, REQ_ID_CUSTOM_BTN);
        NetworkManager.getInstance().startRequest(this, REQ_ID_CUSTOM_BTN, null, ApiUrls.CUSTOM_BTN_URL);
    }

    private void refreshCustomBtn () {
        CustomBtnInfo btnInfo = CacheStore.getCustomBtnInfo();
        // The whole row is shown only for flag 1; inside it each text or image view is hidden when
        // its field is empty, so a reply with only activeName set shows just the name.
        if (btnInfo != null && btnInfo.flag == 1) {
            customBtnLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(btnInfo.activeName)) {
                customBtnNameView.setVisibility(View.VISIBLE);
                customBtnNameView.setText(btnInfo.activeName);
            } else {
                customBtnNameView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(btnInfo.statusName)) {
                customBtnContentView.setVisibility(View.VISIBLE);
                customBtnContentView.setText(btnInfo.statusName);
            } else {
                customBtnContentView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(btnInfo.picUrl)) {
                customBtnImageView.setVisibility(View.VISIBLE);
            } else {
                customBtnImageView.setVisibility(View.GONE);
            }
        } else {
            customBtnLayout.setVisibility(View.GONE);
        }
    }

    private void logoutUser() {
        vopenApp.logout();
        ToastUtil.showToast(R.string.my_logout_toast);
    }

    private void showPlayConfirm() {
        DialogUtil.showConfirmDialog(getActivity(), R.string.setting_dialog_title, R.string.setting_dialog_play_msg,
                R.string.open, R.string.cancel, new DialogUtil.DialogCallback() {

                    @Override
                    public void onSure(Dialog dialog) {
                        Analytics.onEvent(getActivity(), "pcp_onlinePlay_on", null);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        // Cancel only moves the switch back to off; the true already stored by the
                        // slide listener is not rewritten here.
                        watchNoWifiSwitch.setState(false);
                        dialog.dismiss();
                    }
                });
    }

    private void showDownloadConfirm() {
        DialogUtil.showConfirmDialog(getActivity(), R.string.setting_dialog_title,
                R.string.setting_dialog_download_msg, R.string.open, R.string.cancel,
                new DialogUtil.DialogCallback() {

                    @Override
                    public void onSure(Dialog dialog) {
                        Analytics.onEvent(getActivity(), "pcp_onlineCache_on", null);
                        // The download service is started only when the device is on mobile data
                        // at that moment; after that, true is stored, and this handler is the only
                        // place in the screen that turns the download setting on.
                        if (vopenApp.isMobileConnected()) {
                            vopenApp.startDownloadService();
                        }
                        AppSettings.setDownload2g3g(getActivity(), true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        downloadNoWifiSwitch.setState(false);
                        // Writes false as well as resetting the switch, so the stored value and
                        // the switch position agree after a cancel.
                        AppSettings.setDownload2g3g(getActivity(), false);
                        dialog.dismiss();
                    }
                });
    }

    private void showCleanConfirm() {
        DialogUtil.showConfirmDialog(getActivity(), R.string.clean_cache_title,
                R.string.clean_cache_msg, R.string.clean, R.string.cancel, new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        // A wipe starts only when neither a count nor a wipe is registered;
                        // otherwise the confirm just logs the event and closes, and the user has
                        // to tap the row again.
                        if (calcTask == null && clearTask == null){
                            clearTask = new ClearCacheTask();
                            clearTask.execute();
                        }
                        Analytics.onEvent(getActivity(), "pcp_wipeCache_click", null);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onPreExecute(int reqId) {
    }

    @Override
    public void networkCallBack(int reqId, Bundle reqParam, NetResponse response) {
        // Replies with any other request id match no case and are ignored.
        switch (reqId) {
            case REQ_ID_USERINFO: {
                handleUserInfoResponse(response);
                return;
            }
            case REQ_ID_CUSTOM_BTN: {
                // The parsed reply replaces the cache as it is, and the row is repainted from it;
                // a reply whose flag is not 1 hides the row until a later reply says otherwise.
                CacheStore.saveCustomBtnInfo(response.getData(CustomBtnInfo.class));
                refreshCustomBtn();
                return;
            }
        }
    }

    @Override
    public void onCancelled(int reqId) {
    }

    private void handleUserInfoResponse(NetResponse response) {
        // Only code 200 updates anything; with any other code the header keeps what
        // refreshUserInfo painted.
        switch (response.code) {
            case 200: {
                UserInfoBean userBean = response.getData(UserInfoBean.class);
                VopenApp.saveUserInfo(userBean);
                // A non-empty audit result hint from the reply is shown as a toast; the header is
                // then repainted from LoginUserInfo, not from userBean directly, after
                // saveUserInfo has run.
                String userAuditResultHint = userBean.getUserAuditResult();
                if (!StringUtils.isEmpty(userAuditResultHint)) {
                    ToastUtil.showToast(userAuditResultHint);
                }
                ImageLoader.loadImage(avatarView, BitmapUtils.buildImageUrl(LoginUserInfo.getAvatarUrl(), 56, 56));
                accountNameView.setText(LoginUserInfo.getNickname());
                return;
            }
        }
    }

    @Override
    public void login(String account, String token, int result, Bundle reqParam) {
        // Repaints the header from the new login state and fetches the custom button again through
        // requestCustomBtnInfo, which cancels any pending button request first.
        refreshUserInfo();
        // 刷新自定义按钮
        requestCustomBtnInfo();
    }

    @Override
    public void logout() {
        // Same steps as login, followed by clearUserData.
        refreshUserInfo();
        // 刷新自定义按钮
        requestCustomBtnInfo();
        clearUserData();
    }

    @Override
    public void onClick(View v) {
        // Each case opens another screen and most log an analytics event; return and break behave
        // the same here because nothing follows the switch.
        switch (v.getId()) {
            case R.id.ll_my_account: {
                // Logged-in users go to their profile screen; others are sent to LoginActivity,
                // started for a result with the arguments shown, and the click is logged.
                if (VopenApp.isLoggedIn()) {// 跳转用户详情页面
                    UserInfoActivity.start(VopenApp.appContext);
                } else {
                    LoginActivity.startActivityForResult(getActivity(), 6, 100);
                    Analytics.onEvent(getActivity(), "pcp_login_click", null);
                }
                return;
            }
            case R.id.ll_my_download: { // 跳转到我的缓存页面
                MyDownloadActivity.startActivity(getActivity(), 0);
                Analytics.onEvent(getActivity(), "pcp_cache_click", null);
                return;
            }
            case R.id.ll_my_favor: { // 跳转到我的收藏页面
                Analytics.onEvent(getActivity(), "pcp_favorite_click", null);
                MyStoreActivity.start(getActivity());
                return;
            }
            case R.id.ll_my_record: { // 跳转到历史播放记录页面
                Analytics.onEvent(getActivity(), "cp_playHistory_click", null);
                MyPlayRecordActivity.startActivity(getActivity());
                return;
            }
            case R.id.ll_my_subscribe: {// 我的订阅
                Analytics.onEvent(VopenApp.appContext, "pcp_mySubscription", null);
                MySubscribeFragment.start(getActivity());
                return;
            }
            case R.id.ll_msg_center: {// 消息中心
                MsgCenterActivity.start(getActivity());
                return;
            }
            case R.id.ll_clean_cache: { // 清空缓存
                showCleanConfirm();
                break;
            }
            case R.id.ll_push_setting: { // 消息推送设置
                PushSettingActivity.startActivity(getActivity());
                break;
            }
            case R.id.ll_custom_btn: { // 自定义按钮
                // The cache is read again at click time, so the URL opened is from the last saved
                // reply; nothing happens when the cache is empty. The browser title is the name
                // view's current text.
                CustomBtnInfo customBtnInfo = CacheStore.getCustomBtnInfo();
                if (customBtnInfo != null) {
                    BrowserActivity.start(getActivity(), customBtnInfo.requestUrl,
                            customBtnNameView.getText().toString(), BrowserActivity.BrowserType.ACTIVITY);
                    Map<String, String> param = new HashMap<String, String>();
                    // Analytics values must be strings, so the status is turned into one by
                    // concatenation; the account is the value of VopenApp.getUserEmail().
                    param.put("status", customBtnInfo.status + "");
                    param.put("account", VopenApp.getUserEmail());
                    Analytics.onEvent(getActivity(), "pcp_entrance_click", param);
                }
                break;
            }
            case R.id.ll_download_manager: { // 缓存管理
                DownloadSettingActivity.startActivity(getActivity());
                break;
            }
            case R.id.ll_nps_manager: { // Net Promoter Score
                NPSActivity.start(getActivity());
                break;
            }
            case R.id.ll_feedback: {// 跳转到意见反馈页面
                FeedbackActivityNew.startActivity(getActivity());
                Analytics.onEvent(getActivity(), "pcp_feedback_click", null);
                return;
            }
            case R.id.ll_setting_about: {// 跳转到关于页面
                AboutActivity.startActivity(getActivity());
                Analytics.onEvent(getActivity(), "psp_about_click", null);
                return;
            }
            case R.id.ll_moreapp: {// 跳转到更多软件页面
                MoreAppActivity.start(getActivity());
                Analytics.onEvent(getActivity(), "psp_appRecommend_click", null);
                return;
            }
            case R.id.tv_logout: {// 退出登录
                // Logout runs only after the user confirms in this dialog; cancelling just closes
                // it and leaves the user logged in.
                DialogUtil.showConfirmDialog(getActivity(), R.string.logout_msg, 0,
                        R.string.menu_exit, R.string.cancel, new DialogUtil.DialogCallback() {
                            @Override
                            public void onSure(Dialog dialog) {
                                logoutUser();
                                Analytics.onEvent(getActivity(), "pcp_logout_click", null);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                break;
            }
        }
    }

    /**
     * 计算缓存的大小
     */
    class CalcCacheTask extends AsyncTask<Void, Void, String> {
        public CalcCacheTask() {
            // Registers itself in the outer field on construction, so the guard checks treat it as
            // running even before execute is called.
            calcTask = this;
        }

        @Override
        protected void onPreExecute() {
        }

        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(Void... params) {
            long cacheSize = 0;
            // Any exception is logged and the sum so far is still formatted; for example, if the
            // temp folder adds 2,000,000 bytes and reading the external cache throws, 2,000,000
            // bytes are formatted and shown.
            try {
                cacheSize += StorageUtils.getFolderSize(new File(AppEnvironment.tempPicDir));
                // getExternalCacheDir exists from API 8, above ECLAIR_MR1; the getActivity check
                // skips that folder when the fragment is detached, and a null result, as when
                // external storage is unavailable, is skipped as well.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 && null != getActivity()) {
                    File cacheDir = getActivity().getExternalCacheDir();
                    if (cacheDir != null)
                        cacheSize += StorageUtils.getFolderSize(cacheDir);
                }
            } catch (Exception e) {
                Logger.d("HmMyFragment", "获取缓存大小出错！");
            }

            return StorageUtils.formatSize(cacheSize);
        }

        @Override
        protected void onPostExecute(String result) {
            // The label is updated only while attached, but calcTask is cleared in either case, so
            // a later onResume can start a new count.
            if (null != getActivity()) {
                cleanNumView.setVisibility(View.VISIBLE);
                cleanNumView.setText(result);
            }
            calcTask = null;
        }
    }

    /**
     * Deletes cache files off the main thread, then shows a success toast and starts a recount, so
     * the size label shows what is left after the wipe.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        public ClearCacheTask() {
            // Registers itself in the outer field on construction, just as CalcCacheTask does, so
            // the guards in onResume and the clean dialog hold off from this point.
            clearTask = this;
        }

        @Override
        protected void onPreExecute() {
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {
            // Same two folders as CalcCacheTask counts, with the same API level and attachment
            // checks for the external one.
            deleteCacheFiles(new File(AppEnvironment.tempPicDir));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 && null != getActivity()) {
                deleteCacheFiles(getActivity().getExternalCacheDir());
            }

            return null;
        }

        /**
         * Removes only top-level plain files plus any subfolder named TMP_IMG_DIR, which is
         * deleted recursively; every other subfolder and its contents stay. A null, missing or
         * non-directory argument does nothing.
         */
        private void deleteCacheFiles(File cacheDir) {
            if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
                for (File item : cacheDir.listFiles()) {
                    if (item.isFile()) {
                        item.delete();
                    } else if (item.getName().equals("TMP_IMG_DIR")) {
                        StorageUtils.deleteRecursively(item);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            onClearFinished(result);
        }

        /**
         * The toast needs an attached activity, so it is skipped when the fragment is detached;
         * the recount and the field reset still run either way.
         */
        protected void onClearFinished(Void result) {
            if (null != getActivity()) {
                LoadingDialog.make(getActivity(), R.string.clean_cache_success, ToastStyle.SUCCESS).show();
            }
            // Starts a recount only when none is registered, while clearTask is still set;
            // clearTask is cleared last so that later wipes or counts can begin.
            if (calcTask == null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    calcTask = new CalcCacheTask();
                    calcTask.executeOnExecutor(vopenApp.getExecutor());
                } else {
                    calcTask = new CalcCacheTask();
                    calcTask.execute();
                }
            }

            clearTask = null;
        }
    }
}
