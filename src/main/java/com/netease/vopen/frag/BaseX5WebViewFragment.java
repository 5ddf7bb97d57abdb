package com.netease.vopen.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.netease.vopen.R;
import com.netease.vopen.activity.ShareHandleActivity;
import com.netease.vopen.common.h5.BaseCommonWebViewFragment;
import com.netease.vopen.config.CookieConstants;
import com.netease.vopen.jsbridge.JsBridgeCallback;
import com.netease.vopen.jsbridge.JsBridgeListener;
import com.netease.vopen.util.asset.AssetUtils;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.webvideo.x5.X5ChromeClient;
import com.netease.vopen.view.webvideo.x5.X5WebView;
import com.tencent.smtt.export.external.b.l;
import com.tencent.smtt.export.external.b.m;
import com.tencent.smtt.sdk.c_2;
import com.tencent.smtt.sdk.r;
import com.tencent.smtt.sdk.t;
import com.tencent.smtt.sdk.v;

import java.util.HashMap;
import java.util.Map;

public class BaseX5WebViewFragment extends BaseFragment implements JsBridgeCallback {
	private static final String TAG = X5WebView.TAG;

	/**
	 * Optional observer that is called after the fragment's own handling of each page event;
	 * shouldOverrideUrlLoading is reported only for URLs this fragment lets the web view load
	 * itself.
	 */
	public interface PageEventListener {
		void onPageStarted(t webView, String url);

		void onReceivedError(t webView, int errorCode, String description, String failingUrl);

		void shouldOverrideUrlLoading(t webView, String url);

		void onPageFinished(t webView, String url);
	}

	/**
	 * The URL most recently passed in by loadUrl; getCurrentUrl asks the web view instead, which
	 * can differ after navigation inside the page.
	 */
	private String currentUrl;
	private String pageTitle;

