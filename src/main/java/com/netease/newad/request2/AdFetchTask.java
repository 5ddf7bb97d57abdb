/*
 * Fetches ads for one ad slot as a POST whose body is a JSON request built from device details,
 * slot details and extension parameters, then turns the JSON reply into a list of ads. It plugs
 * into the parents' request flow: start runs the task in the background, requestAd calls
 * buildRequest, which with paramsInUrl false posts buildBody's bytes to baseUrl, and the reply
 * text goes to parseResponse. The constructor's category, location, province, city, extParam and
 * extInfo are the per-request inputs; the remaining fields are read from AdConfig, AdManager,
 * DeviceInfo, RomInfo and NativeUtil at build time.
 */
package com.netease.newad.request2;

import com.netease.newad.Ad;
import com.netease.newad.AdManager;
import com.netease.newad.bo.AdItem;
import com.netease.newad.bo.AdRequestData;
import com.netease.newad.bo.Adunit;
import com.netease.newad.bo.Device;
import com.netease.newad.c.AdConfig;
import com.netease.newad.util.AdItemParser;
import com.netease.newad.util.RomInfo;
import com.netease.newad.request.RequestParams;
import com.netease.newad.response.AdListResponse;
import com.netease.newad.response.AdResponse;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.CommonUtils;
import com.netease.newad.tool.DeviceInfo;
import com.netease.newad.tool.NativeUtil;
import com.netease.newad.tool.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 封装广告请求相关实现
 * 
 * 
 */
public class AdFetchTask extends GetRequestTask{
	private final static String AD_TAG = AdFetchTask.class.getName();
	/**
	 * Rebuilt on each buildBody call, so it holds the last request body that was built.
	 */
	private AdRequestData requestData;
	
	private String category = "";
	private String location = "";
	private String province = "";
	private String city = "";
	/**
	 * Handed to the request body through setExt_param and echoed in getRequestInfo for logging;
	 * when null the log shows an empty ExtParam.
	 */
	private JSONObject extParam;
 // 扩展参数
	private JSONObject extInfo; // 广告位的一些附加信息
	
    @Override
    protected AdResponse doInBackground(Void... params)
    {
        return requestAd(params);
    }
    
	/**
	 * Sets up a POST with result type 1 to the URL CommonUtils gives for 1; the slot fields are
	 * only stored here and read later on the background thread.
	 */
	public AdFetchTask(String category, String location, String province, String city, JSONObject extParam, JSONObject extInfo) {
		
		baseUrl = CommonUtils.getUrl(1);
		paramsInUrl = false;
		
		resultType = 1;
		
		this.category = category;
		this.location = location;
		this.province = province;
		this.city = city;
		this.extParam = extParam;
		this.extInfo = extInfo; 
	}
	
	@Override
	public RequestParams buildRequest() {		
		return super.buildRequest();
	}

