package com.netease.vopen.feature.shortvideo.manager;

import com.netease.vopen.config.ApiEndpoints;

/**
 * The request for one short video by its mid: build() gives the detail URL the preloader loads.
 */
public class ShortVideoPlayRequest {

    private final String mid;

    public ShortVideoPlayRequest(String mid) {
        this.mid = mid;
    }

    public String build() {
        return String.format(ApiEndpoints.svDetailUrl, mid, 1);
    }
}
