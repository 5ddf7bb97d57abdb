/*
 * Keeps the SDK's static configuration and reads and writes it in the "ntesaddata" shared
 * preferences, using AdManager's context when none is passed. init must run first to load density,
 * city, province, login and channel values. buildParams packs device, network and location data
 * into a JSON object and encrypts it through DataCipher. shouldSendCollectIds sends the full
 * variant at most about once a day. CollectIdCallback records the send time only after a
 * successful reply, so a failed send is retried at the next check.
 */
package com.netease.ad.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.util.DisplayMetrics;

import com.netease.ad.AdManager;
import com.netease.ad.net.DataCipher;
import com.netease.ad.net.FeedbackRequester;
import com.netease.ad.util.AdLog;
import com.netease.ad.util.AdUrl;
import com.netease.ad.util.CommonUtil;
import com.netease.ad.util.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {

	private static boolean      debug	= false;
	private static String		urs;
	private static String		ursEncoded;
	private static String		longitude = "";
	private static String		latitude = "";
	private static long			gpsTimestamp = 0;
	private static int			locationType = 0;
	public static  final String SDK_VERSION = AdManager.getVersion();
	public static  String		city = "";
	public static  String		platform = "android";
	public static  String		province = "";
					static int	densityDpi = 240;
	private static String		loginUrs = "";
	private static String		appChannel = "";
	public static String		loginUrsKey = "ad_loginURS";
	public static String		appChannelKey = "ad_appChannel";

	public static void init(boolean debug, Context context) {
		AdConfig.debug		= debug;
		DisplayMetrics dm	= context.getResources().getDisplayMetrics();
		densityDpi			= dm.densityDpi;
		city				= AdConfig.getPrefValue(context, "city");
		province			= AdConfig.getPrefValue(context, "province");
		// Stored values replace the empty defaults only when non-empty, because getPref falls back
		// to the default for an empty string.
		loginUrs			= AdConfig.getPref(context,loginUrsKey, loginUrs);
		appChannel			= AdConfig.getPref(context,appChannelKey, appChannel);
	}

	/**
	 * Stores the current time in milliseconds as a decimal string, the form shouldSendCollectIds
	 * reads back with Long.parseLong.
	 */
	static boolean markCollectTime() {
		return setPref(null, "ad_prev_collect_time", Long.toString(System.currentTimeMillis()));
	}

	private static void sendCollectIds() {
		// An empty result, as buildParams returns after a JSON error, skips the request and only
		// logs.
		String params = buildParams(1);

		try {
			if (params.length() > 0) {
				StringBuffer urlbuffer = new StringBuffer(AdUrl.getUrl(3));
				urlbuffer.append("?timestamp=").append(AdUrl.urlEncodeLong(AdUrl.nowMillis())).append("&uid=").append(AdUrl.urlEncode(params));

				String url = urlbuffer.toString();
				AdLog.info("sendCollectIDs startup url:" + url);

				FeedbackRequester fbRequester = new FeedbackRequester(url);
				fbRequester.request(new CollectIdCallback());
			}
			else {
				AdLog.error("getCollectIDs ADID_COLLECT result empty.");
			}
		} catch (Exception e) {
			AdLog.exception("AdConfig sendCollectIDs error.", e);
		}
	}

	/**
	 * With no stored time this is the first send. If the last send was more than 24 * 3600 * 1000
	 * = 86,400,000 ms ago, it sends again; anything newer skips. A stored value that fails to
	 * parse also skips. The return value says whether a send was started, not whether it
	 * succeeded.
	 */
	public static boolean shouldSendCollectIds() {
		boolean needCollect = true;

		try {
			String value = AdConfig.getPrefValue(null, "ad_prev_collect_time");

			if (value.length() > 0) {
				long elpase = AdUrl.nowMillis() - Long.parseLong(value);

				if (elpase > 24 * 3600 * 1000) { //1 days
					AdLog.info("elpase :" + elpase + " should send id again.");
				}
				else {
					needCollect = false;
				}
			}
			else {
				try {
					AdLog.info("first time to send collect id.");
				} catch (Exception e) {
					// a failing log does not cancel the first send
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			needCollect = false;
		}

		if (needCollect) {
			sendCollectIds();
		}

		return needCollect;
	}

	/**
	 * The first call stores the current time and later calls return that same stored value, so it
	 * marks the first request in this app's data. If reading or parsing fails, the value so far is
	 * returned, which may be 0.
	 */
	public static long getPersistedTime() {
		long persistedTime = 0;
		try {
			String value = AdConfig.getPrefValue(null, "da_persistedTime");

			if (value.length() <= 0) {
				persistedTime = AdUrl.nowMillis();
				AdConfig.setPref(null, "da_persistedTime", Long.toString(persistedTime));
			}
			else {
				persistedTime = Long.parseLong(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return persistedTime;
	}

	public static String getUrs() {
		return urs;
	}

	public static String getUrsEncoded() {
		return ursEncoded;
	}

	public static void setUrs(String string) {
		// The MD5 digest from CommonUtil is kept next to the raw value, and the two always change
		// together here.
		urs			= string;
		ursEncoded	= CommonUtil.md5(string);
	}

	public static int getLocationType() {
		return locationType;
	}

	public static String getLoginUrs() {
		// The stored login value is decrypted through AdUrl on each read; an empty stored value
		// gives "" without decrypting.
		return (CommonUtil.isEmpty(loginUrs) ? "" : AdUrl.decryptAes(loginUrs));
	}

	public static String getAppChannel() {
		return appChannel;
	}
	
	public static String getPref(Context context, String key, String defaultValue) {
		String value = getPrefValue(context, key);
		if (value == null || value.length() <= 0) {
			value = defaultValue;
		}
		
		return value;
	}

	/**
	 * Returns "" for a null key, when no context is available, or on any exception, so callers can
	 * call length() on the result without a null check.
	 */
	public static String getPrefValue(Context context, String key) {
		if (key == null) {
			return "";
		}

		String value = "";
		try {
			if (context == null) {
				context = AdManager.getInstance().getContext();
			}
			if (context != null) {
				SharedPreferences prefs = context.getSharedPreferences("ntesaddata", Context.MODE_PRIVATE);
				value = prefs.getString(key, "");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return value;
	}

	/**
	 * Returns the result of commit, which writes synchronously. It is false when the key or value
	 * is null or when no context exists.
	 */
	public static boolean setPref(Context context, String key, String value) {
		if (key == null || value == null) {
			return false;
		}

		boolean result = false;
		try {
			if (context == null) {
				context = AdManager.getInstance().getContext();
			}
			if (context != null) {
				SharedPreferences.Editor editor = context.getSharedPreferences("ntesaddata", Context.MODE_PRIVATE).edit();
				editor.putString(key, value);

				result = editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Builds the encrypted parameter string; 0 adds network and location data,
	 * 1 the full device data for id collection, 2 agent type and network.
	 */
	public static String buildParams(int reserve) {
		String ret = "";
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("app", getUrs());
			jsonObject.put("urs",getLoginUrs());

			jsonObject.put("imei",SystemInfo.getImei());
			jsonObject.put("sdkVersion", AdManager.getVersion());

			WifiInfo wifiInfo = SystemInfo.getWifiInfo();
			if (wifiInfo != null) {
				jsonObject.put("mac", wifiInfo.getMacAddress());
			}

			// Modes 1 and 0 both add the BSSID. They add the location, with its timestamp and
			// type, only when latitude and longitude are both non-empty. Any reserve value other
			// than 0, 1 or 2 sends only the common fields.
			if (reserve == 1) {
				jsonObject.put("os", SystemInfo.getBuildDisplay());
				jsonObject.put("os_ver", SystemInfo.getOsVersion());
				jsonObject.put("company", SystemInfo.getManufacturer());
				// Screen size is sent as width x height; for example 720 and 1280 become
				// "720x1280".
				jsonObject.put("scr_res", AdManager.getInstance().screenWidth + "x" + AdManager.getInstance().screenHeight);
				jsonObject.put("agent_type", SystemInfo.getDeviceType());

				if (wifiInfo != null && wifiInfo.getBSSID() != null) {
					jsonObject.put("bssid", wifiInfo.getBSSID());
				}

				if (AdConfig.longitude.length() > 0 && AdConfig.latitude.length() > 0) {
					jsonObject.put("la", AdConfig.latitude);
					jsonObject.put("lo", AdConfig.longitude);
					jsonObject.put("gps_timestamp", AdConfig.gpsTimestamp);
					jsonObject.put("loa_type", AdConfig.getLocationType());
				}

				jsonObject.put("datype", "adsdk");
				jsonObject.put("uptime", AdUrl.nowMillis());
				jsonObject.put("persistedTime", getPersistedTime());
				jsonObject.put("appVer", SystemInfo.getAppVersion());
				jsonObject.put("appChannel", getAppChannel());
				jsonObject.put("daid", SystemInfo.getDeviceId3());

				jsonObject.put("model", SystemInfo.getModel());
				jsonObject.put("carrier", SystemInfo.getOperator());

				jsonObject.put("network_status", SystemInfo.getNetworkType());
				jsonObject.put("language", SystemInfo.getLanguage2());
				jsonObject.put("country", SystemInfo.getCountry2());
			} else if (reserve == 2) {
				jsonObject.put("agent_type", SystemInfo.getDeviceType());
				jsonObject.put("network_status", SystemInfo.getNetworkType());
			} else if (reserve == 0) {
				jsonObject.put("network_status", SystemInfo.getNetworkType());
				
				if (wifiInfo != null && wifiInfo.getBSSID() != null) {
					jsonObject.put("bssid", wifiInfo.getBSSID());
				}

				if (AdConfig.longitude.length() > 0 && AdConfig.latitude.length() > 0) {
					jsonObject.put("la", AdConfig.latitude);
					jsonObject.put("lo", AdConfig.longitude);
					jsonObject.put("gps_timestamp", AdConfig.gpsTimestamp);
					jsonObject.put("loa_type", AdConfig.getLocationType());
				}
			} 

			String buildString = jsonObject.toString();
			// A JSONException skips this line and leaves the result as "".
			ret = DataCipher.encrypt(buildString, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}
}