	/**
	 * Maps the reply to an AdListResponse code: blank text with HTTP 200 gives 3, a missing or -1
	 * result gives -3, -4 gives -4, 0 gives 0, and any other result goes on to read store and ads.
	 * Any exception, including the JSONException that blank text with a non-200 status causes,
	 * gives -3 with the exception attached.
	 */
	@Override
	AdResponse parseResponse(String content) {
		AdResponse response = new AdListResponse();
		
		try {

			AdLog.logInfo("[AD_DATAHANDLING]_"
					+ "#RESPONSE#_"
					+ AD_TAG
					+ "-parseResponse方法-返回数据-"
					+ content
					+ "-从SSP服务器获取广告成功-请求信息-" + getRequestInfo() + "-TraceId-" + getTraceId() + "-SspReqId-" + getSspReqId());
			
			// Here this.response is the HTTP executor from AdRequestTask, not the local result;
			// its status separates an empty but successful reply from a failed one.
			if (StringUtils.isBlank(content) && this.response.getResponseCode() == 200) {
				response.resultCode = 3;
				return response;
			}
		    JSONObject json = new JSONObject(content);
		    // A reply without a result field defaults to -1 and is handled like an explicit -1.
		    int result = json.optInt("result", -1);
		    if( -1 == result ) {
		    	response.resultCode = -3;
		    	return response;
		    } else if (-4 == result) {
		    	response.resultCode = -4;
		        return response;
		    } else if (0 == result) {
				response.resultCode = 0;
				return response;
			}
		    
		    ((AdListResponse)response).setStore(json.optString("store"));
		    
			// Only result values other than -1, -4 and 0 reach this point, e.g. result 1.
			JSONArray jsonArray = json.optJSONArray("ads");

			if(null == jsonArray || jsonArray.length() <= 0) {
				//此时返回暂无数据请求正常
				response.resultCode = 3;
				return response;
			}
			else {
				List<Ad> ads = new ArrayList<Ad>();

				// Entries for which AdItemParser returns null are dropped, so 3 entries with one
				// unparsable give a list of 2; the code is still 1 even if every entry was dropped
				// and the list ends up empty.
				for(int i=0; i<jsonArray.length(); i++)
				{					
					JSONObject object = jsonArray.optJSONObject(i);
					
					AdItem adItem = AdItemParser.parse(object);
					if(adItem != null) {

					    Ad ad = new Ad(adItem, adItem.getCategory(), adItem.getLocation());

					    ads.add(ad);
					}
				}
				
				response.resultCode = 1;
				
				((AdListResponse)response).setAds(ads);
			}

		} catch (JSONException e) {
			response.resultCode = -3;
			response.setException(e);
			AdLog.logError("[AD_DATAHANDLING]_"
					+ "#RESPONSE#_" 
					+ AD_TAG
					+ "-parseResponse方法-Json字符串-"
					+ content + "-请求信息-" + getRequestInfo() + "-TraceId-" + getTraceId() + "-SspReqId-" + getSspReqId() 
					+ "-JSONException-", e);
		} catch (Exception e) {
			response.resultCode = -3;
			response.setException(e);
			AdLog.logError("[AD_DATAHANDLING]_"
					+ "#RESPONSE#_"
					+ AD_TAG
					+ "-parseResponse方法-Json字符串-"
					+ content + "-请求信息-" + getRequestInfo() + "-TraceId-" + getTraceId() + "-SspReqId-" + getSspReqId() 
					+ "-Exception-", e);
		}
		
		return response;
	}

	@Override
	public byte[] buildBody() {
		
		// Device or Adunit can be null when building them failed; the body is still produced and
		// sent in that case.
		requestData = new AdRequestData();
		
		requestData.setDevice(buildDevice());

		requestData.setAdunit(buildAdunit(category, location, province, city));
		
		requestData.setExt_param(extParam);

		return requestData.toJson().getBytes();
	}
	
