/*
 * Runs the login screen: it shows a phone login fragment (SMS or operator one-pass) and offers
 * email, WeChat and Weibo sign-in. Callers launch it through the static starters, which pack a
 * source code and an optional bundle; parseIntent reads these into loginFrom, platform and
 * needBindPhone. Third-party tokens go to an AccountMergeManager, which reports back through the
 * AccountBindCallback methods. A success from there, or a LoginEvent from the EventBus, runs
 * onLoginSuccess, which notifies LoginHelper, uploads local collections in the background and
 * closes the screen. Cancels and errors go through handleExit, which decides whether to close the
 * screen or report a cancel.
 */
package com.netease.vopen.feature.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.urs.android.sfl.SdkHelper;
import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.CollectVideoInfoItem;
import com.netease.vopen.beans.LoginUser;
import com.netease.vopen.beans.StoreSyncBean;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.event.LoginEvent;
import com.netease.vopen.feature.audio.beans.CollectInfoItem;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.feature.im.manager.IMManager;
import com.netease.vopen.feature.login.beans.LoginMergeBean;
import com.netease.vopen.feature.login.frag.LoginPhoneOnePassFragment;
import com.netease.vopen.feature.login.frag.LoginPhoneSmsFragment;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.presenter.AccountBindCallback;
import com.netease.vopen.feature.login.presenter.AccountMergeManager;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.MainHandler;
import com.netease.vopen.wbsdk.WeiboAuthManager;
import com.netease.vopen.wbsdk.bean.WbAccessToken;
import com.netease.vopen.wbsdk.listener.WeiboAuthListener;
import com.netease.vopen.wbsdk.listener.WeiboUserInfoListener;
import com.netease.vopen.wbsdk.request.WeiboUserInfoRequest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录入口
 *
 */
public class LoginActivity extends LoginAbatractActivity implements View.OnClickListener, AccountBindCallback {

    /**
     * Intent extra holding the int source code; parseIntent falls back to -1 when it is absent,
     * and the value 6 changes both the fragment choice and handleExit.
     */
    public static final String LOGIN_FROM = "login_from";
    /**
     * Intent extra holding an optional Bundle whose keys are the two constants below; it is passed
     * on unchanged to LoginHelper and the fragments.
     */
    public static final String LOGIN_BUNDLE = "login_bundle";
    public static final String LOGIN_BUNDLE_NEED_BIND_PHONE = "login_bundle_need_bind_phone";
    /**
     * Int in the bundle: 1 starts WeChat login and 2 starts Weibo login as soon as the screen
     * opens, and either value makes handleExit and token errors close the screen.
     */
    public static final String LOGIN_BUNDLE_PLATFORM = "login_bundle_platform";

    /**
     * Starts the login screen with source 0 and no bundle, so platform stays -1 and needBindPhone
     * stays false.
     */
    public static final void startActivity(Context context) {
        if (context == null) {
            return;
        }
        startActivity(context, 0, null);
    }

    public static final void startActivity(Context context, int from) {
        if (context == null) {
            return;
        }
        startActivity(context, from, null);
    }

    public static final void startActivity(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        startActivity(context, 0, bundle);
    }


    private ImageView closeButton;

    private View thirdLoginLayout;

    private ImageView emailLoginButton, weichatLoginButton, sinaLoginButton;

    private LoginPhoneSmsFragment smsFragment;

    private LoginPhoneOnePassFragment onePassFragment;

    private ImageView emailRememberLast, weichatRememberLast, weiboRememberLast;

    /**
     * Created and registered in onCreate, then unregistered and cleared in onDestroy;
     * unregisterReceiver needs the same instance.
     */
    private WeixinLoginReceiver weixinReceiver;

    /**
     * Request code for syncing collections of store type 1; type 2 uses videoSyncRequestCode
     * (201).
     */
    private int audioSyncRequestCode = 200;

    private int videoSyncRequestCode = 201;

    /**
     * Built in parseIntent with this activity as its callback, so its results come back through
     * onThirdChangeTokenSu/Err and the bind methods below.
     */
    private AccountMergeManager loginPresenter = null;

