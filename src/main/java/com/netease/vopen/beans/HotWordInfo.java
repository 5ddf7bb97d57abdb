/*
 * Holds one search hot word and its count, parsed from a JSON string; text that is not valid JSON
 * has its stack trace printed and leaves word null and hotCount 0.
 */
package com.netease.vopen.beans;

import android.os.Parcel;

import com.netease.vopen.util.text.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HotWordInfo {

    public String word;
    public int hotCount;
    public HotWordInfo(String string){
        try {
            parseJson(new JSONObject(string));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseJson(JSONObject object){
        if (object != null){
            word = StringUtils.normalize(object.optString("word"));
            // The count is read from the "times" key; a missing key gives 0.
            hotCount = object.optInt("times");
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {

    }

}
