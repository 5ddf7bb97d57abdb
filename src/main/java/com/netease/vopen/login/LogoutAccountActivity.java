/*
 * Hosts the account-deletion web page in an X5 web view fragment and handles the native steps of
 * deletion. The confirm button hands off to logoutPresenter, and the account check result arrives
 * in onAccountChecked. If the result carries a reminder, LogoutAccountErrorActivity opens for a
 * result, and RESULT_OK under request code 1000 closes this screen as well. Otherwise the user
 * confirms the phone number in a dialog, userPhone goes to smsPresenter, and onSmsCodeSent opens
 * CheckSmsCodeActivity. userPhone is the state shared between the dialog and the later SMS
 * callbacks, and a com.logout.account.finish broadcast closes the screen from elsewhere.
 */
package com.netease.vopen.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.loginapi.expose.vo.SmsUnlockCode;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.activity.BaseBrowserActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.frag.BaseX5WebViewFragment;
import com.netease.vopen.jsbridge.JsBridge;
import com.netease.vopen.login.beans.CheckAccountBean;
import com.netease.vopen.login.beans.PhoneUrsBean;
import com.netease.vopen.login.presenter.LogoutPresenter;
import com.netease.vopen.login.presenter.SmsCodePresenter;
import com.netease.vopen.login.view.AccountCheckView;
import com.netease.vopen.login.view.LogoutCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.view.webvideo.x5.X5ChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 功能：注销账号
 */
public class LogoutAccountActivity extends BaseBrowserActivity implements LogoutCallback, AccountCheckView {

    /**
     * Both presenters are built in onCreate with this activity passed in; the activity implements
     * LogoutCallback and AccountCheckView, and their methods below are where results land.
     */
    private SmsCodePresenter smsPresenter;
    private LogoutPresenter logoutPresenter;
    private LinearLayout netErrLayout;
    private BaseX5WebViewFragment webViewFragment;
    private ProgressBar loadingProgress;
    /**
     * Keeps the last non-null bean given to onAccountChecked; a null bean leaves the previous one
     * in place.
     */
    private CheckAccountBean accountInfo;
    /**
     * Starts as an empty string, so the isEmpty guard in onSmsCodeSent blocks navigation until
     * onAccountChecked has set a phone.
     */
    private String userPhone = "";

    public static void launch(Context context) {
        launchWithUrl(context, ApiUrls.LOGOUT_ACCOUNT_URL);
    }

