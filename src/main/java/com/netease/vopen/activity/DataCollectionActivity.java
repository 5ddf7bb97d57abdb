/*
 * Hosts a data collection web page in a BaseWebViewFragment declared in the layout. The static
 * starters format an API URL template, and launch puts the result into the intent. onCreate finds
 * the views, then wires the fragment with an ArticleHelper bridge, a progress bar, a page
 * listener, fullscreen video handling and a tap-to-reload error layout. Subclasses can override
 * getLayoutId, onPostInit and createWebCallback. Back is handed to the page's eventBack script
 * until a load error sets canGoBack to false.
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
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.frag.BaseWebViewFragment;
import com.netease.vopen.helper.ArticleHelper;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.webvideo.VideoEnabledWebChromeClient;

public class DataCollectionActivity extends BaseWebActivity {

	private static final String KEY_URL = "PARAM_URL";

	protected ProgressBar progressBar;

	private LinearLayout netErrorLayout;

	protected BaseWebViewFragment webFragment;

	/**
	 * Stays true until a load error. After that, Back finishes the activity directly instead of
	 * asking the page.
	 */
	boolean canGoBack = true;

	//activity不带id
	public static void start(Context context, String detailsType) {
	    launch(context, String.format(ApiUrls.DATA_COLLECTION_URL, detailsType));
	}
	
	//activity带id
	public static void startWithId(Context context, String detailsType, long detailId) {
        // The detail id is turned into a string before it fills the template.
        launch(context, String.format(ApiUrls.DATA_COLLECTION_WITH_ID_URL, detailsType, String.valueOf(detailId)));
    }

	private static void launch(Context context, String url) {
		// An empty URL or a null context starts nothing.
		if (TextUtils.isEmpty(url) || context == null) {
			return;
		}
		Intent intent = new Intent(context, DataCollectionActivity.class);
		intent.putExtra(KEY_URL, url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getLayoutId is overridable, but any layout it returns must contain every id that
		// initViews looks up.
		setContentView(getLayoutId());

		initViews();
		setupWebFragment();
		onPostInit();
	}

	protected int getLayoutId() {
		return R.layout.activity_data_collection;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.debug("DataCollectionActivity", "onNewIntent");
		super.onNewIntent(intent);
		// setIntent runs first, so onPostInit and anything else reading getIntent() sees the new
		// intent before the fragment reloads.
		setIntent(intent);
		onPostInit();
		webFragment.loadUrl();
	}

	protected void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_err_layout);
		// The web fragment is declared in the layout; setupWebFragment needs it, so initViews must
		// run first.
		webFragment = (BaseWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webview_frag);
	}

	@Override
	public boolean hasToolbar() {
		return false;
	}

	protected void setupWebFragment() {
		ArticleHelper helper = new ArticleHelper(this);
		helper.setFragment(webFragment);
		helper.setCallback(createCallback());
		webFragment.setJsCallHandler(helper);
		webFragment.setProgressBar(progressBar);
		webFragment.setWebPageListener(createWebCallback());

		webFragment.setFullscreenCallback(new VideoEnabledWebChromeClient.FullscreenListener() {

			@Override
			public void onFullscreenChanged(boolean fullscreen) {
				// Entering fullscreen hides the toolbar, forces landscape, sets the fullscreen and
				// keep-screen-on flags and, on API 14 and later, dims the system bars. Leaving
				// reverses each step but forces portrait rather than restoring an earlier
				// orientation.
				if (fullscreen) {
					hideToolbar();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					if (android.os.Build.VERSION.SDK_INT >= 14) {
						// noinspection all
						getWindow()
								.getDecorView()
								.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				} else {
					showToolbar();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					if (android.os.Build.VERSION.SDK_INT >= 14) {
						// noinspection all
						getWindow()
								.getDecorView()
								.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
				}

			}
		});

		// Tapping the error layout hides it and reloads the fragment; canGoBack is not reset, so
		// Back keeps finishing directly.
		netErrorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netErrorLayout.setVisibility(View.GONE);
				webFragment.reload();
			}
		});
	}

	/**
	 * Empty hook, called after setup in onCreate and again on every new intent.
	 */
	protected void onPostInit() {

	}

	protected BaseWebViewFragment.WebPageListener createWebCallback() {
		return new WebCallback();
	}

	@Override
	protected BrowserActivity.BrowserType getPageType() {
		return BrowserActivity.BrowserType.OTHER;
	}

	@Override
	protected String getPageTitle() {
		return webFragment == null ? null : webFragment.getCurrentUrl();
	}

	@Override
	protected String getShareTitle() {
		return getPageTitle();
	}

	@Override
	protected void showNetError() {
		netErrorLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// While canGoBack holds, Back only runs the page's eventBack function, and the page
		// decides what happens next.
		if (webFragment != null && canGoBack) {
			webFragment.evaluateJs("javascript:eventBack()");
		} else {
			onBack();
		}
	}

	@Override
	protected void onBack() {
		finish();
	}

	@Override
	protected void reload() {
		if (webFragment != null) {
			webFragment.initData();
		}
	}

	@Override
	protected void callJs(String methodName, String str) {
		if (webFragment != null) {
			webFragment.callJsFunction(methodName, str);
		}
	}

	protected class WebCallback implements BaseWebViewFragment.WebPageListener {

		@Override
		public void onPageStarted(WebView view, String url) {
		}

		@Override
		public void shouldOverrideUrlLoading(WebView view, String url) {
			// Every URL override reported by the fragment triggers the inherited onPageLoaded.
			onPageLoaded();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any load error shows the error layout and turns off script-driven Back for the rest
			// of this activity's life.
			netErrorLayout.setVisibility(View.VISIBLE);
			canGoBack = false;
		}

	}
}
