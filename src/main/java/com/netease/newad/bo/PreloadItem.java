/*
 * Parses one preload entry into an ad id and a list of resource urls.
 */
package com.netease.newad.bo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the preload answer: an ad id and the resource urls to fetch ahead.
 */
public class PreloadItem {

    private final String adid;
    private final List<String> resources = new ArrayList<>();

    /**
     * The resources list is filled once, here. Empty url strings are skipped, and a missing array
     * leaves the list empty. For example, ["a.jpg", "", "b.mp4"] gives two entries.
     */
    public PreloadItem(JSONObject json) {
        adid = json.optString(AdItem.TAG_ADID, "");
        JSONArray urls = json.optJSONArray(AdItem.TAG_RESOURCES);
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                String url = urls.optString(i, "");
                if (url.length() > 0) {
                    resources.add(url);
                }
            }
        }
    }

    public String getAdid() {
        return adid;
    }

    /**
     * Returns the field itself, so a caller that changes the list changes this item.
     */
    public List<String> getResources() {
        return resources;
    }
}
