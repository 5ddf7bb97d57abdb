/*
 * Handles downloads started in the web view: it shows a start toast and passes every download
 * detail to an ApkDownloadRequester, whose result goes to a DownloadResultHandler.
 */
package com.netease.ad.web;

import android.content.Context;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.netease.ad.AdManager;
import com.netease.ad.net.ApkDownloadRequester;

public class WebDownloadListener implements DownloadListener {
	/**
	 * Read from AdManager once, when the listener is created; DownloadResultHandler uses this
	 * context for its toasts and to launch the installer.
	 */
	Context context = AdManager.getInstance().getContext();
	
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
	    Toast.makeText(context, "开始下载", 600).show();
	    new ApkDownloadRequester(url, userAgent, contentDisposition, mimetype, contentLength)
          .start(new DownloadResultHandler(this));
	}

}
