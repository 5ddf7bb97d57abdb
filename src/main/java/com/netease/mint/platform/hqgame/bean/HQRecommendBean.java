package com.netease.mint.platform.hqgame.bean;

import com.netease.mint.platform.data.bean.common.CommonBean;

/**
 * The server's answer to the preheat page's "change" of its recommended anchors: another recommendation.
 */
public class HQRecommendBean extends CommonBean {
    private Recommend recommend;

    public Recommend getRecommend() {
        return recommend;
    }
}
