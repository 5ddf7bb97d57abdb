/*
 * Default request builder: with paramsInUrl true it sends a GET to baseUrl with the params map as
 * its query string, otherwise a POST to baseUrl whose body is the map's body entry. Subclasses set
 * baseUrl and paramsInUrl in their constructors and may override buildGetUrl, buildBody or
 * parseResponse.
 */
package com.netease.newad.request2;

import com.netease.newad.request.RequestParams;
import com.netease.newad.response.AdResponse;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.CommonUtils;
import com.netease.newad.tool.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc 封装一般请求相关实现
 * 
 * 
 */
public class GetRequestTask extends AdRequestTask{
	protected final static String LOG_TAG = GetRequestTask.class.getName();
	protected String baseUrl = null;
	protected boolean paramsInUrl;
	
	protected Map<String, String> params = new HashMap<String, String>();
	
	public GetRequestTask() {
		
	}

	/**
	 * Replaces rather than merges the current entries; a null map makes putAll throw.
	 */
	public void setParams(Map<String, String> params) {
		this.params.clear();
		this.params.putAll(params);
	}

	@Override
	public RequestParams buildRequest() {
		RequestParams requestParams = new RequestParams();
		requestParams.setGet(paramsInUrl);
		
		// Only one of URL parameters or body is built for a request.
		if(paramsInUrl == true) {
			requestParams.setUrl(buildGetUrl());
		} else {
			requestParams.setUrl(baseUrl);
			requestParams.setBody(buildBody());
		}
		
		return requestParams;
	}
	
	/**
	 * 将参数拼接到URL中，构建GET请求地址
	 * @return String
	 */
	public String buildGetUrl() {
		// Entries with a blank key or value are skipped and the last character is cut, so {a=1,
		// b=""} gives base?a=1& and then base?a=1, while all-blank entries turn base? back into
		// base; HashMap order decides parameter order.
		StringBuilder url = new StringBuilder(this.baseUrl);
		
		try {
			if (null != params && params.size() > 0) {
				url.append("?");
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					
					if (StringUtils.isBlank(key) || StringUtils.isBlank(value)) {
						continue;
					}
					
					AdLog.logInfo("params new:" + key + "=[" + value + "]");
					url.append(CommonUtils.urlEncode(key));
					url.append("=");
					url.append(CommonUtils.urlEncode(value));
					url.append("&");
				}
				url = new StringBuilder(url.substring(0, url.length() - 1)); // 去掉最后一个&符号
			}
		} catch (UnsupportedEncodingException e) {
			AdLog.logError("[AD_DATAHANDLING]_"
					+ "#REQUEST#_"
					+ LOG_TAG
					+ "-createGetUrl方法-url-"
					+ url
					+ "-UnsupportedEncodingException-", e);
		}
		
		return url.toString();
	}

	public byte[] buildBody() {
		try {
			// Only the entry keyed body is sent; a missing entry gives an empty body.
			String paramString = params.get("body");
			if(paramString == null) {
				paramString = "";
			}
			return paramString.getBytes();

		} catch (Exception e) {
			AdLog.logError("[AD_DATAHANDLING]_"
					+ "#REQUEST#_"
					+ LOG_TAG
					+ "-createBody方法-Exception-", e);
		}

		return null;
	}

	/**
	 * Ignores the reply text and returns a fresh AdResponse(0); subclasses that read results
	 * override it.
	 */
	@Override
	AdResponse parseResponse(String content) {
		return new AdResponse(0);
	}
}
