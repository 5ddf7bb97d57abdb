/*
 * Connects a RelatedSubscribeCallback view to a RelatedSubscribeLoader: load passes the ID to the
 * loader, and the loader's success or error is forwarded to the view's matching method.
 */
package com.netease.vopen.feature.video.minites.videoinfo.presenter;

import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.feature.video.minites.videoinfo.model.RelatedSubscribeLoader;
import com.netease.vopen.feature.video.minites.videoinfo.subscribe.RelatedSubscribeCallback;

/**
 * 订阅推荐控制器，负责加载数据并将结果回调给View
 */

public class SubscribePresenter {

    /**
     * model层，负责数据获取加载
     */
    RelatedSubscribeLoader model = null;
    /**
     * view层，接收数据加载后的回调更新
     */
    RelatedSubscribeCallback view = null;

    /**
     * The model is created here, so load can be called right after construction.
     */
    public SubscribePresenter(RelatedSubscribeCallback view) {
        this.view = view;
        initModel();
    }

    public void load(String sid) {
        model.requestRelatedSubscribes(sid);
    }

    private void initModel() {
        model = new RelatedSubscribeLoader(
                new RelatedSubscribeLoader.LoadCallback() {

                    @Override
                    public void onSuccess(RelatedSubscribeBean bean) {
                        // With a null view both results are dropped silently, though the request
                        // itself still runs.
                        if (view != null) {
                            view.onSubscribeSuccess(bean);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (view != null) {
                            view.onSubscribeFail(code, message);
                        }
                    }

                });
    }


}
