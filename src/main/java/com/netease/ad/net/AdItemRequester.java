/*
 * Builds a POST request for an ad list and turns the JSON reply into an AdListResult.
 * createRequest joins two pieces. buildUrl picks a single- or multi-position endpoint and puts
 * app, platform, category, location and extra keys in the query string. buildQuery packs region,
 * network, SDK, operator and the remaining params into a ';'-separated body. parseResponse decodes
 * the reply, hands each JSON object to parseItems, and may register roll state with RollManager.
 * Extra params from AdGlobals are read and cleared by the next URL this class builds.
 */
package com.netease.ad.net;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.ad.http.request.HttpRequest;
import com.netease.ad.core.AdConfig;
import com.netease.ad.core.AdGlobals;
import com.netease.ad.core.AdInfo;
import com.netease.ad.result.AdListResult;
import com.netease.ad.result.BaseResult;
import com.netease.ad.roll.AdUtil;
import com.netease.ad.roll.RollManager;
import com.netease.ad.roll.RollsItem;
import com.netease.ad.util.AdLog;
import com.netease.ad.util.AdUrl;
import com.netease.ad.util.CommonUtil;
import com.netease.ad.util.SystemInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdItemRequester extends AdRequester {
	protected boolean gadFlag = false;
	protected String city;
	protected String province;
	HashMap<String, String> params = new HashMap<String, String>();
	Handler handler = new Handler();

	/**
	 * Copies the caller's map, so later changes to it do not affect this request. The category and
	 * location entries steer buildUrl, and the rest are sent as extra fields.
	 */
	public AdItemRequester(HashMap<String, String> params, boolean gadFlag,
			String province, String city) {
		this.gadFlag = gadFlag;

		this.params.clear();
		this.params.putAll(params);

		this.province = province;
		this.city = city;
	}

	@Override
	public HttpRequest createRequest() {
		// Sent as POST: the ';'-joined string from buildQuery goes in as params, and buildUrl
		// supplies the address.
		HttpRequest req = new HttpRequest();
		req.setPost(true);
		req.setParams(buildQuery());
		req.setUrl(buildUrl());
		return req;
	}

	/**
	 * Example: empty province and city, a wifi network, no operator and params {category=a,
	 * location=b, k=v} give "wifi=1;sdk=<SDK_VERSION>;k=v". Pairs that fail to encode are skipped,
	 * and params keys follow HashMap iteration order.
	 */
	private String buildQuery() {
		StringBuffer sb = new StringBuffer();
		String pair = null;
		if (!CommonUtil.isEmpty(province)) {
			try {
				pair = URLEncoder.encode(province, "utf-8");
				sb.append("province=").append(pair).append(";");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		if (!CommonUtil.isEmpty(city)) {
			try {
				pair = URLEncoder.encode(city, "utf-8");
				sb.append("city=").append(pair).append(";");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		String conn = SystemInfo.getNetworkType();

		// Any network type other than the literal "wifi" counts as 0.
		int wifi = 0;
		if ("wifi".equals(conn)) {
			wifi = 1;
		}

		sb.append("wifi=").append(wifi);
		sb.append(";");

		sb.append("sdk=").append(AdConfig.SDK_VERSION);
		sb.append(";");

		String operator = SystemInfo.getOperator();
		if (!CommonUtil.isEmpty(operator)) {
			sb.append("operator=").append(operator).append(";");
		}

		// category and location are left out because buildUrl already puts them in the query
		// string. The wifi and sdk pairs are always appended, so a trailing ';' always exists for
		// the final trim.
		Set<String> keys = params.keySet();
		for (String key : keys) {
			if ("category".equals(key) || "location".equals(key)) {
				continue;
			}

			String val = params.get(key);

			if (!CommonUtil.isEmpty(key) && !CommonUtil.isEmpty(val)) {
				try {
					key = URLEncoder.encode(key, "utf-8");
					val = URLEncoder.encode(val, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					continue;
				}
				sb.append(key + "=").append(val);
				sb.append(";");
			}
		}

		// remove the last ";"
		sb.setLength(sb.length() - 1);

		return sb.toString();
	}

	private String buildUrl() {
		// A comma in either location or category marks a multi-position request, which goes to
		// AdUrl.getUrl(1) instead of getUrl(0). For example, location "1,2" selects index 1.
		String location = params.get("location");
		String category = params.get("category");
		boolean ismutipos = false;
		if (!TextUtils.isEmpty(location) && location.contains(",")) {
			ismutipos = true;
		}

		if (!ismutipos) {
			if (!TextUtils.isEmpty(category) && category.contains(",")) {
				ismutipos = true;
			}
		}

		StringBuffer s;

		// 分多位置请求
		if (ismutipos) {
			s = new StringBuffer(AdUrl.getUrl(1));
		} else {
			s = new StringBuffer(AdUrl.getUrl(0));
		}

		try {
			// 默认参数
			s.append("?");

			// Extra params are appended first, and then the returned map is cleared, so each set
			// is sent with only one request.
			HashMap<String, String> extra = AdGlobals.getExtraParams();
			if (extra != null && extra.size() > 0) {
				Set<Entry<String, String>> rows = extra.entrySet();
				Iterator<Entry<String, String>> iterator = rows.iterator();
				while (iterator.hasNext()) {
					Entry<String, String> row = iterator.next();
					String key = row.getKey();
					String val = row.getValue();

					s.append(AdUrl.urlEncode(key)).append("=");
					s.append(AdUrl.urlEncode(val)).append("&");
				}
				extra.clear();
			}

			s.append("app=")
					.append(AdUrl.urlEncode(AdConfig.getUrs()))
					.append("&platform=")
					.append(AdUrl.urlEncode(AdConfig.platform))
					.append("&category=")
					.append(AdUrl.urlEncode(category))
					.append("&location=")
					.append(AdUrl.urlEncode(location));

			// The size test assumes category and location take two entries. Any further non-empty
			// pairs are logged and appended, skipping those two keys.
			if (params.size() > 2) {
				Set<Entry<String, String>> rows = params.entrySet();
				Iterator<Entry<String, String>> iterator = rows.iterator();
				while (iterator.hasNext()) {
					Entry<String, String> row = iterator.next();
					String key = row.getKey();
					String val = row.getValue();

					if (!CommonUtil.isEmpty(key) && !CommonUtil.isEmpty(val)) {

						if (key.equals("category")
								|| key.equals("location")) {
							continue;
						}

						AdLog.log("params new:" + key + "=[" + val + "]");
						s.append("&").append(AdUrl.urlEncode(key)).append("=")
								.append(AdUrl.urlEncode(val));
					}
				}
			}

			// gadflag is added only for a gadFlag request. The timestamp, uid and related_uri
			// fields below are added only when AdUrl.enabled is set.
			if (gadFlag) {
				s.append("&gadflag=1");
			}
			
			if (AdUrl.enabled) {
				s.append("&timestamp=").append(AdUrl.urlEncodeLong(AdUrl.nowMillis()));
				s.append("&uid=").append(AdUrl.urlEncode(AdConfig.buildParams(0)));
	
				String refer = params.get("related_uri");
				if (refer != null) {
					s.append("&related_uri=").append(AdUrl.urlEncode(refer));
				}
			}
			
		} catch (Exception e) {
			// On any failure, the partly built URL is still returned.
			AdLog.log("GetAdItemRequester createURL error.", e);
		}

		return s.toString();
	}

	@Override
	public BaseResult parseResponse(InputStream input) {
		AdListResult result = new AdListResult();

		// The body is copied one byte at a time. A read failure returns status -2 with the
		// exception attached.
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		/*** InputStream to ByteArray **/
		try {
			while (true) {
				int i = input.read();

				if (i == -1)
					break;

				output.write(i);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			result.status = -2;
			result.setException(ioe);
			return result;
		}

		try {
			byte[] bytes = output.toByteArray();
			// A blank gb2312-decoded body with HTTP 200 on the inherited response means status 3
			// with count 600. Anything else is parsed as JSON.
			String str = new String(bytes, "gb2312");
			if (CommonUtil.isEmpty(str) && response.statusCode == HttpURLConnection.HTTP_OK) {
				result.status = 3;
				result.setCount(600);
			} else {
				Vector<AdInfo> items = new Vector<AdInfo>(5);
				String errorInfo = "";
				// For an array, ads from every element are collected, but only the first element's
				// error decides between status 0 and 3. For example, [ok, error] still succeeds
				// with all ads.
				if (isJsonArray(str)) {
					JSONArray json = new JSONArray(str);
					for (int i = 0; i < json.length(); i++) {
						JSONObject jsonObject = json.getJSONObject(i);
						String exception = parseItems(jsonObject, items, result);
						if (i == 0) {
							errorInfo = exception;
						}
					}
					if (TextUtils.isEmpty(errorInfo)) {
						AdInfo[] adInfos = new AdInfo[items.size()];
						items.copyInto(adInfos);

						result.status = 0;
						result.setAds(adInfos);
					} else {
						result.setException(new RuntimeException(errorInfo));
						result.status = 3;
					}
				} else {
					JSONObject json = new JSONObject(str);
					if (json != null) {
						String exception = parseItems(json, items, result);
						if (TextUtils.isEmpty(exception)) {
							AdInfo[] adInfos = new AdInfo[items.size()];
							items.copyInto(adInfos);

							result.status = 0;
							result.setAds(adInfos);
						} else {
							result.setException(new RuntimeException(exception));
							result.status = 3;
						}
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result.status = -3;
			result.setException(e);
		} catch (Exception e) {
			e.printStackTrace();
			result.status = -3;
			result.setException(e);
		}

		return result;
	}

	/**
	 * Returns "" when ads were read and an error text otherwise. It adds parsed ads to items, sets
	 * the result's count from next_req and sets its index from rolls.
	 */
	private String parseItems(JSONObject json, Collection<AdInfo> items,
			AdListResult adListResult) throws Exception {
		String errorInfo = "";
		if (json == null) {
			return errorInfo;
		}

		
		String resultCode = null;

		resultCode = json.getString("result");
		if (json.has("next_req")) {
			adListResult.setCount(json.getInt("next_req"));
		}

		if ("0".equals(resultCode)) {
			// roll ad item
			int rollCount = 0;
			if (json.has("rolls")) {
				adListResult.setIndex(json.optInt("rolls"));
				rollCount = json.optInt("rolls");
			}

			// roll ad items
			if (json.has("ads")) {
				JSONArray adArr = json.getJSONArray("ads");
				if (adArr != null) {
					List<AdInfo> items2 = new ArrayList<AdInfo>();
					for (int i = 0; i < adArr.length(); i++) {
						JSONObject o = adArr.getJSONObject(i);
						AdInfo ad = AdUtil.parseAd(o);
						if (ad != null) {
							items.add(ad);
							items2.add(ad);
						}
					}

					// 注册轮询
					try {
						// With a positive rolls value, this object's ads go to the RollsItem keyed
						// by the first ad's description and title. Failures here are only logged,
						// so parsing still succeeds.
						if (rollCount > 0 && items2.size() > 0) {
							String category = items2.get(0).getDescription();
							String location = items2.get(0).getTitle();

							RollsItem item = RollManager.getOrCreate(category,
									location);
							if (item != null) {
								item.init(items2, rollCount);
								AdLog.debug("[" + category + "]:[" + location
										+ "];rollcnt:" + rollCount + ";size:"
										+ items2.size());
							}
						}
						items2.clear();
					} catch (Exception e) {
						AdLog.log("rolls excep", e);
					}
				}
			} else {
				// A result of "0" without an ads key is the error "noads". An ads array whose
				// entries all fail parseAd still counts as success with no ads.
				errorInfo = "noads";
			}
		} else {
			// A non-zero result reports the server's error text, or "result:<code>" when none is
			// given, e.g. "result:2".
			if (json.has("error")) {
				errorInfo = json.getString("error");
			}
			if (TextUtils.isEmpty(errorInfo)) {
				errorInfo = "result:" + resultCode;
			}
		}
		return errorInfo;
	}

	/**
	 * Decides by the last non-blank character only: "[{...}] " gives true and "{...}" gives false.
	 * Blank input gives false.
	 */
	private boolean isJsonArray(String str) {
		boolean result = false;
		if (TextUtils.isEmpty(str)) {
			return result;
		}
		String temp = str.trim();
		String begin = temp.substring(temp.length() - 1);
		if ("]".equals(begin)) {
			result = true;
		}
		return result;
	}

}
