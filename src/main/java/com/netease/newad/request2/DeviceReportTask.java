/*
 * Reports device and app identifiers as a GET request to the URL CommonUtils gives for 2. Unlike
 * the parent, the URL ignores the params map: it carries a millisecond timestamp and a uid
 * parameter holding the AES-encrypted JSON from buildCollectIds, both URL-encoded. parseResponse
 * reduces the reply to a result code only; no ad data is read.
 */
package com.netease.newad.request2;

import android.text.TextUtils;

import com.netease.newad.AdManager;
import com.netease.newad.c.AdConfig;
import com.netease.newad.response.AdResponse;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.CommonUtils;
import com.netease.newad.tool.DeviceInfo;
import com.netease.newad.tool.PostCrypto;
import com.netease.newad.tool.StringUtils;
import com.netease.vopen.util.DeviceInfoHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 封装上报用户移动设备信息相关实现
 * 
 * 
 */
public class DeviceReportTask extends GetRequestTask{
	private final static String CLASS_TAG = DeviceReportTask.class.getName();
	
	/**
	 * paramsInUrl true makes buildRequest call buildGetUrl and send no body; result type 0 is
	 * copied into the response.
	 */
	public DeviceReportTask() {
		paramsInUrl = true;
		baseUrl = CommonUtils.getUrl(2);
		
		resultType = 0;
	}
	
	/**
	 * Produces baseUrl?timestamp=T&uid=U. If building uid throws anything other than
	 * JSONException, the error is logged and the URL built so far, such as one ending in &uid=, is
	 * still returned.
	 */
	@Override
	public String buildGetUrl() {
		
		StringBuilder url = new StringBuilder(baseUrl);
		
		try {
			
			url.append("?");
			url.append("timestamp=");
			url.append(CommonUtils.urlEncode(System.currentTimeMillis() + ""));
			url.append("&uid=");
			url.append(CommonUtils.urlEncode(buildCollectIds()));

		} catch (UnsupportedEncodingException e) {
			AdLog.logError("[AD_DATAHANDLING]_"
					+ "#REQUEST#_"
					+ CLASS_TAG
					+ "-createGetUrl方法-url-"
					+ url
					+ "-UnsupportedEncodingException-", e);
		} catch (Exception e) {
			AdLog.logError("[AD_DATAHANDLING]_"
					+ "#REQUEST#_"
					+ CLASS_TAG
					+ "-createGetUrl方法-url-"
					+ url
					+ "-Exception-", e);
		}
		return url.toString();
	}

	/**
	 * A JSONException returns an empty string, which is then sent as an empty uid; other
	 * exceptions propagate to buildGetUrl.
	 */
	public String buildCollectIds() {
		String collectIds = "";
		try {
			JSONObject json = new JSONObject();
			json.put("app", AdConfig.getSdkUserAgent());
			json.put("urs", AdConfig.getLoginUrs());
			
			json.put("imei", DeviceInfo.getImei());
			json.put("device_id", AdConfig.getDeviceId());
			json.put("device_id0", AdConfig.getOsVersion());
			json.put("virtual_id", AdConfig.getVirtualId());
			json.put("mac", DeviceInfo.getMacAddress());
			
			json.put("os", DeviceInfo.getBuildDisplay());
			json.put("os_ver", DeviceInfo.getOsVersion());
			json.put("company", DeviceInfo.getManufacturer());
			// Any colon in the resolution becomes x, e.g. 1080:1920 gives 1080x1920.
			json.put("scr_res", DeviceInfo.getScreenResolution().replace(":", "x"));
			json.put("agent_type", DeviceInfo.getDeviceType());
			
            // bssid is added only when Wi-Fi info exists and the bssid is not empty; otherwise the
            // key is left out.
            if (null != DeviceInfo.getWifiInfo())
            {
                String bssid = DeviceInfoHelper.getBssid();
                if (!TextUtils.isEmpty(bssid))
                {
                    json.put("bssid", bssid);
                }
	        }
            
            // Latitude, longitude, their type and the init time are added together, and only when
            // both coordinates are non-blank.
            if (!StringUtils.isBlank(AdConfig.getLongitude())
            		&& !StringUtils.isBlank(AdConfig.getLatitude())) {
            	json.put("la", AdConfig.getLatitude());
    			json.put("lo", AdConfig.getLongitude());
    			json.put("loa_type", AdConfig.getNetworkType());
    			json.put("gps_timestamp", AdConfig.getInitTime());
            }
			
			json.put("datype", "adsdk");
			json.put("uptime", CommonUtils.getUptime());
			json.put("persistedTime", AdConfig.getPersistedTime());
			json.put("appVer", AdManager.getInvokeAppVersion());
			json.put("appChannel", AdConfig.getAppChannel());
			json.put("sdkVersion", AdManager.getSDKVersion());
			
			json.put("daid", DeviceInfo.getTrackedDeviceId(false));
			json.put("daid0", DeviceInfo.getTrackedDeviceId(true));
			json.put("model", DeviceInfo.getModel());
			json.put("carrier", DeviceInfo.getOperatorName());
			json.put("network_status", DeviceInfo.getNetworkType());
			json.put("language", DeviceInfo.getLanguage3());
			json.put("country", DeviceInfo.getCountry3());
			json.put("androidId", DeviceInfo.getAndroidId());
			json.put("serial", DeviceInfo.getSerialNumber());
			
			json.put("mcc", DeviceInfo.getOperatorMcc());
			json.put("mnc", DeviceInfo.getOperatorMnc());
			// These two keys carry the app name and app id from AdConfig.
			json.put("province", AdConfig.getAppName());
			json.put("city", AdConfig.getAppId());
            
			collectIds = PostCrypto.aesEncrypt(json.toString(), false);
		} catch (JSONException e) {
			AdLog.logError("[AD_DATAHANDLING]_"
					+ "#BUILD#_"
					+ CLASS_TAG
					+ "-getCollectIDs方法-JSONException-", e);
		}
		return collectIds;
	}

	/**
	 * Blank text with HTTP 200 gives 3; otherwise result 0 gives 1, -4 gives -4, and any other
	 * value, including a missing result read as -1, gives 0. Result 0 is success here, while
	 * AdFetchTask maps it to 0. Parse errors, such as blank text with status 500, give -3 with the
	 * exception attached.
	 */
	@Override
	AdResponse parseResponse(String content) {
		AdResponse response = new AdResponse(0);
		try {
			if (StringUtils.isBlank(content) && this.response.getResponseCode() == 200) {
				response.resultCode = 3;
				return response;
			}
			
		    JSONObject json = new JSONObject(content);
		    int result = json.optInt("result", -1);
		    if (result == 0) {
		    	response.resultCode = 1;
		    	return response;
		    } else if (result == -4) {
		    	response.resultCode = -4;
		    	return response;
		    }
		    
		    response.resultCode = 0;
		    return response;
		    
		} catch (JSONException e) {
			response.resultCode = -3;
			response.setException(e);
			AdLog.logError("[AD_DATAHANDLING]_"
					+ "#RESPONSE#_"
					+ CLASS_TAG
					+ "-parseResponse方法-Json字符串-"
					+ content + "-JSONException-", e);
		} catch (Exception e) {
			response.resultCode = -3;
			response.setException(e);
			AdLog.logError("[AD_DATAHANDLING]_"
					+ "#RESPONSE#_"
					+ CLASS_TAG
					+ "-parseResponse方法-Json字符串-"
					+ content + "-Exception-", e);
		}
		return response;
	}
}