	/**
	 * Gathers identifiers, network, location, locale and hardware figures; any exception while
	 * filling it returns null instead of a partly filled device.
	 */
	private Device buildDevice() {
		try {
			Device device = new Device();

			device.setOs(AdConfig.platform);
			device.setImei(DeviceInfo.getImei());
			device.setOaid(AdConfig.getUserToken());
			device.setDevice_id(AdConfig.getDeviceId());
			device.setDevice_id0(AdConfig.getOsVersion());
			device.setVirtual_id(AdConfig.getVirtualId());
			device.setMac(DeviceInfo.getMacAddress());
			device.setUdid(DeviceInfo.getHashedDeviceId(false));
			device.setUdid0(DeviceInfo.getHashedDeviceId(true));
			device.setNetwork_status(DeviceInfo.getNetworkType());
			device.setDq(DeviceInfo.getScreenResolution());
			device.setIsp(DeviceInfo.getOperatorName());
			device.setDt(DeviceInfo.getDeviceModel());

			device.setMcc(DeviceInfo.getOperatorMcc());
			device.setLongitude(AdConfig.getLongitude());
			device.setLatitude(AdConfig.getLatitude());
			device.setLocation_type(AdConfig.getNetworkType());
			device.setCity_code(AdConfig.getCityCode());
			device.setOsv(DeviceInfo.getOsVersion());
			device.setImsi(DeviceInfo.getImsi());
			device.setAndroidId(DeviceInfo.getAndroidId());
			device.setSerial(DeviceInfo.getSerialNumber());
			device.setManufacturer(DeviceInfo.getManufacturer());

			device.setExtra_info(DeviceInfo.getDeviceExtraInfo());
			device.setMos(RomInfo.getRomName());
			device.setMosv(RomInfo.getRomVersion());
			device.setTimeZone(DeviceInfo.getTimeZoneId());
			device.setCpuNum(DeviceInfo.getCpuCount());
			device.setDiskTotal(DeviceInfo.getTotalStorage());
			device.setMemTotal(DeviceInfo.getTotalMemory());
			device.setCountryCode(DeviceInfo.getCountry3());
			device.setLanguage(DeviceInfo.getLanguage3());
			device.setPhoneName(DeviceInfo.getDeviceName());
			
			// The two mark values are guarded on their own, catching Error as well, so a failure
			// there leaves just them unset and keeps the rest of the device.
			try{
				device.setBootMark(NativeUtil.getSystemBootMark());
				device.setUpdateMark(NativeUtil.getSystemUpdateMark());
			}catch(Error e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}

			return device;
		} catch (Exception e) {
			AdLog.logError("[AD_DATAHANDLING]_" + "#BUILD#_" + AD_TAG
					+ "-buildDevice方法-Exception-", e);
		}

		return null;
	}
	
	/**
	 * Describes the ad slot; any exception returns null, while an encoding failure alone only
	 * leaves province and city unset.
	 */
	private Adunit buildAdunit(String category, String location, String province, String city) {
		try {
			
			Adunit adunit = new Adunit();

			adunit.setApp(AdConfig.getSdkUserAgent());
			adunit.setCategory(category);
			adunit.setLocation(location);
			adunit.setApp_version(AdManager.getInvokeAppVersion());
			adunit.setBlacklist(AdConfig.getBlacklist());
			adunit.setAppChannel(AdConfig.getAppChannel());
			adunit.setExt_info(extInfo);
			

			// 对省份、城市等中文需要进行encode，以发送到服务端
			try {
				// Blank values are sent as an empty string; others are percent-encoded in UTF-8,
				// so each Chinese character becomes three %XX escapes and a space becomes +.
				adunit.setProvince(URLEncoder.encode(StringUtils.isBlank(province) ? "" : province, "utf-8"));
				adunit.setCity(URLEncoder.encode(StringUtils.isBlank(city) ? "" : city, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				AdLog.logError("[AD_DATAHANDLING]_"
						+ "#BUILD#_"
						+ AD_TAG
						+ "-buildAdunit方法-UnsupportedEncodingException-", e);
			}

			return adunit;
			
		} catch (Exception e) {
			AdLog.logError("[AD_DATAHANDLING]_"
					+ "#BUILD#_"
					+ AD_TAG
					+ "-buildAdunit方法-Exception-", e);
			
		}

		return null;
	}
	
	/**
	 * A null extParam gives an empty string, so log lines never show null.
	 */
	private String getExtParamString() {
		return (null != extParam ? extParam.toString() : "");
	}
	
	/**
	 * Adds one info log of the slot after the shared request flow has run, whatever its outcome.
	 */
	@Override
	protected AdResponse requestAd(Void... params) {
		AdResponse response = super.requestAd(params);
		AdLog.logInfo("[AD_DATAHANDLING]_"
				+ "#RESPONSE#_" 
				+ AD_TAG
				+ "-doInBackground-"
				+ getRequestInfo());
		
		return response;
	}
	
	/**
	 * Example: category a, location b and no extParam give |Category=a|Location=b|ExtParam=.
	 */
	@Override
	protected String getRequestInfo() {
		return "|Category=" + category + "|Location=" + location + "|ExtParam=" + getExtParamString();
	}
}
