/*
 * Connects a GuideView to a GuideRequest. The constructor builds a Callback that forwards each
 * loaded result or error to the view, and the two request methods only start the matching network
 * calls. Results reach the view only through that callback, and each forward first checks that the
 * view is not null.
 */
package com.netease.vopen.feature.newcom.guide.presenter;

import com.netease.vopen.feature.newcom.guide.bean.CommunityGuideInfo;
import com.netease.vopen.feature.newcom.guide.bean.CommunityGuideTag;

import java.util.List;

/**
 * 引导页顶层数据处理,将数据转送给View层
 */

public class GuidePresenter {

    private GuideView view;
    private GuideRequest request;

    public GuidePresenter(GuideView v) {
        this.view = v;
        // The request keeps this callback for its whole life, so every reply is passed through to
        // the current view field.
        request = new GuideRequest(new Callback() {
            @Override
            public void onGuideInfoLoaded(CommunityGuideInfo info) {
                if (view != null) {
                    view.onGuideInfoLoaded(info);
                }
            }

            @Override
            public void onGuideInfoError(int code, String msg) {
                if (view != null) {
                    view.onGuideInfoError(code, msg);
                }
            }

            @Override
            public void onTagsLoaded(List<CommunityGuideTag> list) {
                if (view != null) {
                    view.onTagsLoaded(list);
                }
            }

            @Override
            public void onTagsError(int code, String msg) {
                if (view != null) {
                    view.onTagsError(code, msg);
                }
            }
        });
    }

    /**
     * 获取引导页信息
     */
    public void requestGuideInfo() {
        if (request != null) {
            request.requestGuideInfo();
        }
    }

    /**
     * 获取主题标签
     */
    public void requestGroupTags() {
        // Starts the startup topic tag fetch, whose result comes back through onTagsLoaded or
        // onTagsError.
        if (request != null) {
            request.requestGroupTags();
        }
    }

    /**
     * Implemented inside the constructor and called by GuideRequest from its network callback.
     */
    public interface Callback {
        void onGuideInfoLoaded(CommunityGuideInfo info);
        void onGuideInfoError(int code, String msg);
        void onTagsLoaded(List<CommunityGuideTag> list);
        void onTagsError(int code, String msg);
    }
}
