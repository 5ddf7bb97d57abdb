/*
 * Presents a sign-in screen for account and password login, with mail-domain autocompletion, plus
 * WeChat and Weibo authorization, and passes each set of credentials to LoginPresenter. The
 * outcomes are handled by the LoginCallback methods this class implements: onLoginTarget,
 * onLoginError and onRequestEnd. WeChat results arrive as a broadcast caught by an inner receiver.
 * Weibo results come through an SDK listener that first fetches the user profile, and each path
 * ends in a presenter call tagged with a target code (13 or 3). onLoginTarget leads to
 * onLoginSuccess, which rebuilds the network cookie, reports to LoginManager, loads local collects
 * and subscriptions in the background for upload, then returns RESULT_OK with the caller's bundle
 * and finishes. A subclass can clear showContentView before onCreate to skip the layout, and
 * override onLoginFailed to react to failures.
 */
package com.netease.vopen.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.activity.RegisterActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.CollectInfoItem;
import com.netease.vopen.beans.CollectVideoInfoItem;
import com.netease.vopen.beans.LoginUser;
import com.netease.vopen.beans.StoreSyncBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.config.AppConstants;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.im.manager.IMManager;
import com.netease.vopen.login.callback.LoginCallback;
import com.netease.vopen.login.presenter.LoginPresenter;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.push.PushHelper;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.share.WeixinShareManager;
import com.netease.vopen.store.prefs.ConfigCache;
import com.netease.vopen.store.prefs.UserManager;
import com.netease.vopen.util.AppUtils;
import com.netease.vopen.util.LoginSyncHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.screen.ScreenUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as NetworkCallback for the upload requests it posts itself, where network ids 3 and 4
 * stand for collect and subscription uploads.
 */
