/*
 * Receives what GuidePresenter forwards: guide info or its error, and the topic tag list or its
 * error, each error with the response code and message.
 */
package com.netease.vopen.feature.newcom.guide.presenter;

import com.netease.vopen.feature.newcom.guide.bean.CommunityGuideInfo;
import com.netease.vopen.feature.newcom.guide.bean.CommunityGuideTag;

import java.util.List;

/**
 * 引导页面接口
 */

public interface GuideView {
    void onGuideInfoLoaded(CommunityGuideInfo info);
    void onGuideInfoError(int code, String msg);
    void onTagsLoaded(List<CommunityGuideTag> list);
    void onTagsError(int code, String msg);
}
