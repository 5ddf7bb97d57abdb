/*
 * Drives the square page. Each public request method forwards to a single SquareRequest, which
 * fetches one of six data sets: idea feed, group list, banners, danmu, topics and hot topics. The
 * listener built in the constructor routes each result or error to the matching SquareView method.
 * The presenter owns the request, and release cancels its network work and clears both the request
 * and the view. After that, request calls do nothing and late results go nowhere. The six loads
 * are independent, so they can be issued in any order and can complete in any order.
 */
package com.netease.vopen.feature.newcom.square.presenter;

import com.netease.vopen.feature.home.beans.HeaderBannerBean;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.newcom.bean.SquareGroupInfo;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.view.danmu.bean.DanmuData;

import java.util.List;

/**
 * 广场总presenter
 */
public class SquarePresenter {

    /**
     * Cleared by release. Every listener method checks it before calling, so results that arrive
     * afterwards are discarded.
     */
    private SquareView view;
    /**
     * Null after release. Each request method checks it, so calling one after release does
     * nothing.
     */
    private SquareRequest request;

    public SquarePresenter(SquareView view) {
        this.view = view;
        // Each callback here passes the result straight through: success hands on the parsed list,
        // and failure passes the server code and message unchanged.
        request = new SquareRequest(new SquareListener() {
            @Override
            public void onIdeaFeedSuccess(List<GroupIdeaFeedInfo> ideas, String cursor) {
                if (SquarePresenter.this.view != null) {
                    SquarePresenter.this.view.onIdeaFeedLoaded(ideas, cursor);
                }
            }

            @Override
            public void onIdeaFeedFail(int code, String msg) {
                if (SquarePresenter.this.view != null) {
                    SquarePresenter.this.view.onIdeaFeedError(code, msg);
                }
            }

            @Override
            public void onGroupListSuccess(List<SquareGroupInfo> list) {
                if (SquarePresenter.this.view != null) {
                    SquarePresenter.this.view.onGroupListLoaded(list);
                }
            }

            @Override
            public void onGroupListFail(int code, String msg) {
                if (SquarePresenter.this.view != null) {
                    SquarePresenter.this.view.onGroupListError(code, msg);
                }
            }

            @Override
            public void onBannersSuccess(List<HeaderBannerBean> list) {
                if (SquarePresenter.this.view != null) {
                    SquarePresenter.this.view.onBannersLoaded(list);
                }
            }

            @Override
            public void onBannersFail(int code, String msg) {
                if (SquarePresenter.this.view != null) {
                    SquarePresenter.this.view.onBannersError(code, msg);
                }
            }

            @Override
            public void onDanmuSuccess(List<DanmuData> danmus) {
                if (SquarePresenter.this.view != null) {
                    SquarePresenter.this.view.onDanmuLoaded(danmus);
                }
            }

            @Override
            public void onDanmuFail(int code, String msg) {
                if (SquarePresenter.this.view != null) {
                    SquarePresenter.this.view.onDanmuError(code, msg);
                }
            }

            // Topics and hot topics share TopicBasicInfo but arrive through separate callbacks, so
            // the view can tell them apart.
            @Override
            public void onTopicsSuccess(List<TopicBasicInfo> topics) {
                if (SquarePresenter.this.view != null) {
                    SquarePresenter.this.view.onTopicsLoaded(topics);
                }
            }

            @Override
            public void onTopicsFail(int code, String msg) {
                if (SquarePresenter.this.view != null) {
                    SquarePresenter.this.view.onTopicsError(code, msg);
                }
            }

            @Override
            public void onHotTopicsSuccess(List<TopicBasicInfo> topics) {
                if (SquarePresenter.this.view != null) {
                    SquarePresenter.this.view.onHotTopicsLoaded(topics);
                }
            }

            @Override
            public void onHotTopicsFail(int code, String msg) {
                if (SquarePresenter.this.view != null) {
                    SquarePresenter.this.view.onHotTopicsError(code, msg);
                }
            }
        });
    }

    /**
     * cursor may be null, in which case SquareRequest sends an empty cursor. ts is sent as the
     * timeStamp parameter.
     */
    public void requestIdeaFeed(String cursor, long ts) {
        if (request != null) {
            request.requestIdeaFeed(cursor, ts);
        }
    }

    public void requestTopics() {
        if (request != null) {
            request.requestTopics();
        }
    }

    public void requestGroupList() {
        if (request != null) {
            request.requestGroupList();
        }
    }

    public void requestBanners() {
        if (request != null) {
            request.requestBanners();
        }
    }

    public void requestHotTopics() {
        if (request != null) {
            request.requestHotTopics();
        }
    }

    public void requestDanmu() {
        if (request != null) {
            request.requestDanmu();
        }
    }

    /**
     * Releases the request before dropping the view. A second call finds request null and only
     * clears the view again.
     */
    public void release() {
        if (request != null) {
            request.release();
            request = null;
        }
        view = null;
    }

    /**
     * Six success/fail pairs, one per data set. For each response SquareRequest calls at most one
     * method of a pair, and calls none when a 200 response parses to null.
     */
    public interface SquareListener {
        void onIdeaFeedSuccess(List<GroupIdeaFeedInfo> ideas, String cursor);

        void onIdeaFeedFail(int code, String msg);

        void onGroupListSuccess(List<SquareGroupInfo> list);

        void onGroupListFail(int code, String msg);

        void onBannersSuccess(List<HeaderBannerBean> list);

        void onBannersFail(int code, String msg);

        void onDanmuSuccess(List<DanmuData> danmus);

        void onDanmuFail(int code, String msg);

        void onTopicsSuccess(List<TopicBasicInfo> topics);

        void onTopicsFail(int code, String msg);

        void onHotTopicsSuccess(List<TopicBasicInfo> topics);

        void onHotTopicsFail(int code, String msg);
    }
}
