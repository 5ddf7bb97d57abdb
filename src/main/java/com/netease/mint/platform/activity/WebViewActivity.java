/*
 * Hosts a web page in a ProgressWebView and exposes native actions to the page's JavaScript
 * through a JsBridge. initView builds the bridge with URL routing for Alipay links and pay-deposit
 * page tracking, and registers the named handlers. It then loads the URL passed in the launching
 * Intent. Handlers answer the page with JSON objects from buildResultJson, which hold a "success"
 * flag and optional "data". The login handler parks its callback in loginCallback until
 * onLoginSuccess or onLoginCancel answers it. finish goes through the page's "goBack" handler and
 * the WebView history before the activity actually closes.
 */
package com.netease.mint.platform.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.netease.mint.platform.R;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.control.LoginManager;
import com.netease.mint.platform.control.UrlOpener;
import com.netease.mint.platform.control.UserSession;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.data.bean.bussiness.LoginUserInfo;
import com.netease.mint.platform.data.bean.bussiness.WebHttpRequestBean;
import com.netease.mint.platform.data.bean.bussiness.WebHttpResponseBean;
import com.netease.mint.platform.data.bean.web.ConfirmBean;
import com.netease.mint.platform.data.bean.web.KeyboardH;
import com.netease.mint.platform.data.bean.web.UserStateChange;
import com.netease.mint.platform.data.event.AppEvent;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.mint.platform.net.AppConstants;
import com.netease.mint.platform.net.BaseUrlProvider;
import com.netease.mint.platform.statistics.FollowStatistics;
import com.netease.mint.platform.utils.JsonUtils;
import com.netease.mint.platform.utils.RoomNavigator;
import com.netease.mint.platform.utils.ToastUtils;
import com.netease.mint.platform.view.ActivityTitleBar;
import com.netease.mint.platform.view.CustomAlertDialog;
import com.netease.mint.platform.view.JsBridge;
import com.netease.mint.platform.view.KeyboardLayout;
import com.netease.mint.platform.view.ProgressWebView;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebViewActivity extends BaseActivity implements JsBridge.JsBridgeListener {
    /**
     * Set true in onStart and false in onStop. shouldOverrideUrlLoading reads it to decide whether
     * the Alipay continue page may load.
     */
    private boolean resumed = false;
    //记录充值页地址，用于判断页面是否变化
    private String lastUrl = null;
    /**
     * Becomes false only when a pay-deposit URL repeats lastUrl. The "toast" handler reads it to
     * skip repeated messages.
     */
    private boolean pageChanged = true;

    Handler handler = new Handler();

    private ProgressWebView webView;
    private ActivityTitleBar titleBar;
    private View loadingView;

    /**
     * Taken from the "KEY_URL" extra. It is compared with RECHARGE_URL to decide whether the
     * record button and its visibility switching apply.
     */
    private String url;

    protected JsBridge bridge;

    private KeyboardLayout keyboardLayout;
    /**
     * Holds the callback from the page's last "login" call until the login outcome arrives. A
     * later "login" call replaces it, and the earlier callback then gets no answer.
     */
    JsBridge.JsCallback loginCallback;

    @Override
    protected void initView() {
        setContentView(R.layout.mint_activity_register);

        titleBar = (ActivityTitleBar) findViewById(R.id.title_bar);
        webView = (ProgressWebView) findViewById(R.id.register);
        loadingView = findViewById(R.id.rl_loading);

        bridge = new JsBridge(webView) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("() called with: view = [" + view + "], url = [" + url + "]");
                boolean isOverride = false;

                // Only pay-deposit URLs update the tracking. The first one sets lastUrl and
                // pageChanged=true. The same URL again gives pageChanged=false, and a different
                // one is stored with pageChanged=true. Other URLs leave both fields untouched.
                if (isPayDepositUrl(url)) {
                    if (lastUrl == null) {
                        lastUrl = url;
                        pageChanged = true;
                    } else {
                        if (url.equals(lastUrl)) {
                            pageChanged = false;
                        } else {
                            lastUrl = url;
                            pageChanged = true;
                        }
                    }
                }

                // Returning true while the activity is stopped keeps the Alipay continue page from
                // loading. Once started, the bridge's default handling decides.
                if (url.startsWith("https://mclient.alipay.com/h5Continue.htm")
                        || url.startsWith("https://mclient.alipay.com/h5Continue.htm")) {
                    if (resumed) {
                        isOverride = super.shouldOverrideUrlLoading(view, url);
                    } else {
                        isOverride = true;
                    }
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        isOverride = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isOverride = true;
                    }
                } else {
                    isOverride = super.shouldOverrideUrlLoading(view, url);
                }
                return isOverride;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only on the recharge page does the title bar's action button appear, and only
                // while a pay-deposit page is showing.
                if (WebViewActivity.this.url.equals(AppConstants.RECHARGE_URL)) {
                    if (isPayDepositUrl(url)) {
                        titleBar.getActionView().setVisibility(View.VISIBLE);
                    } else {
                        titleBar.getActionView().setVisibility(View.GONE);
                    }
                }
                super.onPageFinished(view, url);
            }
        };
        bridge.setListener(this);

        // Installing the bridge as the WebViewClient puts the overrides above into effect for
        // every navigation.
        webView.setWebViewClient(bridge);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Handlers are registered before any page loads, so they exist as soon as the page's
        // script can call them.
        registerJsHandlers();

        // This is null when the extra is missing, and empty when there is no Intent.
        // loadUrlIfPresent skips only the null case.
        url = getUrlExtra();

        if (shouldShowTitle()) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        // The recharge page gets a "record" action that opens the recharge record URL in the room
        // navigator.
        if (url != null && url.equals(AppConstants.RECHARGE_URL)) {
            titleBar.setActionButton(getString(R.string.mint_record), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomNavigator.navigate(WebViewActivity.this, AppConstants.RECHARGE_RECORD_URL);
                }
            });
        }
        loadUrlIfPresent(url);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    private void loadUrlIfPresent(String url) {
        if (url != null) {
            loadUrl(url);
        }
    }

    private void loadUrl(String url) {
        // The loading overlay is hidden before loading starts, so ProgressWebView's own progress
        // is what the user sees.
        loadingView.setVisibility(View.GONE);
        webView.loadUrl(url);
    }

    private void registerJsHandlers() {
        registerHandler(bridge, "finishRecharge", new JsBridge.JsHandler() {

            @Override
            public void handle(Object data, JsBridge.JsCallback callback) {
                // Broadcasts a finishRecharge AppEvent from the Charge source with immediate mode,
                // then replies {"success":true}.
                EventBus.getDefault().post(new AppEvent("finishRecharge", AppEvent.EventMode.NOW, AppEvent.EventSource.Charge));
                callback.onCallback(buildResult(true));
            }
        });

        registerHandler(bridge, "close", new JsBridge.JsHandler() {
            @Override
            public void handle(Object data, JsBridge.JsCallback callback) {

                // finishActivity calls super.finish directly. That skips the overridden finish and
                // its history or "goBack" steps, so the page closes at once.
                finishActivity();
                callback.onCallback(buildResult(true));
            }
        });

        registerHandler(bridge, "openURL", new JsBridge.JsHandler() {
            @Override
            public void handle(Object data, JsBridge.JsCallback callback) {
                // With null data no reply is sent. Otherwise the reply starts as failure, and
                // finally sends it even if parsing throws. It becomes success only after UrlOpener
                // has been asked to open the "url" field.
                if (data != null) {

                    JSONObject jsonObject = buildResult(false);

                    try {
                        JSONObject object = new JSONObject(data.toString());
                        String url = object.getString("url");
                        if (url != null) {
                            UrlOpener.getInstance().open(WebViewActivity.this, url);
                            jsonObject = buildResult(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        callback.onCallback(jsonObject);
                    }
                }
            }
        });

        registerHandler(bridge, "login", new JsBridge.JsHandler() {
            @Override
            public void handle(Object data, JsBridge.JsCallback callback) {
                // No reply is sent here. The stored callback is answered later by onLoginSuccess
                // or onLoginCancel.
                loginCallback = callback;
                LoginManager.login(WebViewActivity.this, null);
            }
        });

        registerHandler(bridge, "back", new JsBridge.JsHandler() {
            @Override
            public void handle(Object data, JsBridge.JsCallback callback) {
                // goBack steps back in WebView history, or closes the activity when there is no
                // history.
                goBack();
                callback.onCallback(buildResult(true));
            }
        });

        registerHandler(bridge, "toast", new JsBridge.JsHandler() {
            @Override
            public void handle(Object data, JsBridge.JsCallback callback) {
                // If data is not valid JSON, object stays null and the callback receives null. A
                // missing "title" throws inside the second try and gives {"success":false}.
                JSONObject object = null;
                JSONObject result = null;
                try {
                    object = new JSONObject(data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (object != null) {
                    try {
                        String title = object.getString("title");

                        String currentUrl = webView.getUrl();
                        //充值页未变化时不重复提示
                        if (isPayDepositUrl(currentUrl)) {
                            if (pageChanged) {
                                ToastUtils.show(title);
                            }
                        } else {
                            ToastUtils.show(title);
                        }

                        result = buildResult(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = buildResult(false);
                    }
                }

                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });

        // Only the first two entries of "btns" become buttons: index 0 is positive and index 1 is
        // negative, and later entries are ignored. The callback fires only when a button is
        // clicked, with {"data":{"idx":n},"success":true}.
        registerHandler(bridge, "confirm", new JsBridge.JsHandler() {
            @Override
            public void handle(Object data, final JsBridge.JsCallback callback) {
                if (data != null) {
                    if (data != null) {

                        ConfirmBean confirmBean = new Gson().fromJson(data.toString(), ConfirmBean.class);
                        String title = confirmBean.getTitle();

                        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(WebViewActivity.this);
                        builder.setMessage(title);

                        List<String> btns = confirmBean.getBtns();
                        if (btns != null) {
                            for (int i = 0; i < btns.size(); i++) {
                                String name = btns.get(i);
                                final int index = i;
                                if (index == 0) {
                                    builder.setPositiveButton(name, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            JsonObject jsonObject = new JsonObject();
                                            jsonObject.addProperty("idx", index);

                                            dialog.dismiss();

                                            if (callback != null) {
                                                callback.onCallback(buildDataResult(jsonObject.toString(), true));
                                            }

                                        }
                                    });
                                }

                                if (index == 1) {
                                    builder.setNegativeButton(name, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            JsonObject jsonObject = new JsonObject();
                                            jsonObject.addProperty("idx", index);
                                            dialog.dismiss();

                                            if (callback != null) {
                                                callback.onCallback(buildDataResult(jsonObject.toString(), true));
                                            }

                                        }
                                    });
                                }
                            }
                        }
                        // The dialog is shown as a fragment tagged "confirm". The same dialog
                        // appears with no buttons when "btns" is absent.
                        builder.create().show(getSupportFragmentManager(), "confirm");
                    } else {
                        if (callback != null) {
                            callback.onCallback(buildResult(false));
                        }
                    }
                }
            }
        });


        keyboardLayout = (KeyboardLayout) findViewById(R.id.kbl_input);
        // ADJUST_RESIZE makes the window resize when the soft keyboard shows, and the keyboard
        // layout reports that as keyboard changes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardListener() {
            int keyboardHeight;

            @Override
            public void onKeyboardChanged(boolean isShowing, int keyboardBottomY) {

                // The first nonzero keyboardBottomY is kept as the keyboard height for good.
                // Example: it first reports 800, so showing sends 800 and hiding (0) sends -800.
                // If hiding arrives before any nonzero value, the height sent is 0.
                if (keyboardHeight == 0 && keyboardBottomY>0) {
                    keyboardHeight = keyboardBottomY;
                }
                //键盘收起时传负的高度
                KeyboardH keyboardBean = new KeyboardH();
                if (keyboardBottomY == 0) {
                    keyboardBean.setHeight(-keyboardHeight);
                } else {
                    keyboardBean.setHeight(keyboardHeight);
                }
                String json = new Gson().toJson(keyboardBean);
                JSONObject result = buildDataResult(json, true);

                // The page receives a "keyboardHeightChange" event whose "data" is the Gson form
                // of KeyboardH and whose "success" is true.
                bridge.sendEvent("keyboardHeightChange", result);
            }


        });

        // "setCopy" puts the "content" field on the clipboard and replies {"success":true}. A
        // missing field or data that is not JSON replies {"success":false}. Null data gets no
        // reply.
        JsBridge.JsHandler handler = new JsBridge.JsHandler() {
            @Override
            public void handle(Object data, JsBridge.JsCallback callback) {

                if (data != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        String content = jsonObject.getString("content");
                        if (content == null) {
                            return;
                        }
                        copyToClipboard(WebViewActivity.this, content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onCallback(buildDataResult(null, false));
                        }
                        return;
                    }

                    if (callback != null) {
                        callback.onCallback(buildDataResult(null, true));
                    }
                }

            }
        };
        registerHandler(bridge, "setCopy", handler);

        // Records a follow or unfollow statistic for the given userId from the page, then replies
        // success. Null data gets no reply.
        registerHandler(bridge, "userStateChange", new JsBridge.JsHandler() {
            @Override
            public void handle(Object data, JsBridge.JsCallback callback) {
                if (data != null) {
                    Logger.d("request() called with: data = [" + data + "], callback = [" + callback + "]");
                    Gson gson = new Gson();
                    UserStateChange userStateChange = gson.fromJson(data.toString(), UserStateChange.class);
                    if (userStateChange.follow) {
                        FollowStatistics.follow(userStateChange.userId);
                    } else {
                        FollowStatistics.unfollow(userStateChange.userId);
                    }

                    if (callback != null) {
                        callback.onCallback(buildDataResult(null, true));
                    }
                }
            }
        });

        // Runs an HTTP call on behalf of the page and replies with {"statusCode":..,"body":..}.
        // -400 means the request could not be parsed, had no url, or ApiClient.request threw.
        // Otherwise the code is the real HTTP status, or a negative code from the failure paths
        // below.
        registerHandler(bridge, "request", new JsBridge.JsHandler() {
            @Override
            public void handle(Object data, final JsBridge.JsCallback callback) {
                if (data != null) {
                    Logger.d("request() called with: data = [" + data + "], callback = [" + callback + "]");

                    Gson gson = new Gson();

                    final WebHttpResponseBean responseBean = new WebHttpResponseBean();

                    WebHttpRequestBean requestBean;
                    try {
                        requestBean = gson.fromJson(data.toString(), WebHttpRequestBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        responseBean.setStatusCode(-400);
                        respond(callback, responseBean);
                        return;
                    }

                    String url = requestBean.getUrl();
                    if (url == null) {
                        responseBean.setStatusCode(-400);
                        respond(callback, responseBean);
                        return;
                    }

                    //相对地址补全为完整地址
                    if (!url.startsWith("http")) {
                        url = BaseUrlProvider.getBaseUrl() + url;
                    }

                    Call<ResponseBody> call;
                    try {
                        call = ApiClient.request(requestBean.getMethod(), url, requestBean.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                        responseBean.setStatusCode(-400);
                        respond(callback, responseBean);
                        return;
                    }


                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            WebHttpResponseBean responseBean = new WebHttpResponseBean();
                            responseBean.setStatusCode(response.code());
                            // A 200 reply uses body() and any other status uses errorBody(). If
                            // reading either one fails, the code becomes -200 and the body becomes
                            // the exception message. respond runs in finally, so exactly one reply
                            // is sent.
                            if (response.code() == 200) {
                                ResponseBody responseBody = response.body();
                                try {
                                    responseBean.setBody(responseBody.string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    responseBean.setStatusCode(-200);
                                    responseBean.setBody(e.getMessage());
                                } finally {
                                    respond(callback, responseBean);
                                }

                            } else {

                                ResponseBody responseBody = response.errorBody();
                                try {
                                    responseBean.setBody(responseBody.string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    responseBean.setStatusCode(-200);
                                    responseBean.setBody(e.getMessage());
                                } finally {
                                    respond(callback, responseBean);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                            // Transport failures reply -400. An unknown host also shows a
                            // no-network toast and replies -450. The body is the throwable's
                            // message.
                            int code = -400;
                            if (t instanceof UnknownHostException) {
                                ToastUtils.show(AppChannel.getContext().getString(R.string.mint_net_work_un_available_tips));
                                code = -450;
                            }

                            WebHttpResponseBean responseBean = new WebHttpResponseBean();
                            responseBean.setStatusCode(code);
                            responseBean.setBody(t.getMessage());
                            respond(callback, responseBean);
                        }
                    });

                }
            }


            // The body is inserted raw, not quoted, so the text is valid JSON only when the body
            // is JSON itself. Example: code 200 with body {"a":1} gives
            // {"statusCode":200,"body":{"a":1}}.
            private String toJson(WebHttpResponseBean responseBean) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append('{');

                stringBuffer.append('"').append("statusCode").append('"').append(':').append(responseBean.getStatusCode());
                String body = responseBean.getBody();
                if (body != null) {
                    stringBuffer.append(',').append('"').append("body").append('"').append(':').append(body);
                }

                stringBuffer.append('}');
                return stringBuffer
                        .toString();
            }

            //结果无法解析为JSON时，去掉body后以字符串返回
            private void respond(JsBridge.JsCallback callback, WebHttpResponseBean responseBean) {
                // A body that breaks the JSON, such as plain text "OK", sends the callback a
                // String such as {"statusCode":-400} instead of a JSONObject.
                String json = toJson(responseBean);
                try {
                    callback.onCallback(new JSONObject(json));
                } catch (JSONException e) {
                    responseBean.setBody(null);
                    responseBean.setStatusCode(-400);
                    callback.onCallback(toJson(responseBean));
                }
            }
        });
    }

    /**
     * Answers a pending page login with {"success":false} and clears it, so it is never answered
     * twice.
     */
    @Override
    public void onLoginCancel() {
        super.onLoginCancel();
        Logger.d("loginCancel() called with: ");
        if (loginCallback != null) {
            loginCallback.onCallback(buildResult(false));
        }
        loginCallback = null;
    }

    @Override
    public void onUserStateChange(UserStateChange userStateChange) {
        Logger.d("userStateChange() called with: userStateChange = [" + userStateChange + "]");
        Gson gson = new Gson();
        JSONObject result = buildDataResult(userStateChange != null ? gson.toJson(userStateChange) : null, true);
        bridge.sendEvent("userStateChange", result);
    }


    @Override
    public void onLoginSuccess(AccessTokenBean accessTokenBean) {
        super.onLoginSuccess(accessTokenBean);
        // A guest login is reported to the page as failure, and loginCallback is not cleared in
        // this branch. Other logins fetch the user info first and reply from its result.
        if (LoginManager.isGuest()) {
            if (loginCallback != null) {
                loginCallback.onCallback(buildResult(false));
            }
        } else {
            ApiClient.requestLoginUserInfo(new ApiCallback<LoginUserInfo>() {
                @Override
                public void onSuccess(LoginUserInfo userInfo) {
                    // Only a response with code 200 counts as success. The user is stored in
                    // UserSession, the page gets the user JSON as "data", and then the page is
                    // reloaded.
                    if (userInfo != null && userInfo.getCode() == 200) {
                        UserSession.getInstance().setLoginUserInfo(userInfo);
                        String json = JsonUtils.toJson(userInfo.getUser());
                        Logger.d("parseObject: " + json);
                        if (loginCallback != null) {
                            loginCallback.onCallback(buildDataResult(json, true));
                        }
                        loginCallback = null;
                        webView.reload();
                    } else {
                        if (loginCallback != null) {
                            loginCallback.onCallback(buildResult(false));
                        }
                        loginCallback = null;
                    }
                }

                @Override
                public void onError(String msg, int errCode) {
                    Logger.i("requestLoginUserInfo onError===" + msg);
                    if (loginCallback != null) {
                        loginCallback.onCallback(buildResult(false));
                    }
                    loginCallback = null;
                }
            });
        }

    }

    /**
     * Without a title bar, or on a pay-deposit page, the activity closes at once. Otherwise, if
     * the bridge is ready, the page's "goBack" handler runs first and native goBack follows when
     * it replies. If the page never replies, nothing closes.
     */
    @Override
    public void finish() {
        if (!shouldShowTitle()) {
            super.finish();
        } else if (isPayDepositUrl(webView.getUrl())) {
            super.finish();
        } else {
            if (bridge.ready) {
                bridge.callHandler("goBack", null, new JsBridge.JsCallback() {

                    @Override
                    public void onCallback(Object data) {
                        goBack();
                    }
                });
            } else {
                goBack();
            }
        }
    }

    /**
     * super.finish is used instead of finish, so closing does not re-enter the overridden finish
     * and call "goBack" again.
     */
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.finish();
        }
    }

    //判断是否为支付请求的页面
    private boolean isPayDepositUrl(String url) {
        // This is a prefix match, so deposit URLs with extra paths or query strings also count.
        // Null is not a deposit URL.
        if (url != null && url.startsWith(AppConstants.H5_HOST + "/pay/deposit")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lets handlers close the activity without the history or "goBack" steps in finish.
     */
    public void finishActivity() {
        super.finish();
    }

    protected void registerHandler(JsBridge bridge, String method, JsBridge.JsHandler handler) {
        bridge.register(method, handler);
    }

    /**
     * Returns "" when there is no Intent and null when the Intent lacks "KEY_URL".
     */
    private String getUrlExtra() {
        String url = "";
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("KEY_URL");
        }

        return url;
    }

    /**
     * The title bar shows by default. Only an explicit false "KEY_SHOW_TITLE" hides it, which also
     * makes finish close at once.
     */
    private boolean shouldShowTitle() {
        boolean isShow = true;
        Intent intent = getIntent();
        if (intent != null) {
            isShow = intent.getBooleanExtra("KEY_SHOW_TITLE", true);
        }
        return isShow;
    }

    //页面标题加载通知
    @Override
    public void onTitleChanged(String title, String url) {
        // Only the title is used; the url argument is ignored.
        titleBar.setTitle(title);
    }

    protected JSONObject buildResult(boolean success) {
        return buildResultJson("data", null, success);
    }

    protected JSONObject buildDataResult(Object data, boolean success) {
        return buildResultJson("data", data, success);
    }

    /**
     * data is spliced in as raw JSON text, so strings must already be JSON. Example: key "data",
     * data {"idx":0}, success true gives {"data":{"idx":0},"success":true}. Null data gives
     * {"success":true}. If the text does not parse, the method returns null and that null is what
     * the callback receives.
     */
    protected JSONObject buildResultJson(String key, Object data, boolean success) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("{");

        if (data != null) {
            stringBuffer.append('"').append(key).append('"').append(':').append(data).append(',');
        }

        stringBuffer.append('"').append("success").append('"').append(':').append(success).append("}");

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(stringBuffer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * A plain-text clip labelled "text" replaces the current primary clip.
     */
    public static void copyToClipboard(Context context, String stringToCopy) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", stringToCopy);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // resumed tracks onStart and onStop, so it stays true while the activity is paused but
        // still visible.
        resumed = true;
    }

    @Override
    protected void onStop() {
        // The flag is cleared before super.onStop, so Alipay continue navigations are swallowed
        // from then on.
        resumed = false;
        super.onStop();
    }
}