public class LoginActivity extends BaseActivity
        implements LoginCallback, NetworkCallback {

    private TextView wechatLoginButton;
    private TextView sinaLoginButton;
    private AutoCompleteTextView usernameInput;
    private EditText passwordInput;
    private TextView loginButton;
    private TextView registerButton;
    private TextView forgetPwdButton;
    private ImageView accountClearButton;
    private ImageView passwordClearButton;
    private Bundle loginBundle = null;

    private String username;
    private String password;


    private LoginPresenter loginPresenter = null;

    private LoginSuggestAdapter suggestAdapter;

    /**
     * Candidate domains for the username dropdown, listed in the order suggestions appear. Each
     * starts with '@' so a partly typed domain can be prefix-matched against it.
     */
    private static final String[] EMAIL_SUFFIXES = new String[]{"@163.com",
            "@126.com", "@yeah.net", "@vip.163.com", "@vip.126.com",
            "@popo.163.com", "@188.com", "@vip.188.com"};

    //是否显示内容
    protected boolean showContentView = true;

    /**
     * Origin code from the "login_from" extra, -1 when absent. It is put into statParams and
     * passed to LoginManager on success.
     */
    private int loginFrom = -1;

    /**
     * Analytics parameters sent with the click and success events, filled with "loginLocation" in
     * initData. It is protected so subclasses send the same parameters.
     */
    protected Map<String, String> statParams = new HashMap<String, String>();

    /**
     * Starts the screen without expecting a result. FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context launch it, and with no extras loginFrom stays -1 and loginBundle stays null.
     */
    public static final void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static final void startForResult(Activity activity, int loginFrom,
                                            int requestCode) {
        // An empty Bundle is passed rather than none, so loginBundle is non-null and
        // setLoginResult returns a data Intent even though it holds no extras.
        startForResultWithBundle(activity, loginFrom, requestCode, new Bundle());
    }

    public static final void startForResultWithBundle(Activity activity, int loginFrom,
                                                      int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("login_from", loginFrom);
        intent.putExtra("login_bundle", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The result goes to the fragment's onActivityResult. No "login_bundle" extra is added, so
     * setLoginResult sets the result code without a data Intent.
     */
    public static final void startFromFragment(Fragment fragment, int loginFrom, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        intent.putExtra("login_from", loginFrom);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When a subclass clears showContentView before calling this, no layout is inflated and
        // every view field stays null; onPause checks the same flag for that reason.
        if (showContentView) {
            setContentView(R.layout.login_layout);

            bindViews();
            setListeners();
        }
        // The presenter must exist before initData, which calls its init. The WeChat receiver is
        // registered whether or not a layout is shown, because ThirdLoginActivity also waits on
        // that broadcast.
        loginPresenter = new LoginPresenter(this);
        initData();
        registerWxReceiver();
        Analytics.onEvent(VopenApp.appContext, "login_signup", null);
    }

    private void bindViews() {
        wechatLoginButton = (TextView) findViewById(R.id.wechat_login);
        sinaLoginButton = (TextView) findViewById(R.id.sina_login);
        usernameInput = (AutoCompleteTextView) findViewById(R.id.login_username);
        passwordInput = (EditText) findViewById(R.id.login_password);
        loginButton = (TextView) findViewById(R.id.login_button);
        registerButton = (TextView) findViewById(R.id.login_register_button);
        forgetPwdButton = (TextView) findViewById(R.id.forget_pwd);
        accountClearButton = (ImageView) findViewById(R.id.account_clear);
        passwordClearButton = (ImageView) findViewById(R.id.pass_clear);
    }

    private void setListeners() {
        Uri uri = Uri.parse("wx_internal_resptype=subscribemessage&openid=OPENID_PLACEHOLDER&template_id=TEMPLATE_ID_PLACEHOLDER&action=confirm&reserved=abcdefghijklmnopqrst&scene=100");
        String s = uri.getQueryParameter("wx_internal_resptype");

        sinaLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(LoginActivity.this, "login_weibo", statParams);
                loginWeibo();
            }
        });
        wechatLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeixinShareManager.getInstance().register(LoginActivity.this);
                // The click shows a toast when the API is null or reports WeChat as not installed.
                // loginWechat repeats a check through isWeixinInstalled, which matters for
                // ThirdLoginActivity because it calls loginWechat without this button.
                if (WeixinShareManager.getInstance().getApi() == null || !WeixinShareManager.getInstance().getApi().isWXAppInstalled()) {
                    ToastUtil.showToast(R.string.login_uninstall_weixin);
                } else {
                    Analytics.onEvent(LoginActivity.this, "login_wechat", statParams);
                    loginWechat();
                }
            }
        });

        setupInputs();

        // Focuses the username field and opens the soft keyboard 500 ms after setup rather than at
        // once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                usernameInput.setFocusable(true);
                usernameInput.setFocusableInTouchMode(true);
                usernameInput.requestFocus();
                ScreenUtils.showSoftInput(VopenApp.appContext, usernameInput);
            }
        }, 500);

        accountClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usernameInput.setText("");
            }
        });

        passwordClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });

    }

    private void setupInputs() {
        usernameInput.setOnFocusChangeListener(focusChangeListener);
        // With a threshold of 1 the dropdown opens after a single typed character. Picking a
        // suggestion moves focus on to the password field.
        usernameInput.setThreshold(1);
        suggestAdapter = new LoginSuggestAdapter();
        usernameInput.setAdapter(suggestAdapter);
        usernameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                passwordInput.requestFocus();
            }

        });

        usernameInput.addTextChangedListener(usernameWatcher);
        passwordInput.setOnFocusChangeListener(focusChangeListener);
        passwordInput.addTextChangedListener(passwordWatcher);

        // The register label is HTML held in a string resource, so it is rendered through
        // Html.fromHtml.
        registerButton.setText(Html.fromHtml(getString(R.string.login_register_text)));

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginWithAccount();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The register button and the forgot-password button open the same
                // RegisterActivity, told apart by the second argument: 1 here and 2 below.
                RegisterActivity.start(LoginActivity.this, 1);
            }
        });
        forgetPwdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RegisterActivity.start(LoginActivity.this, 2);
            }
        });

    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        // Sends the toolbar's back arrow through onBackPressed, so it also sets the cancelled
        // result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }


    private void initData() {
        // Reads the extras set by the start helpers; loginBundle stays null when launched through
        // start or startFromFragment. The location is stored as text, so loginFrom 5 becomes "5"
        // and a missing value becomes "-1".
        loginFrom = getIntent().getIntExtra("login_from", -1);
        statParams.put("loginLocation", loginFrom + "");
        loginBundle = getIntent().getBundleExtra("login_bundle");

        loginPresenter.init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the Weibo SSO handler, when one is set, so that the
        // authorize flow started by loginWeibo can reach its listener.
        if (ShareManager.ssoHandler != null) {
            ShareManager.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // A RESULT_OK for request code 100 counts as an account login: target 1 falls into the
        // "urs" branch of onLoginTarget, which then runs the success path and finishes.
        if (resultCode == RESULT_OK && requestCode == 100) {
            onLoginTarget(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // usernameInput is null when no layout was set, hence the flag check.
        if (showContentView) {
            ScreenUtils.hideSoftInput(this, usernameInput);
        }
    }

    @Override
    public void onBackPressed() {
        // The cancelled result must be set before super finishes the activity. It carries
        // loginBundle back when one is present.
        setLoginResult(false);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always registers the receiver, so it is always unregistered here. If an
        // unfinished syncTask is cancelled, onPostExecute does not run and that task uploads
        // nothing.
        unregisterReceiver(wxLoginReceiver); // 反注册
        wxLoginReceiver = null;

        if (syncTask != null && syncTask.getStatus() != AsyncTask.Status.FINISHED) {
            syncTask.cancel(true);
            syncTask = null;
        }

    }

    //微信登录
    protected void loginWechat() {
        // Shows a cancelable loading state and sends an OAuth request through the WeChat API. The
        // answer does not come back here but through the broadcast handled by
        // WxLoginResultReceiver. When getApi returns null, nothing is sent and no loading is
        // shown.
        WeixinShareManager.getInstance().register(LoginActivity.this);
        if (!WeixinShareManager.getInstance().isWeixinInstalled()) {
            showTip("未安装微信客户端");
        } else {
            if (WeixinShareManager.getInstance().getApi() != null) {
                showLoadingCancelable(getString(R.string.login_ing));
                final SendAuth.Req req = new SendAuth.Req();
                //用于标识应用Scope字符串 scope 自己设置的
                req.scope = "snsapi_userinfo";
                //用于保持请求和回调的状态，授权请求后原样带回给第三方。自己设置的
                req.state = "netease_vopen";
                WeixinShareManager.getInstance().getApi().sendReq(req);
            }
        }
    }

    //微博登录
    protected void loginWeibo() {
        // Loading is shown first and stopped on each failure or cancel branch below; after a
        // successful profile fetch it stays up until the presenter's callbacks stop it.
        showLoading(getString(R.string.login_ing));
        ShareManager.getInstance().authorize(this, new WeiboAuthListener() {

            @Override
            public void onComplete(Bundle values) {
                Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
                // The Weibo profile is fetched only when this token check passes. The profile's
                // screen name and image (A, or j when A is empty) fill a LoginUser, which goes to
                // the presenter with target 3 and two values taken from the token.
                if (token.a()) {
                    Logger.debug("loginSina", "获取到新的token");
                    UsersAPI weiboUserApi = new UsersAPI(LoginActivity.this, "WEIBO_APP_KEY_PLACEHOLDER", token);
                    weiboUserApi.show(Long.parseLong(token.b()), new RequestListener() {
                        @Override
                        public void onComplete(String response) {
                            User weiboUser = User.parse(response);
                            Logger.debug("loginSina", weiboUser.toString());
                            LoginUser user = new LoginUser();
                            user.screenName = weiboUser.c;
                            user.userImg = TextUtils.isEmpty(weiboUser.A) ? weiboUser.j : weiboUser.A;
                            loginPresenter.thirdPartyLogin(3, token.c(), token.d(), null, user);
                        }

                        @Override
                        public void onWeiboException(WeiboException exception) {
                            stopLoading();
                            Analytics.onEvent(VopenApp.appContext, "login_weibo_f", null);
                            Logger.debug("loginSina", "授权出现问题");
                            onLoginFailed();
                        }
                    });
                } else {
                    // When present, the bundle's "code" value is appended to the tip; for example
                    // code "400" yields 授权失败,错误码:400.
                    String code = values.getString("code");
                    String message = "授权失败";
                    if (!TextUtils.isEmpty(code)) {
                        message = message + ",错误码:" + code;
                    }
                    showTip(message);
                    stopLoading();

                    Analytics.onEvent(VopenApp.appContext, "login_weibo_f", null);

                    Logger.debug("loginSina", message);
                    onLoginFailed();
                }
            }

            @Override
            public void onWeiboException(WeiboException exception) {
                stopLoading();
                Analytics.onEvent(VopenApp.appContext, "login_weibo_f", null);
                Logger.debug("loginSina", "授权出现问题");
                onLoginFailed();
            }

            @Override
            public void onCancel() {
                stopLoading();
                Analytics.onEvent(VopenApp.appContext, "login_weibo_cancel", null);
                Logger.debug("loginSina", "授权被用户取消");
                showTip(R.string.login_err_cancel);
                onLoginFailed();
            }
        });
    }

    //微信广播
    class WxLoginResultReceiver extends BroadcastReceiver {

        /**
         * On success, the tokens, open id, union id and LoginUser from the extras go to the
         * presenter with target 13, which onLoginTarget maps to the "wechat" login type. Otherwise
         * loading stops, the broadcast's "msg" is shown as a toast and onLoginFailed runs.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //添加微信的处理
            boolean logined = intent.getBooleanExtra("login_state", false);
            if (logined) {
                //成功
                String access_token = intent.getStringExtra("access_token");
                String refresh_token = intent.getStringExtra("refresh_token");
                String open_id = intent.getStringExtra("open_id");
                LoginUser user = intent.getParcelableExtra("login_user");
                String unionId = intent.getStringExtra("unionid");
                loginPresenter.weixinLogin(13, access_token, refresh_token, open_id, unionId, user);
            } else {
                stopLoading();
                ToastUtil.showToast(intent.getStringExtra("msg"));
                onLoginFailed();
            }
        }

    }

    private WxLoginResultReceiver wxLoginReceiver;//广播接收者

    private void registerWxReceiver() {
        wxLoginReceiver = new WxLoginResultReceiver();
        IntentFilter filter = new IntentFilter("com.netease.vopen.login.weixin");
        // Because a permission is given, only senders holding it can deliver this action to the
        // receiver.
        registerReceiver(wxLoginReceiver, filter, "com.netease.vopen.permission.RECEIVE_MSG", null);
    }

    /**
     * Feeds the username dropdown with the typed name joined to mail domains. suggestions is
     * changed only from publishResults, which Filter runs on the UI thread, so getCount and
     * getView read a list that no other thread changes.
     */
    private class LoginSuggestAdapter extends BaseAdapter implements Filterable {

        private LayoutInflater inflater = LayoutInflater.from(LoginActivity.this);

        private List<String> suggestions = new ArrayList<String>();


        public int getCount() {
            return suggestions.size();
        }

        public Object getItem(int position) {
            return (position < 0 || position >= suggestions.size()) ? null
                    : suggestions.get(position);
        }

        public long getItemId(int position) {
            return position;
        }


        /**
         * Rows are recycled: the inner TextView is stored as the row's tag when the row is first
         * inflated and reused afterwards, which avoids a findViewById for every row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.list_item_username_suggest, null);
                TextView tv = (TextView) convertView
                        .findViewById(R.id.suggest_text);
                convertView.setTag(tv);
            }
            String text = (String) getItem(position);
            TextView tv = (TextView) convertView.getTag();
            tv.setText(text);
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is created on each getFilter call. Its prefix and suffix fields are
            // only working state for filterSuggestions.
            return new Filter() {
                private String prefix = "";
                private String suffix = "";

                /**
                 * fills the suggestions with the input prefix joined to each matching mail suffix
                 */
                public void filterSuggestions(String value) {
                    if (value != null) {
                        // use left part before @ as prefix
                        int idx = value.indexOf("@");
                        if (idx != -1) {
                            prefix = value.substring(0, idx);
                            suffix = value.substring(idx);
                        } else {
                            prefix = value;
                            suffix = "";
                        }
                    } else {
                        prefix = "";
                        suffix = "";
                    }

                    suggestions.clear();
                    if (prefix.length() > 0) {
                        for (String emailSuffix : EMAIL_SUFFIXES) {
                            if (emailSuffix.startsWith(suffix))
                                suggestions.add(prefix + emailSuffix);
                        }
                    }
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    /** the suggestions are filtered with username on the UI thread */
                    FilterResults result = new FilterResults();
                    // Nothing is computed off the UI thread; the constraint is passed through
                    // unchanged for publishResults to split.
                    result.values = constraint;

                    return result;
                }

                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    filterSuggestions((String) results.values);
                    // After publishResults returns, Filter hands results.count to the completion
                    // listener, so count must be set here from the rebuilt list.
                    results.count = suggestions.size();
                    notifyDataSetChanged();
                }
            };
        }
    }

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == usernameInput) {
                if (usernameInput.getText().toString() == null) {
                }
            }
        }
    };

    //同步收藏
    private LocalCollectLoadTask syncTask = null;

    /**
     * Reads local subscriptions and collects on a background thread, then uploads them on the UI
     * thread. In the map, key 2 holds the subscribe list and key 1 the collect list, matching the
     * storeType that uploadCollects sends.
     */
    private class LocalCollectLoadTask extends
            AsyncTask<Void, Integer, Map<Integer, List>> {

        @Override
        protected Map<Integer, List> doInBackground(Void... params) {
            return loadLocalCollects(params);
        }

        @Override
        protected void onPostExecute(Map<Integer, List> data) {
            applyLocalCollects(data);
        }

        /**
         * Cancels any unfinished earlier task and records itself in syncTask, so at most one load
         * is tracked and onDestroy can cancel it.
         */
        public LocalCollectLoadTask() {
            if (syncTask != null && syncTask.getStatus() != AsyncTask.Status.FINISHED) {
                syncTask.cancel(true);
                syncTask = null;
            }
            syncTask = this;
        }

        protected Map<Integer, List> loadLocalCollects(Void... params) {
            Map<Integer, List> map = new HashMap<Integer, List>();
            List list = DownloadDao.getSubscribeList(LoginActivity.this);
            map.put(2, list);
            List colVideolist = DownloadDao.getCollectList(LoginActivity.this);
            map.put(1, colVideolist);
            return map;
        }

        protected void applyLocalCollects(Map<Integer, List> data) {
            uploadCollects(data.get(2), 2);
            uploadCollects(data.get(1), 1);
            // syncTask is cleared once the uploads are posted, so onDestroy does not try to cancel
            // a task that has already done its work.
            syncTask = null;
        }

    }


    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void networkCallBack(int id, Bundle requestArgs,
                                NetResponse response) {
        // Ids 3 and 4 are the collect and subscription uploads from uploadCollects, and a 200
        // marks the matching local records as synced; id 5 clears the cached config list. Any
        // other response code stops loading and calls onLoginFailed, which in ThirdLoginActivity
        // finishes the screen.
        if (response.code == 200) {
            switch (id) {
                case 3:
                    DownloadDatabase.markCollectsSynced(LoginActivity.this);
                    break;
                case 4:
                    DownloadDatabase.markSubscribesSynced(LoginActivity.this);
                    break;
                case 5:
                    ConfigCache.saveList(null);
                    break;
                default:
                    break;
            }
        } else {
            stopLoading();
            onLoginFailed();
        }
    }

    @Override
    public void onCancelled(int id) {
        // Any cancelled request is reported as a login failure.
        onLoginFailed();

    }

    @Override
    public void onProgress(int value) {

    }

    @Override
    public void onRetry(int value) {

    }

    @Override
    public void onNotice(String message) {

    }

    @Override
    public void onHint(String message) {

    }

    /**
     * Converts loaded items to StoreSyncBean: CollectInfoItem supplies plid, CollectVideoInfoItem
     * supplies mid as plid, and items of any other type are dropped. Null or empty input posts
     * nothing. The beans are sent as JSON in "playJson". The request id is 3 for storetype 1 and 4
     * otherwise, so the subscribe list (storetype 2) posts with id 4.
     */
    private void uploadCollects(List collects, int storetype) {
        if (collects == null || collects.size() == 0) {
            return;
        }

        List<StoreSyncBean> storeLists = new ArrayList<StoreSyncBean>();
        for (Object o : collects) {
            StoreSyncBean item = new StoreSyncBean();
            if (o instanceof CollectInfoItem) {
                CollectInfoItem collect = (CollectInfoItem) o;
                item.plid = collect.plid;
                item.type = collect.type;
                item.storeTime = collect.storeTime;
                storeLists.add(item);
            } else if (o instanceof CollectVideoInfoItem) {
                CollectVideoInfoItem collect = (CollectVideoInfoItem) o;
                item.plid = collect.mid;
                item.type = collect.type;
                item.storeTime = collect.storeTime;
                storeLists.add(item);
            }
        }
        HashMap<String, String> httpParams = new HashMap<String, String>();
        httpParams.put("playJson", GsonHolder.getGson().toJson(storeLists));
        httpParams.put("storeType", String.valueOf(storetype));

        int httpType = 3;
        if (storetype != 1) {
            httpType = 4;
        }
        NetworkManager.getInstance().postRequest(this, httpType, null, ApiUrls.URL_STORE_SYNC, httpParams, null);
    }

    private void onLoginSuccess() {
        // The cookie is rebuilt before any request below is posted. setLoginResult runs before
        // finish so the caller receives RESULT_OK together with loginBundle.
        updateCookie();
        ToastUtil.showToast(R.string.login_success);
        LoginManager.getInstance().onLoginResult(true, loginFrom, loginBundle);
        stopLoading();
        // Above SDK level 11, the task runs on the app's shared executor rather than AsyncTask's
        // default one.
        if (Build.VERSION.SDK_INT > 11) {
            new LocalCollectLoadTask().executeOnExecutor(VopenApp.getExecutor());
        } else {
            new LocalCollectLoadTask().execute();
        }
        LoginSyncHelper.sync();
        PushHelper.register(VopenApp.appContext);
        setLoginResult(true);
        finish();
    }

    /**
     * Produces COOKIE_BASE followed by
     * ";ntes_open_client_ursid=<id>;ntes_open_client_urstoken=<token>". When no plain token is
     * stored, it is first decoded from the encoded one and saved. If that throws, nothing is
     * appended and the cookie is COOKIE_BASE alone.
     */
    private void updateCookie() {
        StringBuilder stringBuilder = new StringBuilder(AppConstants.COOKIE_BASE);
        try {
            if (TextUtils.isEmpty(UserManager.getUrsToken()))
                UserManager.setUrsToken(AppUtils.decode(UserManager.getEncodedToken()));
            stringBuilder.append(";").append("ntes_open_client_ursid=")
                    .append(UserManager.getUrsId()).append(";")
                    .append("ntes_open_client_urstoken=")
                    .append(UserManager.getUrsToken());
        } catch (Exception e) {

        }
        NetworkManager.getInstance().setCookie(stringBuilder.toString());
    }

    private void setLoginResult(boolean ok) {
        // The caller's bundle is returned as extras, so whatever the caller put in before
        // launching comes back in onActivityResult with either result code.
        if (loginBundle != null) {
            //bundle不为空
            Intent dataIntent = new Intent();
            dataIntent.putExtras(loginBundle);
            setResult(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, dataIntent);
        } else {
            setResult(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        }
    }

    /**
     * Called from the Weibo, WeChat, network-error and cancel paths and does nothing here.
     * Presenter errors go to onLoginError instead.
     */
    protected void onLoginFailed() {
        //空实现,子类覆盖
    }


    @Override
    public void onLoginTarget(int target) {
        Logger.debug("LoginActivity", "target : " + target);
        if (target == 3) {
            UserManager.setLoginType("sina_weibo");
            Analytics.onEvent(this, "login_weibo_s", statParams);
        } else if (target == 13) {
            UserManager.setLoginType("wechat");
            Analytics.onEvent(this, "login_wechat_s", statParams);
        } else {
            Analytics.onEvent(this, "login_163_s", statParams);
            UserManager.setLoginType("urs");
        }
        onLoginSuccess();

        // 初始化IM
        IMManager.getInstance().init();
    }

    @Override
    public void onLoginError(String msg) {
        // Logs the account-login failure event whichever login path is in use, then stops loading
        // and shows the message.
        Analytics.onEvent(VopenApp.appContext, "login_163_f", null);
        stopLoading();
        showTip(msg);
    }

    @Override
    public void onRequestEnd() {
        stopLoading();
    }

    private void loginWithAccount() {
        Analytics.onEvent(VopenApp.appContext, "login_163", null);
        // Both fields must be non-empty; otherwise only a tip is shown and the presenter is not
        // called. The values are copied into fields before the presenter call.
        if (!usernameInput.getText().toString().equals("")
                && !passwordInput.getText().toString().equals("")) {
            if (usernameInput.getText() != null) {
                usernameInput.getText().toString();
            }

            username = usernameInput.getText().toString();
            password = passwordInput.getText().toString();
            Logger.debug("LoginActivity", "开始urs登录...用户名" + username);
            loginPresenter.login(username, password);
            ScreenUtils.hideSoftInput(this, passwordInput);
        } else {
            showTip(getString(R.string.login_cannot_null));
        }
    }

    private TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both watchers recompute the button state, because a change in either field can flip
            // it; the button is enabled only while both fields hold text.
            if (usernameInput.getText().toString().equals("")
                    || passwordInput.getText().toString().equals("")) {
                loginButton.setEnabled(false);
            } else {
                loginButton.setEnabled(true);
            }
            if (usernameInput.getText().toString().equals("")) {
                accountClearButton.setVisibility(View.GONE);
            } else {
                accountClearButton.setVisibility(View.VISIBLE);
            }
            String value = usernameInput.getText().toString();
            // Input shaped like a phone number hides the mail suggestions. It must start with "1",
            // hold no letters, underscore or '@', and be at most 11 characters long. For example
            // "1380" hides the dropdown, while "1380a" or "1380@" keep it.
            if (value.startsWith("1")
                    && !StringUtils.containsLetters(value)
                    && !value.contains("_") && !value.contains("@")
                    && value.length() <= 11) {
                // input is phone number
                usernameInput.dismissDropDown();
            }
        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (usernameInput.getText().toString().equals("")
                    || passwordInput.getText().toString().equals("")) {
                loginButton.setEnabled(false);
            } else {
                loginButton.setEnabled(true);
            }
            // The clear icon is visible only while the password is non-empty.
            if (passwordInput.getText().toString().equals("")) {
                passwordClearButton.setVisibility(View.GONE);
            } else {
                passwordClearButton.setVisibility(View.VISIBLE);
            }
        }
    };

}
