/*
 * Hosts a full-screen web page, opened by URL, with a toolbar, a loading bar and a tap-to-retry
 * error view. start puts the URL into the intent as "PARAM_URL", and NativeWebViewFragment reads
 * it back from there. onCreate styles the status bar, inflates the layout (which also sets up the
 * toolbar), then wires the fragment's progress, title and error callbacks to the views. Back
 * presses step through the web history before closing the activity. Subclasses can change the
 * toolbar background, toolbar presence and status bar style by overriding the small hook methods
 * at the end.
 */
package com.netease.vopen.common.h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.netease.vopen.R;
import com.netease.vopen.util.StatusBarUtil;

public class NativeWebViewActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    protected ProgressBar loadingProgress;
    protected LinearLayout netErrLayout;
    protected NativeWebViewFragment webViewFragment;

    /**
     * Does nothing for a null or empty URL. FLAG_ACTIVITY_NEW_TASK lets a non-activity context,
     * such as the application, start this screen.
     */
    public static void start(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, NativeWebViewActivity.class);
            intent.putExtra("PARAM_URL", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any layout is set, so the status bar style is
        // applied first.
        initStatusBar();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_native);

        bindViews();
        bindListeners();
        refreshOptionsMenu();
    }

    /**
     * Every layout set on this activity gets the toolbar set up, unless hasToolbar returns false;
     * setupToolbar throws if the layout has no toolbar.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (hasToolbar()) {
            setupToolbar();
        }
    }

    /**
     * Looks up the fragment declared in the layout by id; this works only after setContentView has
     * run.
     */
    private void bindViews() {
        loadingProgress = findViewById(R.id.loading_progress);
        netErrLayout = findViewById(R.id.net_err_layout);
        webViewFragment =
                (NativeWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webview_frag);
    }

    /**
     * Uses webViewFragment and netErrLayout without null checks, so the layout must contain both.
     * Empty titles are ignored, so the toolbar keeps its previous title.
     */
    private void bindListeners() {
        webViewFragment.setProgressBar(loadingProgress);
        webViewFragment.setTitleListener(new NativeWebViewFragment.TitleListener() {
            @Override
            public void onTitleReceived(String title) {
                if (!TextUtils.isEmpty(title))
                    setActionBarTitleText(title);
            }
        });
        // Only load errors are handled here: they show the error view over the page, and the other
        // page callbacks do nothing.
        webViewFragment.setPageListener(new NativeWebViewFragment.PageListener() {

            @Override
            public void onReceivedError4(WebView view, int errorCode, String description, String failingUrl) {
                if (netErrLayout != null)
                    netErrLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted4(WebView view, String url) {

            }

            @Override
            public void onPageFinished4(WebView view, String url) {

            }

            @Override
            public void onUrlOverride(WebView view, String url) {

            }
        });
        // Tapping the error view hides it and loads the starting URL again, not the page that
        // failed.
        netErrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                netErrLayout.setVisibility(View.GONE);
                webViewFragment.reloadUrl();
            }
        });
    }

    private void refreshOptionsMenu() {
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // Walks back through the web view's history first and closes the activity only when there
        // is nothing left to go back to.
        if (webViewFragment != null && webViewFragment.canGoBackInWebView()) {
            webViewFragment.goBackInWebView();
        } else {
            finish();
        }
    }

    /**
     * Does nothing below API 23. The window style is changed only when a subclass turns on
     * shouldApplyLightStatusBarTint.
     */
    public void initStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // 沉浸式状态栏
            StatusBarUtil.applyLightStatusBar(this, isLightStatusBar());
            // window状态栏风格
            if (shouldApplyLightStatusBarTint()) {
                StatusBarUtil.setStatusBarStyle(this, isLightStatusBar());
            }
        }
    }

    /**
     * The toolbar's navigation click goes through onBackPressed, so it steps back through web
     * history in the same way as the system back key.
     */
    protected void setupToolbar() {
        toolbar = findViewById(R.id.toolbar_actionbar);
        if (toolbar == null) {
            throw new IllegalStateException("Toolbar_actionbar toolbar has not be found in layout,be sure you have define toolbar in the layout");
        }
        setSupportActionBar(toolbar);
        // Hides the app icon but shows the up arrow, which the left_back drawable then replaces.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundResource(getActionBarBg());
        toolbar.setNavigationIcon(R.drawable.left_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setTitleTextAppearance(this, R.style.TitleTextStyle);
    }

    /**
     * 设置ToolBar的标题
     */
    public void setActionBarTitleText(CharSequence title) {
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(title);
        }
    }

    /**
     * 具体页面StatusBar变色处理
     */
    protected boolean shouldApplyLightStatusBarTint() {
        return false;
    }

    /**
     * Override points: the toolbar background drawable, whether a toolbar is set up at all, and
     * whether status bar icons are dark (true) or light.
     */
    public int getActionBarBg() {
        return R.drawable.toolbar_bg;
    }

    public boolean hasToolbar() {
        return true;
    }

    /**
     * StatusBar变色处理，是否系统状态栏，true：图标、文字变黑，颜色变浅，false:图标、文字变白
     */
    public boolean isLightStatusBar() {
        return true;
    }

}
