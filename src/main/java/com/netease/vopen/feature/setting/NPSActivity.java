/*
 * Shows a survey web page inside a reusable web-view fragment, with a toolbar back arrow only
 * while the page has history. attachWebFragment reuses a fragment found by tag or creates one
 * whose URL carries the device id, and setupWebView wires its bridge handler, page events and
 * error retry. Each page event invalidates the options menu, and onPrepareOptionsMenu then sets or
 * clears the navigation icon from canGoBack. Back steps through web history before closing, and
 * the menu's close item finishes the screen.
 */
package com.netease.vopen.feature.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.h5.BaseCommonWebViewFragment;
import com.netease.vopen.jsbridge.JsBridgeHandler2;
import com.netease.vopen.util.device.DeviceInfo;

public class NPSActivity extends BaseActivity {

    private BaseCommonWebViewFragment webFragment;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;

    public static void start(final Context context) {
        Intent intent = new Intent(context, NPSActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews and setupWebView, which look up views and the
        // fragment container.
        setContentView(R.layout.activity_nps);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(false);
        }
        bindViews();
        setupWebView();
    }

    private void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.nps_progress);
        errorLayout = (LinearLayout) findViewById(R.id.nps_err_layout);
    }

    /**
     * The fragment must be attached first, because the next calls set its handler and listener and
     * read the webFragment field.
     */
    private void setupWebView() {
        //加载webView页面内容
        attachWebFragment();
        //jsBridge
        webFragment.setJsBridgeHandler(new JsBridgeHandler2(this));
        // Each page event refreshes the menu so the back arrow follows the page's history.
        webFragment.setPageListener(new BaseCommonWebViewFragment.PageEventListener() {
            @Override
            public void onPageStarted(WebView webView, String url) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void shouldOverrideUrl(WebView webView, String url) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                supportInvalidateOptionsMenu();
                // The error layout stays visible until it is tapped; page events do not hide it.
                errorLayout.setVisibility(View.VISIBLE);
            }
        });

        //设置加载出错时点击重新加载
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view hides it and reloads the current page.
                errorLayout.setVisibility(View.GONE);
                webFragment.reload();
            }
        });
        //标题栏返回按钮
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Invalidates once at the end of setup so the back arrow starts hidden on an empty
        // history.
        supportInvalidateOptionsMenu();
    }

    /**
     * The progress bar is handed to the fragment each time fragments resume.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        //进度条依赖于webView
        webFragment.setProgressBar(progressBar);
    }

    /**
     * replace under the fixed tag puts one web fragment in the container, and
     * getOrCreateWebFragment finds that same tag after the activity is recreated.
     */
    private void attachWebFragment() {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        Fragment f = getOrCreateWebFragment();
        fm.replace(R.id.nps_web_fragment, f, "BaseWebViewFragment");
        fm.commit();
    }

    /**
     * Returns the cached field, else the fragment restored under the tag, else a new one with the
     * survey URL, so the URL argument is set only on first creation.
     */
    private BaseCommonWebViewFragment getOrCreateWebFragment() {
        if (webFragment == null) {
            webFragment = (BaseCommonWebViewFragment) getSupportFragmentManager().findFragmentByTag("BaseWebViewFragment");
            if (webFragment == null) {
                webFragment = new BaseCommonWebViewFragment();
                Bundle args = new Bundle();
                // The address is a fixed prefix with the device id appended as its query value.
                String url = "https://survey.example/special/open_appinquiries/?deviceid=" + DeviceInfo.getDeviceIdFromGalaxy();
                args.putString("PARAM_URL", url);
                webFragment.setArguments(args);
            }
        }
        return webFragment;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //可以返回
        if (webFragment.canGoBack()) {
            toolbar.setNavigationIcon(R.drawable.left_back);
        } else {
            toolbar.setNavigationIcon(null);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // While the page has history, back goes to the previous web page and refreshes the arrow;
        // only at the first page does the activity close.
        if (webFragment.canGoBack()) {
            //webview返回上一页
            webFragment.goBack();
            supportInvalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nps_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close item finishes the screen at once, even with web history left; other items go
        // to the base handler.
        if (item.getItemId() == R.id.action_nps_close) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
