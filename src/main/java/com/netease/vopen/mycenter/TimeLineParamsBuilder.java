package com.netease.vopen.mycenter;

import com.google.gson.Gson;
import com.netease.vopen.mycenter.m.TimeLineItem;

import java.util.HashMap;
import java.util.List;

/**
 * The form of a new timeline message: its text under "content" and, when images come with it,
 * their list as JSON under "imgurls", the names that TimeLineItem reads back.
 */
public class TimeLineParamsBuilder {

    public static HashMap<String, String> build(String content, List<TimeLineItem.UserPhoto> imageList) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        if (imageList != null && !imageList.isEmpty()) {
            params.put("imgurls", new Gson().toJson(imageList));
        }
        return params;
    }
}
