/*
 * WebView set up for the ad browser: cache-first loading, file access, JavaScript, zoom controls
 * and a wide viewport, with password saving turned off. It passes its NavigationListener to an
 * AdWebViewClient so navigation changes reach that listener, sends page titles and progress to the
 * activity through BrowserChromeClient, and hands downloads to a WebDownloadListener. HTTP auth
 * credentials are stored with an empty user and password, keyed to the proxy host and port when
 * SystemInfo says a proxy is needed.
 */
package com.netease.ad.web;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.netease.ad.network.status.AdResponse;
import com.netease.ad.util.SystemInfo;

public class AdWebView extends WebView {    
    public interface NavigationListener {
        void onStateChanged();
    }
    
    private Activity activity;
    NavigationListener navigationListener;
    
    AdWebViewClient webViewClient;

    public AdWebView(Activity activity, NavigationListener navigationListener) {
        super(activity);
        this.navigationListener = navigationListener;
        this.activity = activity;
        initialize();
    }
    
    private void initialize() {
        configureSettings();
        setupDownloadListener();
    }
    
    private void configureSettings() {
        WebSettings settings = getSettings();
        // Cached content is used even when stale; the network is used only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
    	settings.setLightTouchEnabled(true);
    	settings.setSavePassword(false);
                
        SystemInfo systemInfo = SystemInfo.getInstance();
        
        if (systemInfo.isProxyNeeded()) {
           AdResponse adResponse = systemInfo.getNetworkState().getProxy();
           // The port is turned into a string to serve as the realm argument.
           setHttpAuthUsernamePassword(adResponse.getHost(), ""+adResponse.getPort(), "", "");
        } else {
            setHttpAuthUsernamePassword("", "", "", "");
        }
        
        webViewClient = new AdWebViewClient(activity);
        webViewClient.setNavigationListener(navigationListener);
        
        setWebViewClient(webViewClient);
        setWebChromeClient(new BrowserChromeClient(activity));
    }
    
    /*
     * Setup the download listener.
     */
    private void setupDownloadListener() {
    	// Any exception from setting the listener is swallowed, leaving the view usable but
    	// without this download handling.
    	try {
    		setDownloadListener(new WebDownloadListener());
    	}
    	catch(Exception e) {
    	    
    	}
    }
}
