/*
 * Sends the two guide network requests through NetworkManager and turns their replies into
 * Callback calls. Each request passes this object as listener along with a number that
 * networkCallBack later matches: 300 for guide info, 301 for tags. That number picks the parser
 * and the pair of callbacks used for the reply.
 */
package com.netease.vopen.feature.newcom.guide.presenter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcom.guide.bean.CommunityGuideInfo;
import com.netease.vopen.feature.newcom.guide.bean.CommunityGuideTag;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 引导页相关请求
 */

public class GuideRequest implements NetworkCallback {

    private GuidePresenter.Callback callback;

    public GuideRequest(GuidePresenter.Callback callback) {
        this.callback = callback;
    }

    /**
     * 请求社区引导信息
     */
    public void requestGuideInfo() {
        String url = ApiEndpoints.communityGuidanceInfoUrl;
        // 300 routes the reply to the guide-info branch of networkCallBack.
        NetworkManager.getInstance().request(this, 300, null, url, null, null);
    }

    /**
     * 请求主题标签
     */
    public void requestGroupTags() {
        String url = ApiEndpoints.communityStartupTagsUrl;
        // 301 routes the reply to the tag-list branch of networkCallBack.
        NetworkManager.getInstance().request(this, 301, null, url, null, null);
    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse response) {
        if (requestId == 300) {
            // Only code 200 counts as success; any other code goes to the error callback with the
            // response message.
            if (response.code == 200) {
                CommunityGuideInfo info = response.parse(CommunityGuideInfo.class);
                // A 200 reply whose body parses to null triggers neither callback, so the view is
                // told nothing.
                if (info != null && callback != null) {
                    callback.onGuideInfoLoaded(info);
                }
            } else {
                if (callback != null) {
                    callback.onGuideInfoError(response.code, response.message);
                }
            }
        } else if (requestId == 301) {
            if (response.code == 200) {
                // A TypeToken keeps the generic element type that List.class would lose, so Gson
                // can build CommunityGuideTag objects.
                Type lstType = new TypeToken<List<CommunityGuideTag>>() {
                }.getType();

                List<CommunityGuideTag> list = response.parse(lstType);
                // As with guide info, a null parse result produces no callback at all.
                if (list != null && callback != null) {
                    callback.onTagsLoaded(list);
                }
            } else {
                if (callback != null) {
                    callback.onTagsError(response.code, response.message);
                }
            }
        }
    }

    /**
     * Start and cancel events are ignored, so a cancelled request reaches neither success nor
     * error callbacks.
     */
    @Override
    public void onPreExecute(int i) {

    }

    @Override
    public void onCancelled(int i) {

    }
}
