/*
 * Builds its whole screen in code: title bar, a thin load progress bar, a tap-to-retry error line
 * and the WebView, plus an optional layout that a page screen built on it supplies. onCreate and
 * onNewIntent read the intent extras into fields and load the URL, and the page screen hooks run
 * while the views are made. BrowserWebViewClient keeps http and https loads in the WebView, hands
 * bridge URLs to JsBridgeHandler2 and sends other schemes out as intents; after each page finishes
 * it injects the bridge script. Answers to the page go back through callJsFunction, and back steps
 * through the page's history unless can_back is false.
 */
package com.netease.vopen.feature;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.netease.vopen.R;
import com.netease.vopen.common.h5.BaseCommonWebViewFragment;
import com.netease.vopen.common.h5.JSHandlerActivity;
import com.netease.vopen.activity.ShareHandleActivity;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.jsbridge.JsBridgeCallback;
import com.netease.vopen.jsbridge.JsBridgeHandler2;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.net.URLDecoder;

/**
 * The in-app browser: shows one web page in a WebView under a title bar.
 * Extras: PARAM_URL (the page), _title, _show_html_title (the page's own title replaces _title),
 * subscribe_id, _browser_type (a {@link BrowserMode} or {@link BrowserType}), _page_type,
 * key_galaxy_bean, can_back (false: back leaves the page instead of going back in its history).
 * The page calls the app through the JS bridge (opencourse://jsbridge/call/func/callback/params), as every web view does;
 * its page calls (share, share button, title, close, leave alert) come in through the base's getOnInvokeCallback, as on the article page.
 */
public class BrowserActivity extends JSHandlerActivity implements JsBridgeCallback {

    /**
     * A superset of BrowserType's names, which toMode relies on to map by name.
     */
    public enum BrowserMode {
        BASIC,
        ACTIVITY,
        ARTICLE,
        ATLAS,
        // 广告落地页
        AD_PAGE,
        AD_NORMAL_PAGE,
        OTHER,
        FIREFLY_GET_WAY
    }

    public enum BrowserType {
        BASIC,
        ACTIVITY,
        ARTICLE,
        ATLAS,
        FIREFLY_GET_WAY
    }

    /**
     * Only AD_NORMAL_PAGE is read in this class, by isAdType.
     */
    public enum PageType {
        AD_NORMAL_PAGE,
        COLUMN,
        COLUMN_ARTICLE
    }

    private Toolbar titleBar;
    private ProgressBar progressBar;
    private TextView errorView;
    private WebView webView;
    private JsBridgeHandler2 jsBridge;

    /**
     * Filled by readIntentExtras and refilled for each new intent.
     */
    private String url;
    private String title;
    private boolean showHtmlTitle;
    private boolean canBack;
    private BrowserMode browserMode;
    private PageType pageType;

    /**
     * Defaults: empty title, subscribe id 0, page title shown, BASIC mode.
     */
    public static void start(Context context, String url) {
        start(context, url, "", 0, true, BrowserMode.BASIC);
    }

