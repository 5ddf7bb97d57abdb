/*
 * Downloads one file from a URL into a fixed temp.apk in FileCache directory 2 and posts a
 * status-bar notification before the download starts. doInBackground opens its own
 * HttpURLConnection and calls parseResponse only on HTTP 200. Any other code, a malformed URL or
 * an IO error yields a null result.
 */
package com.netease.ad.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.netease.ad.AdManager;
import com.netease.ad.http.request.HttpRequest;
import com.netease.ad.core.FileCache;
import com.netease.ad.result.BaseResult;
import com.netease.ad.result.FileResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ApkDownloadRequester extends AdRequester {
	String tag = "";
	/**
	 * Set while parseResponse writes, so a second call on the same instance does not write into
	 * the same temp file at once.
	 */
	boolean downloading = false;
	private Context context = null;
	HttpRequest request = null;
	private NotificationManager nm = null;
	public ApkDownloadRequester(String url, String pkname, String tag, String activityName, long start) {
		context = AdManager.getInstance().getContext();
		request = new HttpRequest();
		request.setUrl(url);
	}
	
	@Override
	HttpRequest createRequest() {
		return request;
	}

	@Override
	BaseResult parseResponse(InputStream input) {
		FileResult fileResult = new FileResult();
		FileOutputStream outStream = null;
		if (!downloading) {
			try {
				downloading = true;

				String cpath = FileCache.getCacheDir(2);
				String fpath = cpath + File.separator + "temp" + ".apk";
				
				File cacheFile = new File(fpath);
				// The old file is deleted first, so each download starts from an empty temp.apk.
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
				
				cacheFile.createNewFile();
				
				outStream = new FileOutputStream(cacheFile);

	            byte[]buffer=new byte[1024];
	            int len;
	            // Copied in 1024-byte chunks until read returns no more bytes.
	            while((len=input.read(buffer))>0)
	            {
	                outStream.write(buffer,0,len);
	            }

	            outStream.flush();

				outStream.close();
				input.close();
				
				// Success sets status 0 and the file. IO errors give status -1, and finally closes
				// the stream in every case.
				fileResult.status = 0;
				fileResult.file = cacheFile;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				fileResult.status = -1;
			} catch (IOException e) {
				e.printStackTrace();
				fileResult.status = -1;
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		downloading = false;
		return fileResult;
	}

	@Override
	protected void onPreExecute() {
		// The notification is shown before the base class's pre-execute step.
		showNotification();
		super.onPreExecute();
	}

	private void showNotification() {
		// Notification 999 cancels itself when tapped, and the tap reopens the context's own class
		// as a single-top activity.
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);    
		Intent i = new Intent(context, context.getClass());
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
		Notification n = new Notification(android.R.drawable.btn_star, "正在下载", System.currentTimeMillis());
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.setLatestEventInfo(context, "示例移动广告", "已下载", pi);
		nm.notify(999, n);
	}
	
	@Override
	protected BaseResult doInBackground(HttpRequest... params) {
		BaseResult result = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		
		// Only the first request is used. Malformed URLs and IO errors are swallowed, and the
		// connection is always disconnected.
		if (params != null) {
			HttpRequest request = params[0];
			try {
				URL url = new URL(request.getUrl());
				if (url != null) {
					conn = (HttpURLConnection)url.openConnection();
					conn.setDoInput(true);
					conn.connect();
					
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						is = conn.getInputStream();
						result = this.parseResponse(is);
					}
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		return result;
	}


	@Override
	protected void onPostExecute(BaseResult result) {
		super.onPostExecute(result);
	}
}