    /**
     * Overwritten in parseIntent by the intent extra, so a launch without LOGIN_FROM leaves it at
     * -1, not at this initial 0.
     */
    private int loginFrom = 0;

    /**
     * Replaced in parseIntent by getBundleExtra, which gives null when no bundle was sent; code
     * below checks for null before reading it.
     */
    private Bundle loginBundle = new Bundle();

    private int platform = -1;

    private boolean needBindPhone = false;

    /**
     * Holds the running LoadCollectsTask so that a newer task or onDestroy can cancel it; the task
     * sets and clears this field itself.
     */
    private LoadCollectsTask collectsTask = null;

    public static final void startActivity(Context context, int from, Bundle bundle) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LOGIN_FROM, from);
        intent.putExtra(LOGIN_BUNDLE, bundle);
        // Starting an activity from a context that is not an Activity (for example the application
        // context) requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static final void startActivityForResult(Activity activity, int from, int requestCode) {
        startActivityForResult(activity, from, requestCode, null);
    }

    public static final void startActivityForResult(Activity activity, int from, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LOGIN_FROM, from);
        intent.putExtra(LOGIN_BUNDLE, bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Convenience starter that sends source 0 with a bundle holding only the bind-phone flag, so
     * platform stays -1 and no third-party login starts by itself.
     */
    public static final void startActivityAndBindPhone(Context context, boolean needBindPhone) {
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(LoginActivity.LOGIN_BUNDLE_NEED_BIND_PHONE, needBindPhone);
        LoginActivity.startActivity(context, 0, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiLog.logInfo("LoginActivity", "---onCreate---");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_main);
        // Order matters: parseIntent must set loginFrom, the bundle and the presenter before
        // initLoginView reads them, and bindViews must run before updateRememberLastVisibility
        // touches the marker views.
        parseIntent();
        bindViews();
        initLoginView();
        EventBus.getDefault().register(this);
        registerWeixinReceiver();
    }

    @Override
    protected void onDestroy() {
        UiLog.logInfo("LoginActivity", "---onDestroy---");
        super.onDestroy();
        // Pairs with the register call in onCreate so that events and WeChat broadcasts stop
        // reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        unregisterWeixinReceiver();

        if (collectsTask != null) {
            // Only an unfinished task is cancelled; a cancelled AsyncTask does not run
            // onPostExecute, so its sync upload is skipped.
            if (collectsTask.getStatus() != AsyncTask.Status.FINISHED) {
                collectsTask.cancel(true);
                collectsTask = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; handleExit then reports a cancel to LoginHelper or
        // closes an auto-login screen.
        super.onBackPressed();
        handleExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded only while a Weibo authorization is in progress. The flag is
        // cleared first, so a later result from another activity, such as the email login started
        // with code 1000, is not passed to the Weibo SDK.
        if (WeiboAuthManager.getInstance().isAuthorizing()) {
            WeiboAuthManager.getInstance().setAuthorizing(false);
            WeiboAuthManager.getInstance().authorizeCallback(requestCode, resultCode, data);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted LoginEvent while the activity is
     * registered. A success runs the full success path, and an email bind failure just closes the
     * screen.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent.type == "login_success") {
            onLoginSuccess();
        } else if (loginEvent.type == "email_bind_fail") {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_login) {
            // 登录取消，返回
            handleExit();
            finish();

        } else if (id == R.id.iv_email_login) {
            // Email login gets the same bind-phone flag, and it is started for a result with
            // request code 1000.
            Bundle bundle = new Bundle();
            bundle.putBoolean(LoginActivity.LOGIN_BUNDLE_NEED_BIND_PHONE, needBindPhone);
            EmailLoginActivity.startActivityForResult(LoginActivity.this, loginFrom, 1000, bundle);

        } else if (id == R.id.iv_weichat_login) {
            //微信
            if (!isCheckAgreeLoginRules()) {
                return;
            }
            // If the legal rules were not yet confirmed, they are marked agreed now and WeChat
            // login starts 800 ms later, not at once.
            if (!LegalRulesViewHolder.isLegalConfirmed()) {
                LegalRulesViewHolder.onLegalAgreed();
                MainHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginWeixin();
                    }
                }, 800);
            } else {
                loginWeixin();
            }
        } else if (id == R.id.iv_sina_login) {
            //微博登录
            if (!isCheckAgreeLoginRules()) {
                return;
            }
            if (!LegalRulesViewHolder.isLegalConfirmed()) {
                LegalRulesViewHolder.onLegalAgreed();

                MainHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginSina();
                    }
                }, 800);
            } else {
                loginSina();
            }
        }

    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    /**
     * Also creates the presenter, so it must run before any login path that calls loginPresenter.
     */
    private void parseIntent() {
        Intent i = getIntent();
        loginFrom = i.getIntExtra(LOGIN_FROM, -1);
        loginBundle = i.getBundleExtra(LOGIN_BUNDLE);
        if (loginBundle != null) {
            // Both values are read only when a bundle was sent; otherwise platform stays -1 and
            // needBindPhone stays false.
            platform = loginBundle.getInt(LOGIN_BUNDLE_PLATFORM, -1);
            needBindPhone = loginBundle.getBoolean(LOGIN_BUNDLE_NEED_BIND_PHONE, false);
        }
        loginPresenter = new AccountMergeManager(this);
    }

    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.close_login);
        closeButton.setOnClickListener(this);

        thirdLoginLayout = findViewById(R.id.login_third_layout);

        emailLoginButton = (ImageView) findViewById(R.id.iv_email_login);
        emailLoginButton.setOnClickListener(this);
        weichatLoginButton = (ImageView) findViewById(R.id.iv_weichat_login);
        weichatLoginButton.setOnClickListener(this);
        sinaLoginButton = (ImageView) findViewById(R.id.iv_sina_login);
        sinaLoginButton.setOnClickListener(this);

        emailRememberLast = (ImageView) findViewById(R.id.rl_email_remember_last);
        weichatRememberLast = (ImageView) findViewById(R.id.rl_weichat_remember_last);
        weiboRememberLast = (ImageView) findViewById(R.id.rl_weibo_remember_last);
    }

    /**
     * Picks the phone fragment, marks the last used method, then may start a third-party login at
     * once when the bundle asks for one.
     */
    private void initLoginView() {
        chooseLoginFragment();
        updateRememberLastVisibility();
        autoLoginByPlatform();
    }

    private void chooseLoginFragment() {
        UiLog.logInfo("LoginActivity", "---replaceFrag---");
        UiLog.logInfo("LoginActivity", "mLoginFrom: " + loginFrom);
        // Source 6, or legal rules not yet confirmed, always gets SMS login. Otherwise the SIM
        // operator decides: CM, CT and CU fall through to one another, so a CM phone logs all
        // three lines and gets one-pass login. UNKNOWN gets SMS, and any other value shows no
        // fragment.
        if (loginFrom == 6) {
            showPhoneSmsFragment();
        } else if (!LegalRulesViewHolder.isLegalConfirmed()) {
            showPhoneSmsFragment();
        } else {
            switch (SdkHelper.getOperatorType(this)) {
                case CM:
                    UiLog.logInfo("LoginActivity", "getOperatorType: CM");
                case CT:
                    UiLog.logInfo("LoginActivity", "getOperatorType: CT");
                case CU:
                    UiLog.logInfo("LoginActivity", "getOperatorType: CU");
                    //一键登录
                    showPhoneOnePassFragment();
                    break;
                case UNKNOWN:
                    UiLog.logInfo("LoginActivity", "UNKNOWN");
                    //短信登录
                    showPhoneSmsFragment();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the last-used marker over one method from the stored login type: 0 is email, 2 is
     * WeChat and 3 is Weibo, as set in onThirdChangeTokenSu. For example, type 3 leaves only the
     * Weibo marker visible. Negative or other values leave the markers as the layout defines them.
     */
    private void updateRememberLastVisibility() {
        int type = AppCache.getUserLoginType();
        if (type >= 0) {
            if (type == 0) {
                weiboRememberLast.setVisibility(View.INVISIBLE);
                weichatRememberLast.setVisibility(View.INVISIBLE);
                emailRememberLast.setVisibility(View.VISIBLE);
            } else if (type == 3) {
                weiboRememberLast.setVisibility(View.VISIBLE);
                weichatRememberLast.setVisibility(View.INVISIBLE);
                emailRememberLast.setVisibility(View.INVISIBLE);
            } else if (type == 2) {
                weichatRememberLast.setVisibility(View.VISIBLE);
                emailRememberLast.setVisibility(View.INVISIBLE);
                weiboRememberLast.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Auto-login needs confirmed legal rules; platform 1 starts WeChat and platform 2 starts
     * Weibo, and any other value does nothing.
     */
    private void autoLoginByPlatform() {
        if (!LegalRulesViewHolder.isLegalConfirmed()) {
            return;
        }
        if (loginBundle != null) {
            if (platform == 1) {
                loginWeixin();
            } else if (platform == 2) {
                loginSina();
            }
        }
    }

    /**
     * Called by the presenter after a third-party token exchange succeeds. Target 3 is Weibo and
     * 13 is WeChat, matching the codes passed to thirdLogin and thirdLoginWithUnionId.
     */
    @Override
    public void onThirdChangeTokenSu(int target) {
        UiLog.logInfo("LoginActivity", "target : " + target);
        if (target == 3) {
            LoginUserInfo.setThirdLoginPlatform("sina_weibo");
            AppCache.setLastLoginAccount("");
            // When the caller asked for a bound phone and this Weibo account has none (0), the
            // dialog stops and the login screen is opened again with source 7. This screen then
            // stays open, and success handling is skipped.
            if (LoginUserInfo.getWeiboBindPhone() == 0 && needBindPhone) {
                stopDialogLoading();
                startActivity(LoginActivity.this, 7);
            } else {
                onLoginSuccess();
                // Saved after onLoginSuccess, so updateRememberLastVisibility marks Weibo the next
                // time this screen opens.
                AppCache.setUserLoginType(3);
            }
        } else if (target == 13) {
            LoginUserInfo.setThirdLoginPlatform("wechat");
            AppCache.setLastLoginAccount("");
            if (LoginUserInfo.getWechatBindPhone() == 0 && needBindPhone) {
                stopDialogLoading();
                startActivity(LoginActivity.this, 7);
            } else {
                onLoginSuccess();
                AppCache.setUserLoginType(2);
            }
        }

        // Runs for every target, including values matched by neither branch and the bind-phone
        // case.
        IMManager.getInstance().connect();
    }

    @Override
    public void onThirdChangeTokenErr(String errMsg) {
        stopDialogLoading();

        Intent i = getIntent();
        Bundle bundle = i.getBundleExtra(LOGIN_BUNDLE);
        // The screen closes on error only when the extras carry platform 1 or 2 under the
        // LOGIN_BUNDLE_PLATFORM key. Otherwise the user stays on the login screen.
        if (bundle != null) {
            int platform = bundle.getInt(LOGIN_BUNDLE_PLATFORM, -1);
            if (platform == 1 || platform == 2) {
                finish();
            }
        }
    }

    /**
     * This screen only acts on token results and on onAccountBindErr, which shows the message; the
     * other bind, unbind, passport, phone-change, server-time and merge callbacks below do nothing
     * here.
     */
    @Override
    public void onAccountBindSu(int accountType, LoginMergeBean info) {

    }

    public void onAccountBindCancel() {
    }

    @Override
    public void onAccountBindErr(String errMsg) {
        showTip(errMsg);
    }

    @Override
    public void onAccountunBindSu(int accountType) {
    }

    @Override
    public void onAccountUnbindErr(String errMsg) {
    }

    @Override
    public void onbindPassPortSu(LoginMergeBean info) {
    }

    @Override
    public void onbindPassPortErr(String errMsg) {
    }

    @Override
    public void onChangePhoneSu(String phone, LoginMergeBean info) {
    }

    @Override
    public void onChangePhoneErr(String errMsg) {
    }

    @Override
    public void onGetServerTimeSu(long timestampMillis) {
    }

    @Override
    public void onGetServerTimeError(String errMsg) {
    }

    @Override
    public void onVopenMergeAccountSu() {
    }

    @Override
    public void onVopenMergeAccountErr() {
    }

    @Override
    public void onVopenPhoneBindSu(String phone, LoginMergeBean mergeBean) {
    }

    @Override
    public void onVopenPhoneBindErr(String errMsg) {
    }

    private void registerWeixinReceiver() {
        weixinReceiver = new WeixinLoginReceiver();
        IntentFilter filter = new IntentFilter("com.netease.vopen.feature.login.weixin");
        // The broadcast permission means only senders holding that permission can deliver to this
        // receiver.
        registerReceiver(weixinReceiver, filter, "com.netease.vopen.permission.RECEIVE_MSG", null);
    }

    private void unregisterWeixinReceiver() {
        unregisterReceiver(weixinReceiver);
        weixinReceiver = null;
    }

    /**
     * Sends a WeChat authorization request. If WeChat is not installed, a toast is shown; if the
     * API object is null, the method returns silently. In both cases no loading dialog is shown.
     * The dialog here can be cancelled, because the reply arrives later as a broadcast.
     */
    protected void loginWeixin() {
        ShareManager.getInstance().init(LoginActivity.this);
        if (!ShareManager.getInstance().isWeixinInstalled()) {
            showTip("未安装微信客户端");
            return;
        }
        if (ShareManager.getInstance().getWxApi() == null) {
            return;
        }
        showDialogLoadingCancelable(getString(R.string.login_ing));
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "netease_vopen";
        ShareManager.getInstance().getWxApi().sendReq(req);
    }

    /**
     * Gets the WeChat login outcome as a broadcast. A failure stops the loading dialog and shows
     * the sent message. A success hands the tokens, open id, union id and user to the presenter
     * under target 13, whose result comes back in onThirdChangeTokenSu or onThirdChangeTokenErr.
     */
    class WeixinLoginReceiver extends BroadcastReceiver {
        public WeixinLoginReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isSuccess = intent.getBooleanExtra("login_state", false);
            if (!isSuccess) {
                stopDialogLoading();
                String msg = intent.getStringExtra("msg");
                showTip(msg);
                return;
            }
            String accesstoken = intent.getStringExtra("access_token");
            String refreshToken = intent.getStringExtra("refresh_token");
            String openid = intent.getStringExtra("open_id");
            LoginUser user = intent.getParcelableExtra("login_user");
            String unionid = intent.getStringExtra("unionid");

            loginPresenter.thirdLoginWithUnionId(13, accesstoken, refreshToken,
                    openid, unionid, user);
        }
    }

    /**
     * If Weibo is not available, the method returns with no dialog or tip. Otherwise authorization
     * runs first, then the user info request, and only then does the presenter get the token pair
     * with target 3. A failure at any step stops the dialog and goes through handleExit; only a
     * user cancel also shows a tip.
     */
    protected void loginSina() {
        if (!WeiboAuthManager.getInstance().isAvailable(this)) {
            return;
        }

        showDialogLoading(getString(R.string.login_ing));
        WeiboAuthManager.getInstance().authorize(this, new WeiboAuthListener() {
            @Override
            public void onComplete(final WbAccessToken token) {
                WeiboUserInfoRequest weiboRequest = new WeiboUserInfoRequest(LoginActivity.this, "YOUR_WEIBO_APP_KEY", token);
                weiboRequest.request(new WeiboUserInfoListener() {
                    @Override
                    public void onSuccess(LoginUser user) {
                        loginPresenter.thirdLogin(3, token.getToken(),
                                token.getRefreshToken(), null, user);
                    }

                    @Override
                    public void onFailure() {
                        //获取用户信息失败
                        stopDialogLoading();
                        UiLog.logInfo("loginSina", "授权出现问题");
                        handleExit();
                    }
                });
            }

            @Override
            public void onCancel() {
                stopDialogLoading();
                UiLog.logInfo("loginSina", "授权被用户取消");
                showTip(R.string.login_err_cancel);
                handleExit();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                stopDialogLoading();
                UiLog.logInfo("loginSina", "授权出现问题");
                handleExit();
            }
        });
    }


    /**
     * Decides what leaving without login means. An auto-login launch (platform 1 or 2) simply
     * closes. Source 6 reports nothing. Otherwise LoginHelper is told of the cancel only when a
     * bound phone was requested. With no bundle and needBindPhone false, nothing happens here.
     */
    protected void handleExit() {
        if (loginBundle != null) {
            if (platform == 1 || platform == 2) {
                finish();
                return;
            }
        }

        if (loginFrom == 6) {
            return;
        }
        if (needBindPhone) {
            LoginHelper.onLoginCancel(loginFrom, loginBundle);
        }
    }

    /**
     * Order: stop the dialog, show the tip, notify LoginHelper with the original source and
     * bundle, release the presenter, start the collections upload, then close the screen.
     */
    private void onLoginSuccess() {
        stopDialogLoading();
        showTip(R.string.login_success);
        LoginHelper.onLoginSuccess(loginFrom, loginBundle);
        if (loginPresenter != null) {
            loginPresenter.release();
        }

        // On newer systems the task runs on the app's shared executor; the plain execute() path
        // covers older ones.
        if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            new LoadCollectsTask().executeOnExecutor(
                    VopenApplicationLike.getExecutor());
        } else {
            new LoadCollectsTask().execute();
        }
        finish();
    }

    /**
     * Reads locally stored video and course collections off the main thread, then uploads them on
     * the main thread through syncCollects. Map key 2 holds videos and key 1 holds courses, and
     * each key becomes the storeType of its upload.
     */
    @Deprecated
    private class LoadCollectsTask extends AsyncTask<Void, Void, Map<Integer, List>> {

        /**
         * A new task cancels any earlier unfinished one and takes its place in collectsTask, so at
         * most one task is tracked at a time.
         */
        public LoadCollectsTask() {
            if (collectsTask != null) {
                if (collectsTask.getStatus() != Status.FINISHED) {
                    collectsTask.cancel(true);
                    collectsTask = null;
                }
            }
            collectsTask = this;
        }

        @Override
        protected Map<Integer, List> doInBackground(Void... params) {
            Map<Integer, List> map = new HashMap<>();

            List cvList = DbUtils.getCollectVideos(LoginActivity.this);
            List ccList = DbUtils.getCollectCourses(LoginActivity.this);

            map.put(2, cvList);
            map.put(1, ccList);

            return map;
        }

        @Override
        protected void onPostExecute(Map<Integer, List> map) {
            syncCollects(map.get(2), 2);
            syncCollects(map.get(1), 1);

            // Clears the tracking field so that onDestroy does not try to cancel a task that has
            // finished.
            collectsTask = null;
        }
    }

    /**
     * Turns collection items into StoreSyncBeans and posts them as one JSON field. A null or empty
     * list sends nothing, and elements of any other class are skipped. Example: two
     * CollectInfoItems with storeType 1 give a playJson array of two beans, storeType "1" and
     * request code 200.
     */
    @Deprecated
    private void syncCollects(List list, int storeType) {
        if (list == null || list.size() == 0) {
            return;
        }
        List infoItems = new ArrayList();
        for (Object obj : list) {
            StoreSyncBean syncBean = new StoreSyncBean();
            if (obj instanceof CollectInfoItem) {
                CollectInfoItem infoItem = (CollectInfoItem) obj;
                syncBean.plid = infoItem.plid;
                syncBean.type = infoItem.type;
                syncBean.storeTime = infoItem.storeTime;
                infoItems.add(syncBean);

            } else if (obj instanceof CollectVideoInfoItem) {
                CollectVideoInfoItem infoItem = (CollectVideoInfoItem) obj;
                // Video items keep their id in mid, which is sent in the same plid field as course
                // items.
                syncBean.plid = infoItem.mid;
                syncBean.type = infoItem.type;
                syncBean.storeTime = infoItem.storeTime;
                infoItems.add(syncBean);
            }
        }

        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("playJson", GsonHolder.getGson().toJson(infoItems));
        bodyMap.put("storeType", String.valueOf(storeType));
        int requestCode = storeType == 1 ? audioSyncRequestCode : videoSyncRequestCode;
        NetworkManager.getInstance().postRequest(null, requestCode, null, ApiEndpoints.syncStoreUrl, bodyMap, null);
    }

    /**
     * Shows SMS login and clears onePassFragment, so isCheckAgreeLoginRules only asks the fragment
     * that is on screen. The listener hides the third-party buttons while the fragment is in bind
     * mode.
     */
    private void showPhoneSmsFragment() {
        UiLog.logInfo("LoginActivity", "---showFragPhoneMsgLogin---");
        smsFragment = LoginPhoneSmsFragment.newInstance(loginFrom, loginBundle);
        smsFragment.setStepListener(new LoginPhoneSmsFragment.LoginModeListener() {
            @Override
            public void onLoginMode() {
                if (thirdLoginLayout != null) {
                    thirdLoginLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onBindMode() {
                if (thirdLoginLayout != null) {
                    thirdLoginLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        switchFragment(smsFragment);

        onePassFragment = null;
    }

    /**
     * Shows one-pass login and clears smsFragment. The callback lets the fragment drive the
     * third-party row and the activity's loading dialog, and lets it switch to SMS login when the
     * user wants another number.
     */
    private void showPhoneOnePassFragment() {
        UiLog.logInfo("LoginActivity", "---showFragPhoneOnePassLogin---");
        onePassFragment = LoginPhoneOnePassFragment.newInstance(loginFrom, loginBundle);
        onePassFragment.setCallback(new LoginPhoneOnePassFragment.LoginCallback() {
            @Override
            public void showHeaderMode() {
                if (thirdLoginLayout != null) {
                    thirdLoginLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void showBindMode() {
                if (thirdLoginLayout != null) {
                    thirdLoginLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void showLoading(String msg, boolean loading) {
                // True gives the cancelable dialog; false uses showDialogLoading.
                if (loading) {
                    showDialogLoadingCancelable(msg);
                } else {
                    showDialogLoading(msg);
                }
            }

            @Override
            public void dismissLoading() {
                stopDialogLoading();
            }

            @Override
            public void onChangePhoneClick() {
                UiLog.logInfo("LoginActivity", "---changePhoneMsgFrag---");
                showPhoneSmsFragment();
            }
        });
        switchFragment(onePassFragment);

        smsFragment = null;
    }

    /**
     * Replaces whatever is in the fragment container. Any exception, such as the
     * IllegalStateException that commit throws after the state has been saved, is caught and only
     * printed, so the screen stays as it was.
     */
    private void switchFragment(Fragment targetFragment) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (targetFragment == null || fragmentManager == null) {
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.login_frag_layout, targetFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法说明：是否勾选了用户协议
     */
    public boolean isCheckAgreeLoginRules() {
        // Only one of the two fragments is set at a time. With neither set (an operator type that
        // shows no fragment), third-party login is allowed.
        if (smsFragment != null) {
            return smsFragment.canSendSms();
        }
        if (onePassFragment != null) {
            return onePassFragment.checkHintPopup();
        }
        return true;
    }

    @Override
    public void showTip(String tip) {
        ToastUtil.showCenterToast(LoginActivity.this, tip);
    }

    @Override
    public void showTip(int tipRes) {
        ToastUtil.showCenterToast(LoginActivity.this, tipRes);
    }

    /**
     * Returns the source read from the intent, which is -1 when the launch did not send one.
     */
    public int getLoginFrom() {
        return loginFrom;
    }

}
