/*
 * Hosts a BaseWebViewFragment that loads a survey page with this device's UUID in the query, and
 * ties its web history to the toolbar. Every page start, URL override, finish or error calls
 * supportInvalidateOptionsMenu. That lets onPrepareOptionsMenu show the back arrow only while the
 * web view can go back, and back presses step through that history before leaving. A load error
 * shows a layout that reloads on tap, and the close menu item finishes the activity at any depth.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.netease.vopen.R;
import com.netease.vopen.frag.BaseWebViewFragment;
import com.netease.vopen.web.ArticleHelper;

/**
 * nps 调查显示activity
 */
public class NPSActivity extends BaseActivity {

    /**
     * Set by getWebFragment. onResumeFragments, onPrepareOptionsMenu and onBackPressed use it
     * without a null check, so setupWebView must run in onCreate first.
     */
    private BaseWebViewFragment webFragment;
    private LinearLayout errorLayout;
    private ProgressBar progressBar;

    public static void start(Context context) {
        Intent startIntent = new Intent(context, NPSActivity.class);
        context.startActivity(startIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nps);
        getSupportActionBar().b(false);

        initViews();

        setupWebView();
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.nps_progress);
        errorLayout = (LinearLayout) findViewById(R.id.nps_err_layout);
    }

    private void setupWebView() {
        // add web fragment
        addWebFragment();

        // This and the later calls dereference webFragment, which addWebFragment has just set.
        webFragment.setJsCallHandler(new ArticleHelper(this));
        webFragment.setLoggedWebChromeClient(new BaseWebViewFragment.LoggedWebChromeClient() {
            @Override
            public void onPageStarted(WebView view, String url) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                supportInvalidateOptionsMenu();
                // The retry layout stays visible until it is tapped; page events that follow do
                // not hide it.
                errorLayout.setVisibility(View.VISIBLE);
            }
        });

        // err click
        errorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The error layout is hidden before reloading. If the reload fails,
                // onReceivedError shows it again.
                errorLayout.setVisibility(View.GONE);
                webFragment.reload();
            }
        });

        // navigation icon
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the arrow through onBackPressed so it goes back in web history rather than
                // always closing.
                NPSActivity.this.onBackPressed();
            }
        });

        // Sets the navigation icon once before any page event arrives.
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // try to init progress bar
        webFragment.setProgressBar(progressBar);
    }

    private void addWebFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // A fragment the manager already holds under the tag is reused instead of built again.
        BaseWebViewFragment f = getWebFragment();
        ft.b(R.id.nps_web_fragment, f, "BaseWebViewFragment");
        ft.b();
    }

    private BaseWebViewFragment getWebFragment() {
        if (null == webFragment) {
            // A tag lookup finds a fragment the manager restored after recreation, so a second one
            // is not created.
            webFragment = (BaseWebViewFragment) getSupportFragmentManager().findFragmentByTag("BaseWebViewFragment");
            if (null == webFragment) {
                webFragment = new BaseWebViewFragment();
                Bundle bundle = new Bundle();
                // The device identifier from mApp is appended as the deviceid query value.
                String url = "https://survey.example/special/open_appinquiries/?deviceid=" + mApp.getUuid();
                bundle.putString("PARAM_URL", url);
                webFragment.setArguments(bundle);
            }
        }
        return webFragment;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (webFragment.canGoBack()) {
            toolbar.setNavigationIcon(R.drawable.left_back);
        } else {
            toolbar.setNavigationIcon(null);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Goes back one page and refreshes the arrow; back closes the screen only when there is no
        // web history.
        if (webFragment.canGoBack()) {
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
        boolean rv;
        // Close finishes at once, whatever the web history.
        if (item.getItemId() == R.id.action_nps_close) {
            finish();
            rv = true;
        } else {
            rv = super.onOptionsItemSelected(item);
        }
        return rv;
    }

}