    /**
     * Does nothing when the url is empty or the context is null; otherwise the url travels in the
     * PARAM_URL extra.
     */
    private static void launchWithUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url) && context != null) {
            Intent intent = new Intent(context, LogoutAccountActivity.class);
            intent.putExtra("PARAM_URL", url);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_account);
        smsPresenter = new SmsCodePresenter(this);
        logoutPresenter = new LogoutPresenter(this);
        // initViews has to run before initWebView, because initWebView dereferences
        // webViewFragment and netErrLayout and would throw a NullPointerException on null fields.
        registerFinishReceiver();
        initViews();
        initWebView();
        initData();
    }

    protected void initViews() {
        loadingProgress = findViewById(R.id.loading_progress);
        netErrLayout = findViewById(R.id.net_err_layout);
        // The fragment is declared in the layout, so R.id.webview_frag must be a
        // BaseX5WebViewFragment or the cast throws ClassCastException.
        webViewFragment = (BaseX5WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webview_frag);
    }

    protected void initWebView() {
        // 设置JsBridge
        JsBridge jsBridge = new JsBridge(this);
        // The bridge is tied to this fragment and to the handler from getJsHandler, then installed
        // as the fragment's bridge listener.
        jsBridge.setWebViewFragment(webViewFragment);
        jsBridge.setJsHandler(getJsHandler());
        webViewFragment.setJsBridgeListener(jsBridge);
        webViewFragment.setProgressBar(loadingProgress);
        // Video URLs reported by the chrome client are ignored on this page.
        webViewFragment.setOnVideoUrlListener(new X5ChromeClient.OnVideoUrlListener() {
            @Override
            public void onVideoUrl(String url) {
            }

        });
        webViewFragment.setPageEventListener(createWebViewListener());
        webViewFragment.setFullscreenListener(new X5ChromeClient.FullscreenListener() {
            @Override
            public void onFullScreen(boolean isFullscreen) {
                // Entering full screen hides the toolbar, forces landscape and sets the fullscreen
                // and keep-screen-on flags; leaving reverses each step. The |= and &= ~ operations
                // change only these two bits and keep every other window flag.
                if (isFullscreen) {
                    hideToolbar();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // setSystemUiVisibility with these flags needs API 14, hence the version
                    // guard.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    showToolbar();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }

        });
        // Tapping the error layout hides it before the reload, so it reappears only if the new
        // load fails again through onReceivedError or showErrorView.
        netErrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netErrLayout.setVisibility(View.GONE);
                webViewFragment.reload();
            }
        });
    }

    /**
     * Protected factory, so a subclass can return its own listener, for example one that extends
     * LogoutWebViewListener.
     */
    protected BaseX5WebViewFragment.PageEventListener createWebViewListener() {
        return new LogoutWebViewListener();
    }

    /**
     * 注册退出页面广播
     */
    private void registerFinishReceiver() {
        // Any broadcast with this action finishes the activity through finishReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.logout.account.finish");
        registerReceiver(finishReceiver, intentFilter);
    }

    /**
     * 反注册退出页面广播
     */
    private void unregisterFinishReceiver() {
        // Pairs with registerFinishReceiver; unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        unregisterReceiver(finishReceiver);
    }

    /**
     * Created during field initialization, so it already exists when onCreate registers it.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 再想想
            case R.id.think_again:
                // Think again simply goes back, the same as pressing the back key.
                onBackPressed();
                break;
            // 注销账号
            case R.id.sure_logout:
                // The deletion request itself is left to logoutPresenter; results come back
                // through the callback methods.
                logout();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1000 is the request code onAccountChecked passes to
            // LogoutAccountErrorActivity.launch. That screen sets RESULT_OK when its acknowledge
            // button is tapped, so both screens close; any other result keeps this one open.
            case 1000:
                if (resultCode == Activity.RESULT_OK) finish();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so that later getIntent calls see the new extras
        // instead of those from the first launch; the page is then loaded again.
        setIntent(intent);
        initData();
        webViewFragment.loadUrl();
    }

    protected void initData() {
    }

    @Override
    protected BrowserActivity.BrowserType getPageType() {
        return BrowserActivity.BrowserType.OTHER;
    }

    @Override
    protected String getPageUrl() {
        // Returns null while no fragment has been found yet, for example before initViews runs.
        return webViewFragment == null ? null : webViewFragment.getCurrentUrl();
    }

    @Override
    protected String getCurrentUrl() {
        return getPageUrl();
    }

    @Override
    protected void showErrorView() {
        netErrLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onBack() {
        // Back closes the activity outright instead of navigating back through web history.
        finish();
    }

    @Override
    protected void reloadPage() {
        // Delegates to the fragment's onBeforeCreate and does nothing when there is no fragment.
        if (webViewFragment != null) webViewFragment.onBeforeCreate();
    }

    @Override
    protected void loadUrl(String params, String callback) {
        // Despite the method name, this forwards params and callback to the fragment's
        // callJsBridge.
        if (webViewFragment != null) webViewFragment.callJsBridge(params, callback);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, so broadcasts no longer reach a destroyed
        // activity.
        unregisterFinishReceiver();
    }

    /**
     * 注销账号
     */
    private void logout() {
        logoutPresenter.a();
    }

    @Override
    public void onAccountChecked(CheckAccountBean bean) {
        if (bean != null) {
            accountInfo = bean;
            // 显示是否显示提示语
            if (bean.isRemindAlarm()) {
                // Using request code 1000 ties this screen to onActivityResult, which finishes
                // this activity when the reminder screen returns RESULT_OK.
                LogoutAccountErrorActivity.launch(this, bean.getRemindAlarmMsg(), 1000);
            } else {
                userPhone = bean.getUserPhone();
                // Fallback example: if the bean's phone is null, TextUtils.isEmpty returns true
                // and the stored login phone is used.
                if (TextUtils.isEmpty(userPhone)) userPhone = LoginUserInfo.getPhone();
                // The dialog is shown if either the bean's phone or the stored phone account is
                // non-empty. userPhone, taken from the bean or else the stored phone, is shown in
                // the dialog and used for the SMS request.
                if (!TextUtils.isEmpty(userPhone) || !TextUtils.isEmpty(LoginUserInfo.getPhone())) {
                    DialogUtil.showDialog(this, "您的当前账号是：" + userPhone + "\n注销前需要先进行手机号码验证", "获取验证码", "再想想", new DialogUtil.DialogCallback() {
                        @Override
                        public void onSure(Dialog dialog) {
                            // The dialog is dismissed first, then userPhone, as read at tap time,
                            // goes to smsPresenter.
                            dialog.dismiss();
                            smsPresenter.a(userPhone);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, new DialogUtil.DialogViewCustomizer() {
                        @Override
                        public void customize(TextView titleView, TextView contentView, LinearLayout buttonsLayout) {
                            // The customizer only changes the top margins (20, 8 and 23 dp,
                            // converted with DensityUtil.dpToPx) and the content text colour; each
                            // cast assumes the view sits in a LinearLayout.
                            LinearLayout.LayoutParams titleViewParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                            titleViewParams.topMargin = DensityUtil.dpToPx(LogoutAccountActivity.this, 20);
                            titleView.setLayoutParams(titleViewParams);

                            LinearLayout.LayoutParams contentViewParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                            contentViewParams.topMargin = DensityUtil.dpToPx(LogoutAccountActivity.this, 8);
                            contentView.setLayoutParams(contentViewParams);
                            contentView.setTextColor(getResources().getColor(R.color.color_333333));

                            LinearLayout.LayoutParams buttonsLayoutParams = (LinearLayout.LayoutParams) buttonsLayout.getLayoutParams();
                            buttonsLayoutParams.topMargin = DensityUtil.dpToPx(LogoutAccountActivity.this, 23);
                            buttonsLayout.setLayoutParams(buttonsLayoutParams);
                        }
                    });
                } else {
                    // With no phone from either source, only a toast is shown and no SMS step
                    // starts.
                    ToastUtil.show(R.string.phone_number_err);
                }
            }
        }
    }

    /**
     * This callback and the other empty overrides below accept the result without changing the
     * screen.
     */
    @Override
    public void onRequestSuccess(int resultCode, String resultMsg) {

    }

    @Override
    public void onLogoutDone() {

    }

    @Override
    public void onPhoneSaved(String message) {

    }

    @Override
    public void onSmsCodeSent() {
        // Without a phone the tip and navigation are skipped, so nothing opens.
        if (!TextUtils.isEmpty(userPhone)) {
            showTip(R.string.login_sms_sended);
            CheckSmsCodeActivity.launch(this, userPhone, false, -1000);
        }
    }

    @Override
    public void onSmsCountdown(int seconds) {

    }

    @Override
    public void onSmsCountdownEnd() {

    }

    @Override
    public void onSmsError(String errMsg) {

    }

    @Override
    public void onSmsVerifyFailed(int errCode, SmsUnlockCode unlockInfo, String errMsg) {
        // Code 412 shows the too-many-attempts tip, and 411 reopens CheckSmsCodeActivity for the
        // same phone with the flag true. Code 601 and every other code show the same phone-error
        // tip; unlockInfo is not used.
        switch (errCode) {
            case 412:
                showTip(R.string.login_sms_fail_over_times);
                break;
            case 411:
                CheckSmsCodeActivity.launch(this, userPhone, true, -1000);
                break;
            case 601:
                showTip(R.string.logout_account_phone_error);
                break;
            default:
                showTip(R.string.logout_account_phone_error);
                break;
        }
    }

    @Override
    public void onUnlockSuccess() {

    }

    @Override
    public void onUnlockRetry(int count) {

    }

    @Override
    public void onAccountUnbound() {

    }

    @Override
    public void onLogoutError(String errMsg) {

    }

    @Override
    public void onPhoneBound(int state, PhoneUrsBean phoneUrsBean) {

    }

    @Override
    public void onBindStatus(String errMsg) {

    }

    @Override
    public void onRequestError(int resultCode, String resultMsg) {
        // A resultCode of -1 shows the generic network error string; any other code shows
        // resultMsg as given.
        if (resultCode == -1) {
            ToastUtil.show(R.string.network_error);
        } else {
            ToastUtil.show(resultMsg);
        }
    }

    /**
     * Protected so that subclasses can extend it; only shouldOverrideUrlLoading and
     * onReceivedError take action.
     */
    protected class LogoutWebViewListener implements BaseX5WebViewFragment.PageEventListener {

        @Override
        public void onPageStarted(WebView webView, String url) {

        }

        @Override
        public void shouldOverrideUrlLoading(WebView webView, String url) {
            // handleUrlLoading is inherited and gets neither the WebView nor the url.
            handleUrlLoading();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {

        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // 页面加载出错啦
            netErrLayout.setVisibility(View.VISIBLE);
        }

    }
}
