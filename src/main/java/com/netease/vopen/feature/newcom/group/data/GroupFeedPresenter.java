/*
 * Sits between a group feed screen and GroupFeedRequest. It starts five kinds of loads (idea feed,
 * group info, feed news, topics and recommended topics) and passes each success or error to the
 * matching GroupFeedView method. Each callback checks the view field when the result arrives, so
 * after release any late result is dropped. release also nulls the request, so every request
 * method then does nothing.
 */
package com.netease.vopen.feature.newcom.group.data;

import com.netease.vopen.feature.newcom.addgroup.beans.GroupBasicInfo;
import com.netease.vopen.feature.newcom.bean.GroupFeedNews;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;

import java.util.List;

/**
 * 小组 feed presenter
 * 负责业务数据获取
 */
public class GroupFeedPresenter {

    private GroupFeedView view;

    private GroupFeedRequest request;

    public GroupFeedPresenter(GroupFeedView v) {
        this.view = v;
        // Each callback method passes its arguments unchanged to the GroupFeedView method with the
        // same name.
        this.request = new GroupFeedRequest(new GroupFeedCallback() {
            @Override
            public void onIdeaFeedLoaded(List<GroupIdeaFeedInfo> infos, String cursor) {
                if (GroupFeedPresenter.this.view != null) {
                    GroupFeedPresenter.this.view.onIdeaFeedLoaded(infos, cursor);
                }
            }

            @Override
            public void onIdeaFeedError(int code, String message) {
                if (GroupFeedPresenter.this.view != null) {
                    GroupFeedPresenter.this.view.onIdeaFeedError(code, message);
                }
            }

            @Override
            public void onGroupInfoLoaded(GroupBasicInfo info) {
                if (GroupFeedPresenter.this.view != null) {
                    GroupFeedPresenter.this.view.onGroupInfoLoaded(info);
                }
            }

            @Override
            public void onGroupInfoError(int code, String message) {
                if (GroupFeedPresenter.this.view != null) {
                    GroupFeedPresenter.this.view.onGroupInfoError(code, message);
                }
            }

            @Override
            public void onFeedNewsLoaded(List<GroupFeedNews> groupFeedNews) {
                if (GroupFeedPresenter.this.view != null) {
                    GroupFeedPresenter.this.view.onFeedNewsLoaded(groupFeedNews);
                }
            }

            @Override
            public void onFeedNewsError(int code, String message) {
                if (GroupFeedPresenter.this.view != null) {
                    GroupFeedPresenter.this.view.onFeedNewsError(code, message);
                }
            }

            @Override
            public void onTopicsLoaded(List<TopicBasicInfo> topics) {
                if (GroupFeedPresenter.this.view != null) {
                    GroupFeedPresenter.this.view.onTopicsLoaded(topics);
                }
            }

            @Override
            public void onTopicsError(int code, String message) {
                if (GroupFeedPresenter.this.view != null) {
                    GroupFeedPresenter.this.view.onTopicsError(code, message);
                }
            }

            @Override
            public void onRecommendedTopicsLoaded(List<TopicBasicInfo> topics) {
                if (GroupFeedPresenter.this.view != null) {
                    GroupFeedPresenter.this.view.onRecommendedTopicsLoaded(topics);
                }
            }

            @Override
            public void onRecommendedTopicsError(int code, String message) {
                if (GroupFeedPresenter.this.view != null) {
                    GroupFeedPresenter.this.view.onRecommendedTopicsError(code, message);
                }
            }
        });
    }

    /**
     * feedCursor pages through the feed. The cursor that comes back with onIdeaFeedLoaded is
     * passed back here for the next page, and a null cursor is sent as an empty string.
     */
    public void requestIdeaFeed(int groupId, String feedCursor, long timeStamp) {
        if (request != null) {
            request.requestIdeaFeed(groupId, feedCursor, timeStamp);
        }
    }

    public void requestGroupInfo(int groupId) {
        if (request != null) {
            request.requestGroupInfo(groupId);
        }
    }

    public void requestFeedNews(int groupId) {
        if (request != null) {
            request.requestFeedNews(groupId);
        }
    }

    public void requestTopics(int groupId) {
        if (request != null) {
            request.requestTopics(groupId);
        }
    }

    public void requestRecommendedTopics(int groupId) {
        if (request != null) {
            request.requestRecommendedTopics(groupId);
        }
    }

    /**
     * The order matters: request.release unregisters from NetworkManager and clears its callback
     * first, so no response reaches the view after it is nulled.
     */
    public void release() {
        if (request != null) {
            request.release();
            request = null;
        }
        view = null;
    }

    /**
     * Matches GroupFeedView method for method. GroupFeedRequest calls it and the presenter's
     * anonymous implementation forwards each call.
     */
    public interface GroupFeedCallback {
        void onIdeaFeedLoaded(List<GroupIdeaFeedInfo> ideaFeedInfos, String cursor);
        void onIdeaFeedError(int code, String message);
        void onGroupInfoLoaded(GroupBasicInfo groupBasicInfo);
        void onGroupInfoError(int code, String message);
        void onFeedNewsLoaded(List<GroupFeedNews> groupFeedNews);
        void onFeedNewsError(int code, String message);
        void onTopicsLoaded(List<TopicBasicInfo> topics);
        void onTopicsError(int code, String message);
        void onRecommendedTopicsLoaded(List<TopicBasicInfo> topics);
        void onRecommendedTopicsError(int code, String message);
    }
}
