/*
 * Asks the location endpoint (AdUrl index 10) for a region and extracts city and province from the
 * gb2312 text reply into a PairResult as key and value.
 */
package com.netease.ad.net;

import com.netease.ad.http.request.HttpRequest;
import com.netease.ad.result.BaseResult;
import com.netease.ad.result.PairResult;
import com.netease.ad.util.AdUrl;
import com.netease.ad.util.CommonUtil;

import java.io.InputStream;

public class LocationRequester extends AdRequester {
	public LocationRequester() {
	}

	@Override
	HttpRequest createRequest() {
		HttpRequest req = new HttpRequest();
		req.setPost(true);
		req.setUrl(AdUrl.getUrl(10));
		return req;
	}

	@Override
	BaseResult parseResponse(InputStream input) {
		PairResult result = new PairResult();

		byte[] bytes = CommonUtil.readStream(input);
		if (bytes != null && bytes.length > 0) {
			try {
				String str = new String(bytes, 0, bytes.length, "gb2312");
				int start = 0;
				int end = 0;
				String city = "";
				String province = "";

				// Each field is the text between its quoted marker and the next quote:
				// city:"Hangzhou" gives the key Hangzhou. A missing marker or city:"" leaves that
				// side unset.
				start = str.indexOf("city:\"");
				if (start >= 0) {
					end = str.indexOf("\"", start + "city:\"".length());
				} else {
					end = -1;
				}
				if (start >= 0 && end > start + "city:\"".length()) {
					city = str.substring(start + "city:\"".length(), end);
				}

				start = str.indexOf("province:\"");
				if (start >= 0) {
					end = str.indexOf("\"", start + "province:\"".length());
				} else {
					end = -1;
				}
				if (start >= 0 && end > start + "province:\"".length()) {
					province = str.substring(start + "province:\"".length(), end);
				}
				
				if (!CommonUtil.isEmpty(city)) {
					result.setKey(city);
				}
				if (!CommonUtil.isEmpty(province)) {
					result.setValue(province);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return result;
	}
}
