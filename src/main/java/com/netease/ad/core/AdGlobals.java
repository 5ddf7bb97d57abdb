/*
 * Holds process-wide request settings: the base URL and two parameter maps, read and written under
 * one shared lock, plus a switch that limits the network to Wi-Fi.
 */
package com.netease.ad.core;

import java.util.HashMap;

import org.apache.http.client.HttpClient;

import com.netease.ad.util.SystemInfo;

public class AdGlobals {  
	public static HashMap<String, String> requestParams = null;
	public static HashMap<String, String> extraParams = null;
	public static String baseUrl = null;
	
	public static Object lock = new Object();
	public static boolean initialized = false;
	
	public static HttpClient httpClient = null;
	
	public static boolean checkNetwork = false;
	protected static int networkType = -1;
	
	public static int getNetworkType() {
		return AdGlobals.networkType;
	}
	
	/**
	 * With checkNetwork off the network always counts as usable; with it on, only Wi-Fi does.
	 */
	public static boolean isNetworkEnabled() {
		boolean result = true;
		
		if (AdGlobals.checkNetwork) {
			result = SystemInfo.isWifi();
		}
		
		return result;
	}
	
	public static void setBaseUrl(String url) {
		StringBuffer sb = new StringBuffer();
		
		if (!url.contains("http://") && !url.contains("https://")) {
			sb.append("http://");
		}
		sb.append(url);
		
		if (url.charAt(url.length() - 1) != '/') {
			sb.append("/");
		}
		
		synchronized (lock) {
			baseUrl = sb.toString();	
		}
	}
	
	public static String getBaseUrl() {
		String url = null;
		
		synchronized (lock) {
			if (baseUrl != null) {
				url = new String(baseUrl);
			}
		}
		
		return url;
	}
	
	/**
	 * Callers get a copy made under the lock, so changing it does not touch the shared map; the
	 * result is null when no map is set.
	 */
	public static  HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = null;
		
		synchronized (lock) {
			if (requestParams != null) {
				params = new HashMap<String, String>();
				params.putAll(requestParams);
			}
		}
		
		return params;
	}
	
	public static HashMap<String, String> getExtraParams() {
		HashMap<String, String> params = null;
		
		synchronized (lock) {
			if (extraParams != null) {
				params = new HashMap<String, String>();
				params.putAll(extraParams);
			}
		}
		
		return params;
	}
}
