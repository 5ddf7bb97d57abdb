/*
 * Builds a named, typed column of recommendation entries from JSON by parsing each element of its
 * vos array.
 */
package com.netease.vopen.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendColumn {
	public String name;
	public int type;
	public List<RecommendInfo> vos;

	public RecommendColumn(JSONObject json) {
		parseJson(json);
	}

	/**
	 * On null input every field keeps its default. Otherwise vos starts empty, and a missing array
	 * or a non-object element is caught, which keeps the entries parsed before it.
	 */
	private void parseJson(JSONObject json) {
		if (json != null) {
			this.name = json.optString("name");
			this.type = json.optInt("type", 0);
			this.vos = new ArrayList<RecommendInfo>();
			try {
				JSONArray jArray = json.getJSONArray("vos");
				for (int i = 0; i < jArray.length(); i++) {
					RecommendInfo info = new RecommendInfo(jArray.getJSONObject(i));
					this.vos.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
