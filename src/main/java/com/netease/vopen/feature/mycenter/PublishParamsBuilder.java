package com.netease.vopen.feature.mycenter;

import com.netease.vopen.feature.mycenter.bean.UserPhoto;
import com.netease.vopen.net.GsonHolder;

import java.util.HashMap;
import java.util.List;

/**
 * Form of a timeline post: the text under "content" and, when pictures were uploaded, their
 * list (imgUrl, width, height) as JSON under "imgList", the names a timeline entry carries.
 */
public class PublishParamsBuilder {

    public static HashMap<String, String> buildParams(String text, List<UserPhoto> photoList) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", text == null ? "" : text);
        if (photoList != null && !photoList.isEmpty()) {
            params.put("imgList", GsonHolder.getGson().toJson(photoList));
        }
        return params;
    }
}
