/*
 * Shows either the registration page or the password-recovery page inside a WebView, chosen by the
 * "which" extra. Back steps through the WebView's history before the activity closes with an exit
 * animation. Setting a WebViewClient keeps link navigation inside this WebView instead of handing
 * it to a browser.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.vopen.R;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity {
	
	private WebView webView;

	/**
	 * The overrides only call super or do nothing, so the client's default behaviour applies.
	 */
	private WebViewClient webViewClient = new WebViewClient()
    {
    	
    	@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
        public void onPageFinished(WebView view, String url)
        { 
        }

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}
    };

    /**
     * which 为 1 时打开注册页面，否则打开找回密码页面
     */
    public static void start(Activity activity, int which) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("which", which);
        activity.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        
        webView = (WebView)findViewById(R.id.regist_page);
        // JavaScript is switched on for the loaded pages, and password saving in the WebView is
        // turned off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setSavePassword(false);
        webView.requestFocus();
        webView.setWebViewClient(webViewClient);

        // A missing extra defaults to 1, which opens the registration page.
        int which = getIntent().getIntExtra("which", 1);
        if (which == 1) {
            setTitleText(R.string.register_title);
            webView.loadUrl("https://account.example/reg/mobile/mobileRegister.do?product=openclient");
        } else {
            setTitleText(R.string.password_back_title);
            webView.loadUrl("https://account.example/getpasswd/RetakePassword.jsp");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first moves back through the pages loaded in the WebView.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            // The exit animation plays only when the activity actually closes.
            overridePendingTransition(0, R.anim.dialog_out);
        }
    }
}
