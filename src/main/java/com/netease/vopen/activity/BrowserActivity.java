/*
 * Hosts a web page in a BaseWebViewFragment and adapts the activity around it. Every start
 * overload ends in startWithIntent, which packs the url, title, title mode, subscribe id and
 * BrowserType into intent extras. onCreate then finds the views, wires the fragment's JS handler,
 * progress bar, title, fullscreen and page listeners, reads the extras and sends a page-view stat.
 * A new intent delivered to a running instance re-reads the extras and reloads. A back press goes
 * first to handleBackPress, then to the web history, and last to onBack, which sends ad landing
 * pages to the home screen.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.netease.vopen.R;
import com.netease.vopen.frag.BaseWebViewFragment;
import com.netease.vopen.helper.ArticleHelper;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.webvideo.VideoEnabledWebChromeClient;

public class BrowserActivity extends BaseWebActivity {

    protected ProgressBar progressBar;
    private LinearLayout errorLayout;
    protected BaseWebViewFragment webViewFragment;
    /**
     * When false, back skips the web history and goes straight to onBack. It is protected so
     * subclasses can set it.
     */
    protected boolean webBackEnabled = true;

    private BrowserType browserType;
    private String title;
    /**
     * When true, the page's own title replaces the passed title as soon as the page reports one.
     */
    private boolean showHtmlTitle;

    public static void start(Context context, String url) {
        // Defaults: empty title, subscribe id 0, HTML title shown, BASIC type.
        start(context, url, "", 0, true, BrowserType.BASIC);
    }

    public static void start(Context context, String url, BrowserType browserType) {
        start(context, url, "", browserType);
    }

    public static void start(Context context, String url, String title, BrowserType browserType) {
        start(context, url, title, 0, true, browserType);
    }

    public static void start(Context context, String url, String title, boolean showHtmlTitle, BrowserType browserType) {
        start(context, url, title, 0, showHtmlTitle, browserType);
    }


    /**
     * Passes a null intent, so startWithIntent creates one that targets BrowserActivity.
     */
    public static void start(Context context, String url, String title, int subscribeId, boolean showHtmlTitle, BrowserType browserType) {
        startWithIntent(context, url, title, subscribeId, showHtmlTitle, browserType, null);
    }

    // intent 可由调用方传入，为空时新建
    protected static void startWithIntent(Context context, String url, String title, int subscribeId,
                                          boolean showHtmlTitle, BrowserType browserType, Intent intent) {
        Logger.debug("BrowserActivity", url);
        // For a null or empty url nothing starts; the error is only logged.
        if (!TextUtils.isEmpty(url)) {
            // A caller-supplied intent keeps its own target class and only receives the extras, so
            // another activity can reuse this launch path.
            if (intent == null) {
                intent = new Intent(context, BrowserActivity.class);
            }
            intent.putExtra("PARAM_URL", url);
            intent.putExtra("_title", title);
            intent.putExtra("_show_html_title", showHtmlTitle);
            intent.putExtra("subscribe_id", subscribeId);
            intent.putExtra("_browser_type", browserType);
            // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity, such as the
            // application context, start this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Logger.error("BrowserActivity", "url为空!");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses can replace the layout through getLayoutId. It must still contain the ids
        // looked up in initViews.
        setContentView(getLayoutId());

        // The order matters. initWebView uses the fragment, progress bar and error layout found by
        // initViews, and reportPageView reads browserType, which readIntentExtras sets.
        initViews();
        initWebView();
        readIntentExtras();

        // stats
        reportPageView();
    }

    protected int getLayoutId() {
        return R.layout.activity_browser;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug("BrowserActivity", "onNewIntent");
        super.onNewIntent(intent);
        // setIntent makes readIntentExtras and later getIntent calls see the new extras instead of
        // the launching ones. Only the title and type are refreshed here; no page-view stat is
        // sent for the new intent.
        setIntent(intent);
        readIntentExtras();
        webViewFragment.loadUrl();
    }

    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        errorLayout = (LinearLayout) findViewById(R.id.net_err_layout);
        webViewFragment = (BaseWebViewFragment) getSupportFragmentManager().a(R.id.webview_frag);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void initWebView() {
        // ArticleHelper handles the page's JS calls for this fragment. Its listener comes from the
        // base class through getHelperListener.
        ArticleHelper helper = new ArticleHelper(this);
        helper.setFragment(webViewFragment);
        helper.setListener(getHelperListener());
        webViewFragment.setJsCallHandler(helper);
        // 设置加载进度条
        webViewFragment.setProgressBar(progressBar);

        webViewFragment.setVideoEventListener(new VideoEnabledWebChromeClient.VideoEventListener() {
            @Override
            public void onReceivedTitle(String title) {
                // The page's own title replaces the passed title only when showHtmlTitle is set.
                // onPageFinished applies the same rule.
                if (showHtmlTitle) {
                    setTitleText(title);
                }
            }
        });
        webViewFragment.setPageListener(createWebViewListener());

        webViewFragment.setFullscreenCallback(new VideoEnabledWebChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenToggled(boolean flag) {
                // True enters fullscreen: it hides the toolbar, forces landscape, sets the
                // fullscreen and keep-screen-on window flags, and dims the system bars. False
                // undoes each step and forces portrait, whatever orientation the screen had
                // before.
                if (flag) {
                    hideToolbar();
                    // fullscreen
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                    attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attributes.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attributes);
                    // SYSTEM_UI_FLAG_LOW_PROFILE exists from API level 14, hence the version
                    // check.
                    if (Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    showToolbar();
                    // unfullscreen
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                    attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attributes.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attributes);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error layout is hidden before reloading. onReceivedError makes it visible
                // again if the reload fails too.
                errorLayout.setVisibility(View.GONE);
                webViewFragment.reload();
            }
        });
    }

    protected void readIntentExtras() {
        title = getIntent().getStringExtra("_title");
        // Defaults to true when the extra is absent, matching the one-argument start.
        showHtmlTitle = getIntent().getBooleanExtra("_show_html_title", true);
        browserType = (BrowserType) getIntent().getSerializableExtra("_browser_type");
        // A missing type falls back to BASIC, so getBrowserType never returns null once the extras
        // are read.
        if (browserType == null) {
            browserType = BrowserType.BASIC;
        }
        setTitleText(title);
        // Rebuilds the options menu now that the title and type may have changed.
        supportInvalidateOptionsMenu();
    }


    /**
     * A hook that subclasses override to supply their own page listener. The default is
     * BrowserWebViewListener.
     */
    protected BaseWebViewFragment.WebPageListener createWebViewListener() {
        return new BrowserWebViewListener();
    }

    protected class BrowserWebViewListener implements BaseWebViewFragment.WebPageListener {

        @Override
        public void onPageStarted(WebView view, String url) {
        }

        @Override
        public void shouldOverrideUrlLoading(WebView view, String url) {
            // This only notifies the base class through onUrlOverride. It returns nothing, so the
            // listener does not decide whether the URL loads.
            onUrlOverride();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (showHtmlTitle) {
                setTitleText(view.getTitle());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows the error layout. Tapping it hides the layout and reloads.
            errorLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected BrowserType getBrowserType() {
        return browserType;
    }

    @Override
    protected String getCurrentUrl() {
        // Null until initViews has found the fragment.
        return webViewFragment == null ? null : webViewFragment.getCurrentUrl();
    }

    @Override
    protected String getPageUrl() {
        return getCurrentUrl();
    }

    @Override
    protected void onNetError() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // When handleBackPress returns true, the press is consumed and nothing below runs.
        if (handleBackPress()) {
            return;
        }
        if (webBackEnabled && webViewFragment.canGoBack()) {
            webViewFragment.goBack();
        } else {
            onBack();
        }
    }

    @Override
    protected void onBack() {
        // An ad landing page opens HomeActivity with CLEAR_TOP, which brings an existing home
        // instance in the task forward and clears the activities above it, then finishes. Every
        // other type just finishes.
        if (browserType == BrowserType.AD_PAGE) {
            Intent intent = new Intent();
            intent.setClass(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void reloadData() {
        if (webViewFragment != null) {
            webViewFragment.initData();
        }
    }

    @Override
    protected void callJs(String function, String jsonStr) {
        if (webViewFragment != null) {
            webViewFragment.callJsFunction(function, jsonStr);
        }
    }

    /**
     * 统计
     */
    private void reportPageView() {
        // startWithIntent sets no "_id" extra, so unless a caller's own intent carries one, the
        // fragment's URL becomes the id.
        String id = getIntent().getStringExtra("_id");
        if (TextUtils.isEmpty(id)) {
            id = webViewFragment.getUrl();
        }
        // The mapping is TOPIC 3, ARTICLE 4, ATLAS 5 and ACTIVITY 12. Every other type keeps 0 and
        // sends nothing. For example, an ARTICLE started with subscribeId 0 reports (url, 4, 0,
        // 1); a missing "subscribe_id" extra reports -1.
        int type = 0;
        if (browserType == BrowserType.TOPIC) {
            type = 3;
        } else if (browserType == BrowserType.ARTICLE) {
            type = 4;
        } else if (browserType == BrowserType.ATLAS) {
            type = 5;
        } else if (browserType == BrowserType.ACTIVITY) {
            type = 12;
        }
        if (type != 0) {
            StatsReporter.reportPlayById(id, type, getIntent().getIntExtra("subscribe_id", -1), 1);
        }
    }

    /**
     * Travels as a Serializable intent extra under "_browser_type" and is read back in
     * readIntentExtras.
     */
    public enum BrowserType {
        // 通用
        BASIC,
        TOPIC,
        // 广告落地页
        AD_PAGE,
        // 活动
        ACTIVITY,
        // 文章
        ARTICLE,
        ATLAS,
        COLUMN,
        // 专栏文章
        COLUMN_ARTICLE,
        COLUMN_ATLAS,
        WMINUTES_PLAN,
        FIREFLY_GET_WAY,
        OTHER
    }
}
