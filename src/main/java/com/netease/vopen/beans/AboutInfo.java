/*
 * Holds the text fields of an about record read from a JSONObject, each taken with optString and
 * passed through StringUtils.normalize.
 */
package com.netease.vopen.beans;

import com.netease.vopen.util.text.StringUtils;

import org.json.JSONObject;

public class AboutInfo {

	public String intro;
	public String webopenurl;
	public String foreword;
	public String remark;
	public String name;
	
	public AboutInfo(JSONObject json){
		parseJson(json);
	}

	public void parseJson(JSONObject object) {
		// A null object leaves every field null.
		if (object != null) {
			intro = StringUtils.normalize(object.optString("intro"));
			webopenurl = StringUtils.normalize(object.optString("webopenurl"));
			foreword = StringUtils.normalize(object.optString("foreword"));
			remark = StringUtils.normalize(object.optString("remark"));
			name = StringUtils.normalize(object.optString("name"));

		}
	}
}
