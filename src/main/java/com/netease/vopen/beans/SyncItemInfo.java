/*
 * Holds one sync record, a play id and a store time kept as strings, and converts it to and from
 * JSON under the keys "playid" and "storetime". parseSyncResult turns a JSON array into a list of
 * records, and toJsonObject builds the matching object for a single record.
 */
package com.netease.vopen.beans;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SyncItemInfo {

	public String playid;
	public String storetime;

	public SyncItemInfo(String id, String time) {
		playid = id;
		storetime = time;
	}
	
	public SyncItemInfo(JSONObject item) {
		// optString gives an empty string when a key is absent, so neither field ends up null from
		// this constructor.
		playid = item.optString("playid");
		storetime = item.optString("storetime");
	}
	
	/**
	 * Returns null if building the object throws JSONException.
	 */
	public JSONObject toJsonObject() {
        JSONObject item = null;
        try {
            item = new JSONObject();
            // The cast selects the Object overload of put for the string value.
            item.put("playid", (Object) playid);
            item.put("storetime", (Object) storetime);
        } catch (JSONException e) {
            e.printStackTrace();
            item = null;
        }

        return item;
    }
	
	/**
	 * A null array yields an empty list. An element that throws JSONException is skipped and the rest are
	 * still parsed.
	 */
	public static List<SyncItemInfo> parseSyncResult(JSONArray resultArray) {

        List<SyncItemInfo> infoList = new ArrayList<SyncItemInfo>();
        if (resultArray != null) {
            for (int i = 0; i < resultArray.length(); i++) {
                try {
                    // An element that is not a JSON object throws JSONException here and is
                    // skipped by the catch below.
                    JSONObject jsonItem = resultArray.getJSONObject(i);
                    SyncItemInfo item = new SyncItemInfo(jsonItem);
                    infoList.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return infoList;
    }

}