	private ViewGroup rootLayout;
	private X5WebView webView;
	private X5ChromeClient chromeClient;
	private ProgressBar progressBar;
	private JsBridgeListener jsBridgeListener;
	private X5ChromeClient.FullscreenListener fullscreenListener;
	private X5ChromeClient.OnVideoUrlListener titleListener;
	private PageEventListener pageListener;
	private ViewGroup videoContainer;
	private ViewGroup nonVideoContainer;
	/**
	 * Set on every resume and used in the finish log, so the logged time is measured from the last
	 * resume, not from the start of the load.
	 */
	private long pageStartTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclass hook that runs after the base fragment's onCreate and before any view exists.
		onBeforeCreate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base fragment's view, if there is one, goes in at index 0, so it is drawn beneath
		// the layout's own children.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		rootLayout = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
		if (view != null) {
			rootLayout.addView(view, 0, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// A layout supplied through getLayoutId must contain web_view, nonVideoLayout and
		// videoLayout, because these lookups are used without null checks.
		webView = (X5WebView) rootLayout.findViewById(R.id.web_view);
		nonVideoContainer = (ViewGroup) rootLayout.findViewById(R.id.nonVideoLayout);
		videoContainer = (ViewGroup) rootLayout.findViewById(R.id.videoLayout);
		return rootLayout;
	}

	public int getLayoutId() {
		return R.layout.base_x5webview_layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.debug(TAG, "onViewCreated");
		// The settings and clients have to be in place before the first load, hence initWebView
		// runs before loadUrl.
		initWebView();
		loadUrl();
	}

	@Override
	public void onResume() {
		if (Build.VERSION.SDK_INT >= 11 && webView != null) {
			webView.e();
		}
		super.onResume();
		pageStartTime = System.currentTimeMillis();
		Logger.debug(TAG,"onResume mPageStartTime = " + pageStartTime);
	}

	/**
	 * Reloads by reading the URL again from the arguments or the intent, so any navigation inside
	 * the page is dropped.
	 */
	public void reload() {
		if (webView != null) {
			loadUrl();
		}
	}

	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	private void initWebView() {
		Logger.debug(TAG, "initX5WebView");
		r webSettings = webView.getSettings();
		webSettings.g(true);
		webSettings.i(false);
		webSettings.e(false);
		webSettings.a(true);
		if (Build.VERSION.SDK_INT >= 11) {
			webSettings.b(false);
		}
		webSettings.c(true);
		webSettings.f(true);
		webSettings.d(true);
		webSettings.j(true);
		webSettings.h(true);
		webSettings.k(true);
		webSettings.b(getActivity().getCacheDir().toString());
		String userAgentStr = webSettings.a() + " " + DensityUtil.getUserAgent(getActivity());
		webSettings.a(userAgentStr);
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.a(0);
		}

		chromeClient = new X5ChromeClient(nonVideoContainer, videoContainer, null, webView);
		// The relays read fullscreenListener and titleListener when an event fires, so those
		// setters work whether they are called before or after initWebView.
		chromeClient.setFullscreenListener(new X5ChromeClient.FullscreenListener() {
			@Override
			public void onFullscreenChanged(boolean fullscreen) {
				if (fullscreenListener != null) {
					fullscreenListener.onFullscreenChanged(fullscreen);
				}
			}
		});
		chromeClient.setVideoUrlListener(new X5ChromeClient.OnVideoUrlListener() {
			@Override
			public void onVideoUrl(String videoUrl) {
				if (titleListener != null) {
					titleListener.onVideoUrl(videoUrl);
				}
			}
		});
		webView.setWebChromeClient(chromeClient);

		webView.b(true);
		webView.setWebViewClient(new v() {
			// The bridge script is read from assets once, when the client is created, and injected
			// after every finished page.
			private String jsBridgeScript = AssetUtils.readAssetFile(getActivity(), "openCourseJsBridge.mini.js");

			@Override
			public void a(t view, String url, Bitmap favicon) {
				Logger.info(TAG, "onPageStarted: " + url);
				super.a(view, url, favicon);
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
				if (jsBridgeListener != null) {
					jsBridgeListener.onPageStarted(url);
				}
				if (pageListener != null) {
					pageListener.onPageStarted(view, url);
				}
			}

			@Override
			public void a(t view, String url) {
				Logger.info(TAG, "onPageFinished: " + url);
				Logger.info(TAG,"onPageFinished Time =  " + (System.currentTimeMillis() - pageStartTime));
				super.a(view, url);
				try {
					// If the injection fails, the exception is only printed, and the progress bar
					// and page listener are still updated.
					evaluateJs(jsBridgeScript);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (pageListener != null) {
					pageListener.onPageFinished(view, url);
				}
			}

			@Override
			public boolean b(t view, String url) {
				Logger.info(TAG, "shouldOverrideUrlLoading: " + url);

				try {
					if (!TextUtils.isEmpty(url) && url.startsWith("opencourse://jsbridge/call/")) {
						String[] msg = url.replace("opencourse://jsbridge/call/", "").split("/", 3);
						String name = msg[0];
						String seq = msg[1];
						String value = msg[2];
						byte[] data = Base64.decode(value, Base64.DEFAULT);
						String json = new String(data, "utf-8");
						callJsBridge(name, json, seq);
						// Returning true stops the web view from navigating to the bridge URL
						// itself.
						return true;
					}

					//jd 处理openapp.jdmobile://
					if (!TextUtils.isEmpty(url) && url.startsWith("openapp.jdmobile")) {
						// URLs with this app prefix go to a plain VIEW intent; if no app handles
						// it, startActivity throws, the outer catch absorbs that, and the URL
						// falls through to the page listener and default loading.
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						getActivity().startActivity(intent);
						return true;
					}

					// Any other scheme that is not http, https or ftp is handled natively and
					// always returns true, so the web view never tries to load it; for example, a
					// string without a scheme parses to a null scheme, the equals call throws, and
					// the inner catch still returns true.
					if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("ftp")) {
						Uri uri = Uri.parse(url);
						//default action
						try {
							// This scheme opens ShareHandleActivity with the URI and finishes the
							// hosting activity; every other scheme goes to a VIEW intent.
							if (uri.getScheme().equals("neteasevopen")) {
								Intent intent = new Intent(BaseX5WebViewFragment.this.getActivity(),
										ShareHandleActivity.class);
								intent.setData(uri);
								getActivity().startActivity(intent);
								getActivity().finish();
								return true;
							} else {
								Intent intent = new Intent("android.intent.action.VIEW", uri);
								BaseX5WebViewFragment.this.getActivity().startActivity(intent);
								return true;
							}
						} catch (Exception e) {
							//防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
							return true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (pageListener != null) {
					pageListener.shouldOverrideUrlLoading(view, url);
				}
				return false;
			}

			@Override
			public void a(t webView, int errorCode, String description, String failingUrl) {
				Logger.info(TAG, "onReceivedError: " + currentUrl);
				// The failing URL, not a page title, is what is stored through setPageTitle.
				setPageTitle(failingUrl);
				if (pageListener != null) {
					pageListener.onReceivedError(webView, errorCode, description, failingUrl);
				}
			}

			@Override
			public void a(t webView, m sslErrorHandler, l sslError) {
				// 证书错误时交由默认处理，不继续加载
				super.a(webView, sslErrorHandler, sslError);
			}
		});

		// Downloads are handed to whichever app handles a VIEW intent for the URL; if there is
		// none, the exception is ignored and nothing happens.
		webView.setDownloadListener(new c_2() {
			@Override
			public void a(String url, String userAgent,
			                            String contentDisposition, String mimetype, long contentLength) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					//防止crash （如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash）
				}
			}
		});
	}

	public void loadUrl() {
		if (webView != null) {
			currentUrl = getPageUrl();
			if (!TextUtils.isEmpty(currentUrl)) {
				// The Cookie header is attached only to this load; nothing is loaded when neither
				// the arguments nor the intent supply PARAM_URL.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie", CookieConstants.cookieValue);
				webView.a(currentUrl, headers);
			}
		}
	}

	public String getPageUrl() {
		String retUrl = null;
		Bundle arguments = getArguments();
		// An argument URL wins; an empty or missing one falls back to the activity intent's
		// PARAM_URL, and a detached fragment yields null.
		if (arguments != null) {
			retUrl = arguments.getString("PARAM_URL");
			if (!TextUtils.isEmpty(retUrl)) {
				return retUrl;
			}
		}

		Activity activity = getActivity();
		if (activity == null) {
			retUrl = null;
		} else {
			retUrl = activity.getIntent().getStringExtra("PARAM_URL");
		}
		return retUrl;
	}

	public String getCurrentUrl() {
		if (webView != null) {
			return webView.getUrl();
		}
		return null;
	}

	@Override
	public void invokeWebFunction(String name, String args) {
		Logger.debug(TAG, name + ":" + args);
		// The text is escaped and quoted as a JavaScript string literal; the guard on
		// window.OpenCourseJSBridge makes the call do nothing until the bridge script is present.
		evaluateJs("if(window.OpenCourseJSBridge){OpenCourseJSBridge._invokeWebFunction('" + name + "', '" + BaseCommonWebViewFragment.escapeJsString(args) + "')}");
	}

	@Override
	public void invokeWebFunction(String name, Object args) {
		Logger.debug(TAG, name + ":" + args.toString());
		// This form inserts args.toString() without quoting, so it must already be a valid
		// JavaScript expression, such as a JSON object.
		evaluateJs("if(window.OpenCourseJSBridge){OpenCourseJSBridge._invokeWebFunction('" + name + "', " + args.toString() + ")}");
	}

	public void evaluateJs(String js) {
		// Empty scripts, and calls made after the web view has been released, are ignored.
		if (!TextUtils.isEmpty(js) && webView != null) {
			webView.a("javascript:" + js);
		}
	}

	/**
	 * calls from js
	 */
	private void callJsBridge(String name, String args, String seq) {
		if (jsBridgeListener != null) {
			jsBridgeListener.onJsBridgeCall(name, args, seq);
		}
	}

	public void setPageTitle(String title) {
		pageTitle = title;
	}

	public void setJsBridgeListener(JsBridgeListener listener) {
		jsBridgeListener = listener;
	}

	public void setPageListener(PageEventListener listener) {
		pageListener = listener;
	}

	public void setFullscreenListener(X5ChromeClient.FullscreenListener listener) {
		fullscreenListener = listener;
	}

	public void setTitleListener(X5ChromeClient.OnVideoUrlListener listener) {
		titleListener = listener;
	}

	public void setProgressBar(ProgressBar progressbar) {
		// The bar is stored and attached only once initWebView has created chromeClient, that is
		// after onViewCreated; an earlier call is dropped entirely.
		if (chromeClient != null) {
			progressBar = progressbar;
			chromeClient.setProgressBar(progressBar);
		}
	}

	public void setScrollBarsEnabled(boolean horizontal, boolean vertical) {
		if (webView != null) {
			webView.setHorizontalScrollBarEnabled(horizontal);
			webView.setVerticalScrollBarEnabled(vertical);
		}
	}

	public void onBeforeCreate() {}

	public void onBeforeDestroy() {}

	@Override
	public void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT >= 11 && webView != null) {
			webView.d();
		}
	}

	@Override
	public void onDestroy() {
		// Covers a web view still held at destroy time, since onDestroyView normally releases it
		// first.
		if (webView != null) {
			webView.removeAllViews();
			webView.a();
			webView = null;
		}
		// Runs after the web view is released, so the hook cannot use it.
		onBeforeDestroy();//destroyed之前处理一些业务相关
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// The web view is removed and released together with the view hierarchy, so a recreated
		// view gets a fresh one from onCreateView.
		if (rootLayout != null) {
			webView.a("about:blank");
			if (webView != null) {
				rootLayout.removeView(webView);
				webView.removeAllViews();
				webView.a();
				webView = null;
			}
			rootLayout = null;
		}
		super.onDestroyView();
	}

	/**是否为全屏状态*/
	public boolean isVideoFullscreen() {
		return webView != null && webView.b();
	}

	public void onWebViewPause() {
		if (webView != null) {
			webView.c();
		}
	}
}
