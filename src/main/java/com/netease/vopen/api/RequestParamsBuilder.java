package com.netease.vopen.api;

import com.netease.vopen.config.ApiEndpoints;

/**
 * Address of a device's feedback list: the newest pageSize records of the device (uuid), older
 * than lastId when one is given.
 */
public class RequestParamsBuilder {

    public static String buildFeedbackListUrl(String lastId, int pageSize, String uuid) {
        String url = ApiEndpoints.feedbackListUrl + "?uuid=" + uuid + "&pagesize=" + pageSize;
        return lastId == null ? url : url + "&lastId=" + lastId;
    }
}
