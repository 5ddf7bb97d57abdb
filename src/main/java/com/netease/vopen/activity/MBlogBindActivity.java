/*
 * Runs a dialog-styled WebView screen that binds one of six account types, chosen by an integer
 * extra, through an OAuth redirect. The static starters put share data and the type into the
 * intent. onCreate reads them, rejects type 0, builds the views and registers a listener with the
 * matching API singleton; the returned token is kept so onDestroy can remove the listener again. A
 * wait layout shows until the first page finishes, which reveals the WebView and sets
 * callbackReady. Callback URLs are caught in shouldOverrideUrlLoading or arrive through
 * onNewIntent, and handleRedirectUrl parses a token, verifier or user id out of them for
 * presenter.authorize.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.netease.vopen.R;

import com.netease.vopen.crash.Logger;
import weibo.core.WeiboAuthHandler;
import weibo.core.WeiboBindListener;
import weibo.douban.DoubanApi;
import weibo.netease.NeteaseWeiboApi;
import weibo.renren.RenrenApi;
import weibo.sina.SinaWeiboApi;
import weibo.sohu.SohuWeiboApi;
import weibo.tencent.TencentWeiboApi;

public class MBlogBindActivity extends BaseActivity 
{
    /**
     * Log tag passed to Logger.debug in onNewIntent and onResume.
     */
    private final String tag = "MBlogBindActivity";

    /**
     * Values 1 to 6 select the account type and its API singleton; 0 is what getIntExtra returns
     * when the extra is absent, and onCreate closes the screen in that case.
     */
    int bindType;

    boolean fromShare = false;
    String shareWebUrl, shareCourseTitle, imgPath;
    /**
     * Set only by startWithImage; start never puts this extra, so it reads false there.
     */
    boolean anotherShare;

    WebView webView;
    private LinearLayout waitLayout;

    /**
     * Token returned by addListener; unregisterListener must hand it back to the same singleton,
     * which is chosen again from bindType.
     */
    private int bindToken;
    private WeiboBindListener loginListener = new MBlogBindListener(this);

    /**
     * Becomes true on the first onPageFinished and stays true; it gates both callback handling in
     * onNewIntent and the auto-close in onResume.
     */
    boolean callbackReady = false;
    /**
     * Set once onNewIntent has processed a callback so that the following onResume does not close
     * the screen.
     */
    private boolean handled = false;

    WeiboAuthHandler presenter;

    /**
     * Launches for a course share with page URL and title, marks the launch as coming from a
     * share, and plays the dialog_in animation.
     */
    public static void start(Activity act, int bindType, String shareWebUrl, String shareCourseTitle) 
    {
        Intent intent = new Intent(act, MBlogBindActivity.class);
        intent.putExtra("share_web_url", shareWebUrl);
        intent.putExtra("share_course_title", shareCourseTitle);
        intent.putExtra("bind_type", bindType);
        intent.putExtra("from_share", true);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.dialog_in, R.anim.dialog_null);
    }
    
    /**
     * Same launch as start but carries an image path instead of a title and also sets
     * another_share.
     */
    public static void startWithImage(Activity act, int bindType, String webUrl, String imgPath) {
    	Intent intent = new Intent(act, MBlogBindActivity.class);
        intent.putExtra("share_web_url", webUrl);
        intent.putExtra("img_path", imgPath);
        intent.putExtra("bind_type", bindType);
        intent.putExtra("from_share", true);
        intent.putExtra("another_share", true);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.dialog_in, R.anim.dialog_null);
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // 参数校验
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            overridePendingTransition(0, R.anim.dialog_out);
        }
        // A missing extra yields 0, which sends the flow into the tip-and-finish branch below.
        bindType = intent.getIntExtra("bind_type", 0);
        fromShare = intent.getBooleanExtra("from_share", false);
        shareWebUrl = intent.getStringExtra("share_web_url");
        shareCourseTitle = intent.getStringExtra("share_course_title");

        anotherShare = intent.getBooleanExtra("another_share", false);
        imgPath = intent.getStringExtra("img_path");
        
        if (bindType == 0) {
            showTip(R.string.weibo_bind_unknown_type_selected);
            finish();
            overridePendingTransition(0, R.anim.dialog_out);
            return;
        }
        
        AppStartup.setDialogMode(true);

        // 设置布局
        setContentView(R.layout.activity_mblog_bind);
        findViews();
        setupViews();
        // Registration happens only after the type check passes, so every screen that reaches this
        // point has a listener for onDestroy to remove.
        registerListener();
    }

    private void findViews()
    {
        waitLayout = (LinearLayout) findViewById(R.id.lay_wait);
        webView = (WebView) findViewById(R.id.webView);
    }
    
    private void setupViews()
    {
        // getTypeName is safe to call here because the bindType 0 case has already returned.
        setTitleText(getString(R.string.weibo_bind_title, getTypeName(this, bindType)));

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new MBlogWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Passing true also removes on-disk cache files, so each bind starts from a freshly
        // fetched page.
        webView.clearCache(true);

        rightButton.setText(R.string.close);
        rightButton.setOnClickListener(new OnClickListener()
		{           
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(0, R.anim.dialog_out);
            }
        });

        // Starting state: wait layout shown and WebView hidden until onPageFinished swaps them.
        updateVisibility(true, false);
    }

    private class MBlogWebViewClient extends WebViewClient
    {
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url)
        {
            // Fires for every page, including the error page loaded below, and each time it hides
            // the wait layout and arms callbackReady.
            updateVisibility(false, true);
            callbackReady = true;
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            updateVisibility(false, true);
            // Replaces the failed page with the localized error text wrapped by wrapHtml; no base
            // URL or history URL is given.
            webView.loadDataWithBaseURL(null, wrapHtml(getString(R.string.weibo_bind_error)), "text/html", "utf-8",
                    null);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
        	// Any URL beginning with "vopen" is treated as the callback: it is parsed and the
        	// screen closes, and returning true keeps the WebView from trying to load the custom
        	// scheme.
        	if (url.startsWith("vopen")) {
				handleRedirectUrl(url);

				finish();
				overridePendingTransition(0, R.anim.dialog_out);
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
        }
    }

    /**
     * Maps the types 1 to 6 to their display-name string resources for the title.
     */
    private String getTypeName(Context context, int type)
    {
        int type_name_resid = 0;
        switch (type) {
            case 1:
                type_name_resid = R.string.account_weibo_type_netease;
                break;
            case 2:
                type_name_resid = R.string.account_weibo_type_sina;
                break;
            case 3:
                type_name_resid = R.string.account_weibo_type_tencent;
                break;
            case 4:
                type_name_resid = R.string.account_weibo_type_renren;
                break;
            case 5:
                type_name_resid = R.string.account_weibo_type_sohu;
                break;
            case 6:
                type_name_resid = R.string.account_weibo_type_douban;
                break;
        }
        return context.getString(type_name_resid);
    }

    /**
     * A callback can also come back as a new intent whose data URI is the redirect; it is only
     * processed once a page has loaded.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        Logger.debug(tag, "onNewIntent:" + callbackReady);

        super.onNewIntent(intent);
        if (callbackReady) {
            String oauthUrl = intent.getData().toString();
            handleRedirectUrl(oauthUrl);
            handled = true;
        }
    }

    @Override
    protected void onResume()
    {
        Logger.debug(tag, "onResume:" + callbackReady);

        super.onResume();
        // After a page has loaded, resuming without a handled callback closes the dialog.
        if (callbackReady && !handled) {
            Log.e("test", "finish");
            finish();
            overridePendingTransition(0, R.anim.dialog_out);
        }
    }

    @Override
    protected void onDestroy()
    {
        // The listener is removed before the base teardown so the API singleton stops holding this
        // activity's listener.
        unregisterListener();
        super.onDestroy();
    }

    /**
     * Each flag sets one view on its own; showing the WebView also requests focus so input goes to
     * the page.
     */
    private void updateVisibility(boolean showWait, boolean showWebview)
    {
        if (showWait) {
            waitLayout.setVisibility(View.VISIBLE);
        } else {
            waitLayout.setVisibility(View.GONE);
        }

        if (showWebview) {
            webView.setVisibility(View.VISIBLE);
            webView.requestFocus();
        } else {
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the types in the order 1, 2, 5, 3, 4, 6, but each value maps to exactly one
     * singleton; any other value registers nothing and leaves bindToken at 0.
     */
    private void registerListener()
    {
        if (bindType == 1) {
            bindToken = NeteaseWeiboApi.getInstance().addListener(loginListener);
        } else if (bindType == 2) {
            bindToken = SinaWeiboApi.getInstance().addListener(loginListener);
        } else if (bindType == 5) {
            bindToken = SohuWeiboApi.getInstance().addListener(loginListener);
        } else if (bindType == 3) {
            bindToken = TencentWeiboApi.getInstance().addListener(loginListener);
        } else if (bindType == 4) {
            bindToken = RenrenApi.getInstance().addListener(loginListener);
        } else if (bindType == 6) {
            bindToken = DoubanApi.getInstance().addListener(loginListener);
        }
    }

    private void unregisterListener()
    {
        if (bindType == 1) {
            NeteaseWeiboApi.getInstance().removeListener(bindToken);
        } else if (bindType == 2) {
            SinaWeiboApi.getInstance().removeListener(bindToken);
        } else if (bindType == 5) {
            SohuWeiboApi.getInstance().removeListener(bindToken);
        } else if (bindType == 3) {
            TencentWeiboApi.getInstance().removeListener(bindToken);
        } else if (bindType == 4) {
            RenrenApi.getInstance().removeListener(bindToken);
        } else if (bindType == 6) {
            DoubanApi.getInstance().removeListener(bindToken);
        }
    }

    /**
     * Parses the string form of the SDK level; if it cannot be parsed the default 5 stays, so the
     * result is true. Levels below 8 count as old.
     */
    public boolean isOldSdk()
    {
        int version = 5;
        try {
            String s = Build.VERSION.SDK;
            version = Integer.valueOf(s);
        } catch (NumberFormatException e) {
        }
        return version < 8;
    }

    /**
     * Handles three redirect forms: the app's own callback scheme with token and verifier, a
     * login-success page that carries an access token or a denial marker, and a course page that
     * carries an access token and a user id.
     */
    final void handleRedirectUrl(String url)
    {
        // vopen 接受回调
        if (url != null && url.startsWith("vopenblog://oauth_callback")) {
            String startStr = "vopenblog://oauth_callback";
            // oauth_token=XXX&oauth_verifier=XXX
            String params = url.substring(startStr.length() + 1);
            String[] paramList = params.split("&");
            String oauth_token = null, oauth_verifier = null;
            for (int i = 0; i < paramList.length; i++) {
                String item = paramList[i];
                if (item.startsWith("oauth_token=")) {
                    // Skipping the key length plus 1 drops the "=", so "oauth_token=a" yields "a".
                    // A key that is absent leaves its value null.
                    oauth_token = item.substring("oauth_token".length() + 1);
                } else if (item.startsWith("oauth_verifier=")) {
                    oauth_verifier = item.substring("oauth_verifier".length() + 1);
                }
            }
            // This form passes no user id.
            presenter.authorize(oauth_token, oauth_verifier, null);
        } else if (url != null && url.startsWith("http://graph.renren.com/oauth/login_success.html")) {
            // A denial closes the dialog without calling authorize.
            if (url.indexOf("The+end-user+denied+logon") != -1) {
                // 点击人人的拒绝按钮,直接返回
                finish();
                overridePendingTransition(0, R.anim.dialog_out);
            } else {
                // The token runs from just after "access_token=" to the next "&", or to the end of
                // the URL; "x?access_token=abc&expires_in=1" gives "abc". Without the key the
                // token stays null and is still passed on.
                int idxStart = url.indexOf("access_token=");
                String token = null;
                if (idxStart != -1) {
                    idxStart = idxStart + "access_token=".length();
                    int idxEnd = url.indexOf("&", idxStart);
                    if (idxEnd != -1 && idxEnd > idxStart) {
                        token = url.substring(idxStart, idxEnd);
                    } else {
                        token = url.substring(idxStart);
                    }
                }
                presenter.authorize(token, null, null);
            }
        } else if (url.startsWith("http://courses.example")) {
            int idxStart = url.indexOf("access_token=");
            String token = null;
            if (idxStart != -1) {
                idxStart = idxStart + "access_token=".length();
                int idxEnd = url.indexOf("&", idxStart);
                if (idxEnd != -1 && idxEnd > idxStart) {
                    token = url.substring(idxStart, idxEnd);
                } else {
                    token = url.substring(idxStart);
                }
            }
            // the user id comes as "uid=" or, failing that, as "openid="
            idxStart = url.indexOf("uid=");
            if (-1 != idxStart) {
                idxStart = idxStart + "uid=".length();
            } else {
                idxStart = url.indexOf("openid=");
                if (-1 != idxStart) {
                    idxStart = idxStart + "openid=".length();
                }
            }
            // The id is cut at the next "&" in the same way as the token; if neither key is
            // present the id stays null.
            String id = null;
            if (idxStart != -1) {
                int idxEnd = url.indexOf("&", idxStart);
                if (idxEnd != -1 && idxEnd > idxStart) {
                    id = url.substring(idxStart, idxEnd);
                } else {
                    id = url.substring(idxStart);
                }
            }
            // Unlike the other two forms, this one passes a user id and never a verifier.
            presenter.authorize(token, null, id);
        }
    }

    /**
     * Puts the message into a centred heading for loadDataWithBaseURL.
     */
    public static String wrapHtml(String body)
    {
        return "<h1><center>" + body + "</center></h1>";
    }

    @Override
    public void onBackPressed()
    {
        // Back first steps through the WebView's history and closes the dialog only when there is
        // no page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            overridePendingTransition(0, R.anim.dialog_out);
        }
    }
}
