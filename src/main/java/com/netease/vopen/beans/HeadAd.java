/*
 * Holds one banner entry, filled from a JSONObject when it is constructed. parseJson copies five
 * keys into the public fields; with a null object, every field keeps its default (null strings,
 * position 0).
 */
package com.netease.vopen.beans;

import org.json.JSONObject;

public class HeadAd {

    public HeadAd(JSONObject object) {
        parseJson(object);
    }

    /**
     * banner的标题
     */
    public String title;

    /**
     * banner的图片地址
     */
    public String imgURL;

    /**
     * banner的链接地址
     */
    public String adURL;

    /**
     * banner的对应类型
     */
    public String type;

    /**
     * banner的位置
     */
    public int position;

    private void parseJson(JSONObject object) {
        if (object == null) {
            return;
        }
        title = object.optString("title");
        imgURL = object.optString("imgURL");
        // adURL is read from the "promotionURL" key, and optString gives an empty string for a
        // missing key.
        adURL = object.optString("promotionURL");
        type = object.optString("type");
        position = object.optInt("position");
    }
}