    /**
     * The page type goes into an intent made here, which the full start then fills with the other
     * extras.
     */
    public static void start(Context context, String url, PageType pageType) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("_page_type", pageType);
        start(context, url, "", 0, true, BrowserMode.BASIC, intent, null);
    }

    public static void start(Context context, String url, GalaxyBean galaxyBean) {
        start(context, url, "", 0, true, BrowserMode.BASIC, null, galaxyBean);
    }

    public static void start(Context context, String url, String title, BrowserMode browserMode) {
        start(context, url, title, 0, true, browserMode);
    }

    public static void start(Context context, String url, String title, BrowserType browserType) {
        start(context, url, title, 0, true, toMode(browserType));
    }

    public static void start(Context context, String url, String title, boolean showHtmlTitle, BrowserType browserType) {
        start(context, url, title, 0, showHtmlTitle, toMode(browserType));
    }

    public static void start(Context context, String url, String title, boolean showHtmlTitle, BrowserMode browserMode) {
        start(context, url, title, 0, showHtmlTitle, browserMode);
    }

    public static void start(Context context, String url, String title, int subscribeId, boolean showHtmlTitle, BrowserMode browserMode) {
        start(context, url, title, subscribeId, showHtmlTitle, browserMode, null, null);
    }

    // intent 可由调用方传入，为空时新建
    public static void start(Context context, String url, String title, int subscribeId, boolean showHtmlTitle,
                             BrowserMode browserMode, Intent intent, GalaxyBean galaxyBean) {
        // A null or empty URL starts nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (intent == null) {
            intent = new Intent(context, BrowserActivity.class);
        }
        intent.putExtra("PARAM_URL", url);
        intent.putExtra("_title", title);
        intent.putExtra("_show_html_title", showHtmlTitle);
        intent.putExtra("subscribe_id", subscribeId);
        intent.putExtra("_browser_type", browserMode);
        if (galaxyBean != null) {
            intent.putExtra(KEY_GALAXY_BEAN, galaxyBean);
        }
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Maps by name, e.g. BrowserType.ATLAS to BrowserMode.ATLAS; each BrowserType name exists in
     * BrowserMode, so valueOf finds a match, and null gives BASIC.
     */
    private static BrowserMode toMode(BrowserType browserType) {
        return browserType == null ? BrowserMode.BASIC : BrowserMode.valueOf(browserType.name());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are made first: initViews looks them up and readIntentExtras writes the title
        // into titleBar.
        setContentView(createContentView());
        initViews();
        // hasToolbar returns false here, so initActionbar runs only for a page screen that
        // overrides it.
        if (hasToolbar()) {
            initActionbar();
        }
        readIntentExtras();
        // With no URL the screen closes at once.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // readIntentExtras reads getIntent(), so the new intent is stored first; without this the
        // old extras would be read again.
        setIntent(intent);
        readIntentExtras();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private View createContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        titleBar = new Toolbar(this);
        titleBar.setId(R.id.toolbar_actionbar);
        // the bar holds the page's menu (its share button) and keeps the browser's own back
        setSupportActionBar(titleBar);
        // 0 keeps the Toolbar's own background.
        if (getToolBarBackground() != 0) {
            titleBar.setBackgroundResource(getToolBarBackground());
        }
        titleBar.setNavigationIcon(R.drawable.left_back);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so the exit dialog and history rules hold for the
                // icon too.
                onBackPressed();
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Horizontal bar with max 100 to match the WebView's 0 to 100 progress; its height is 3 dp
        // in pixels, e.g. 6 px at density 2.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density)));

        errorView = new TextView(this);
        errorView.setText(R.string.network_error);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before reloading; a failing reload shows it again.
                errorView.setVisibility(View.GONE);
                webView.reload();
            }
        });
        root.addView(errorView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        // Script is enabled, as the bridge script and callJsFunction run through javascript: URLs.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new BrowserWebViewClient());
        // Bridge replies reach the page through this activity's callJsFunction; page calls go to
        // the base's invoke callback.
        jsBridge = new JsBridgeHandler2(this);
        jsBridge.setJSCallBack(this);
        jsBridge.setOnInvokeCallback(getOnInvokeCallback());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String htmlTitle) {
                // Empty page titles are skipped, so the title from the extras stays.
                if (showHtmlTitle && !TextUtils.isEmpty(htmlTitle)) {
                    titleBar.setTitle(htmlTitle);
                }
            }
        });
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Inflated after the WebView, so a page screen's views sit under the page, which takes the
        // remaining height.
        if (getLayoutId() != 0) {
            getLayoutInflater().inflate(getLayoutId(), root);
        }
        return root;
    }

    /** A page screen built on the browser may name a layout of its own views (a button bar), shown under the page; 0: none. */
    protected int getLayoutId() {
        return 0;
    }

    /** A page screen built on the browser may give its title bar a colour (a resource); 0: the default. */
    protected int getToolBarBackground() {
        return 0;
    }

    /** Called once the page's views are made: a page screen built on the browser looks its own views up here. */
    protected void initViews() {
    }

    /** The browser starts no requests of its own; a page screen built on it that does hands the ids it does not know on to these. */
    public void onPreExecute(int requestId) {
    }

    public void networkCallBack(int requestId, Bundle extra, NetResponse response) {
    }

    public void onCancelled(int requestId) {
    }

    /**
     * Needs titleBar, so it runs only after createContentView.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        url = intent.getStringExtra("PARAM_URL");
        title = intent.getStringExtra("_title");
        // Defaults to true when the extra is absent (or is not a boolean).
        showHtmlTitle = intent.getBooleanExtra("_show_html_title", true);
        // A missing can_back also means true, so back walks the page history by default.
        canBack = intent.getBooleanExtra("can_back", true);
        // Either enum is accepted; an intent made elsewhere may carry a BrowserType, e.g. ARTICLE,
        // which becomes BrowserMode.ARTICLE; anything else or nothing gives BASIC.
        Object type = intent.getSerializableExtra("_browser_type");
        if (type instanceof BrowserMode) {
            browserMode = (BrowserMode) type;
        } else if (type instanceof BrowserType) {
            browserMode = toMode((BrowserType) type);
        } else {
            browserMode = BrowserMode.BASIC;
        }
        // Null when absent, and isAdType then looks only at the mode.
        pageType = (PageType) intent.getSerializableExtra("_page_type");
        // A null title shows as empty.
        titleBar.setTitle(title == null ? "" : title);
        // A page screen with the app's toolbar as its action bar gets its title from the activity's.
        setTitle(titleBar.getTitle());
    }

    @Override
    public void callJsFunction(String handler, String data) {
        // data is escaped and wrapped in single quotes while handler goes in as is; the if makes
        // the call do nothing on a page without OpenCourseJSBridge.
        webView.loadUrl("javascript:if(window.OpenCourseJSBridge){OpenCourseJSBridge._invokeWebFunction('" + handler + "', '" + BaseCommonWebViewFragment.escapeJsString(data) + "')}");
    }

    @Override
    public void callJsFunction(String handler, Object data) {
        // data goes in through its string form without quotes, so it must already be a JavaScript
        // value such as JSON text; null becomes the literal null.
        webView.loadUrl("javascript:if(window.OpenCourseJSBridge){OpenCourseJSBridge._invokeWebFunction('" + handler + "', " + data + ")}");
    }

    private class BrowserWebViewClient extends WebViewClient {
        /**
         * Read once, when the client is made in createContentView; if the read gives an empty
         * string, injection is skipped.
         */
        private final String jsBridgeScript = FileUtils.readAssetText(BrowserActivity.this, "openCourseJsBridge.mini.js");

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String target) {
            if (target.startsWith("opencourse://jsbridge/call/")) {
                // Set before processing so the handler knows which page made the call.
                jsBridge.setCurrentUrl(view.getUrl());
                try {
                    String[] args = target.replace("opencourse://jsbridge/call/", "").split("/", 3);
                    jsBridge.processJsBridge(args[0], URLDecoder.decode(args[2], "UTF-8"), args[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            Uri uri = Uri.parse(target);
            String scheme = uri.getScheme();
            // false lets the WebView load web links itself.
            if ("http".equals(scheme) || "https".equals(scheme)) {
                return false;
            }
            // The app's own links go to ShareHandleActivity; other schemes (tel:, mailto:) to whatever handles them.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if ("neteasevopen".equals(scheme)) intent.setClass(BrowserActivity.this, ShareHandleActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // true even when no app takes the intent, so the WebView does not try to load the
            // scheme.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
            // Each new load hides a previous error and points the bridge at the new page.
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            jsBridge.setCurrentUrl(pageUrl);
        }

        @Override
        public void onPageFinished(WebView view, String pageUrl) {
            progressBar.setVisibility(View.GONE);
            // Injected after every finished page, since a new page drops the earlier script.
            if (!TextUtils.isEmpty(jsBridgeScript)) {
                view.loadUrl("javascript:" + jsBridgeScript);
            }
            // Same rule as onReceivedTitle, applied again once the page is done.
            if (showHtmlTitle && !TextUtils.isEmpty(view.getTitle())) {
                titleBar.setTitle(view.getTitle());
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a failed main page shows the error line; failed images or scripts do not.
            if (request.isForMainFrame()) {
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * false skips initActionbar in onCreate; the bar made in createContentView is already the
     * action bar.
     */
    @Override
    public boolean hasToolbar() {
        return false;
    }

    /**
     * The page URL serves as both content id and share id.
     */
    @Override
    protected String getContentId() {
        return url;
    }

    /**
     * BASIC whatever mode the intent carried; browserMode only feeds isAdType.
     */
    @Override
    protected BrowserType getBrowserType() {
        return BrowserType.BASIC;
    }

    @Override
    protected String getShareContentId() {
        return url;
    }

    @Override
    protected void finishPage() {
        finish();
    }

    @Override
    protected void refreshPage() {
        webView.reload();
    }

    /**
     * Goes through the string form, so data arrives quoted and escaped.
     */
    @Override
    protected void injectScript(String methodName, String data) {
        callJsFunction(methodName, data);
    }

    @Override
    protected void onPageReady() {
    }

    @Override
    protected void setPageTitle(String pageTitle) {
        // Empty titles from the page are ignored.
        if (!TextUtils.isEmpty(pageTitle)) {
            titleBar.setTitle(pageTitle);
        }
    }

    /** A page is shared as a topic (type 9, content type 3), its link the share id. */
    @Override
    protected void doShare() {
        // shareBean and shareHelper belong to the base; the helper is made on first use and
        // reused, and the bean's fields are overwritten in place before each share.
        if (shareBean != null) {
            if (shareHelper == null) {
                shareHelper = new ShareHelper(this);
            }
            shareBean.type = 9;
            shareBean.typeId = shareBean.link;
            shareBean.contentType = 3;
            shareBean.shareType = ShareType.TOPIC;
            shareHelper.share(shareBean);
        } else {
            showTip("分享信息获取失败");
        }
    }

    /**
     * true for either ad mode, or for the ad page type even in another mode.
     */
    public boolean isAdType() {
        return browserMode == BrowserMode.AD_PAGE || browserMode == BrowserMode.AD_NORMAL_PAGE
                || pageType == PageType.AD_NORMAL_PAGE;
    }

    /** Pages ask (through the JS bridge) to show or hide the status bar and the navigation bar. */
    public void showStatusBarAndNavigationBar(boolean showStatusBar, boolean showNavigationBar) {
        // FLAG_FULLSCREEN hides the status bar; clearing it shows the bar again.
        if (showStatusBar) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        View decor = getWindow().getDecorView();
        // Read, changed and written back so bits set elsewhere, such as the light status bar flag,
        // are kept.
        int flags = decor.getSystemUiVisibility();
        // Sticky immersive goes with the hidden navigation bar, so both bits are set or cleared
        // together.
        if (showNavigationBar) {
            flags &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** lightMode: dark status bar icons on a light page. */
    public void setStatusBarMode(boolean lightMode) {
        View decor = getWindow().getDecorView();
        // Read, changed and written back so the navigation bits from showStatusBarAndNavigationBar
        // stay.
        int flags = decor.getSystemUiVisibility();
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public void setNavigationBarColor(int color) {
        // color is an ARGB value, not a resource id.
        getWindow().setNavigationBarColor(color);
    }

    @Override
    public void onBackPressed() {
        // A true result from showExitDialog ends the back press here.
        if (showExitDialog()) {
            return;
        }
        // With can_back false, or no history left, back closes the screen.
        if (canBack && webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed and dropped before the base's teardown; later null checks
            // then skip it.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
