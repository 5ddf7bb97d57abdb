/*
 * Turns timeline actions into calls on one TimelineFeedRequest and relays its results to a
 * TimelineListener. The request is built in the constructor via setupModel, so every public method
 * can call it directly. Each relayed callback first checks that the listener is non-null. Results
 * arrive later through FeedCallback rather than as return values, and the fragment matches like
 * results by timeline id.
 */
package com.netease.vopen.feature.timeline.presenter;

import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.feature.timeline.listener.TimelineListener;
import com.netease.vopen.feature.timeline.request.TimelineFeedRequest;

import java.util.List;

/**
 *
 *  动态的控制器
 */

public class TimelinePresenter {

    /**
     * Set once by setupModel during construction and never replaced here.
     */
    TimelineFeedRequest model = null;
    TimelineListener listener = null;

    public TimelinePresenter(TimelineListener listener) {
        this.listener = listener;
        setupModel();
    }

    /**
     * 加载动态数据
     */
    public void loadTimeline(int timeline_id) {
        // The outcome arrives as onTimelineLoaded, or as onDeleteError when the detail request
        // fails.
        model.requestDetail(timeline_id);
    }

    public void loadTimelines(String cursor) {
        // The cursor is passed as given; the list arrives through onTimelineListLoaded together
        // with the cursor from the reply.
        model.requestList(cursor);
    }

    /**
     * One user's timeline, paged by cursor like loadTimelines(cursor).
     */
    public void loadTimelines(String userId, String cursor) {
        model.requestUserList(userId, cursor);
    }

    public void deleteTimeline(int timeline_id) {
        model.requestDelete(timeline_id);
    }

    /**
     * 点赞动态
     */
    public void likeTimeline(int timeline_id) {
        // A success arrives as onUpAdded; onPraiseFailed arrives as onActionError.
        model.requestPraise(timeline_id);
    }

    /**
     * 取消点赞
     */
    public void cancelLike(int timeline_id) {
        model.requestUnpraise(timeline_id);
    }

    /**
     * All ten callbacks share one shape: skip when listener is null, otherwise forward the
     * arguments unchanged to one TimelineListener method.
     */
    private void setupModel() {
        model = new TimelineFeedRequest(new TimelineFeedRequest.FeedCallback() {

            @Override
            public void onListLoaded(List<TimelineBean> timelines, String cursor) {
                if (listener != null) {
                    listener.onTimelineListLoaded(timelines, cursor);
                }
            }

            @Override
            public void onLoadFailed(int code, String cursor) {
                if (listener != null) {
                    listener.onLoadError(code, cursor);
                }
            }

            @Override
            public void onDetailLoaded(TimelineBean viewBean) {
                if (listener != null) {
                    listener.onTimelineLoaded(viewBean);
                }
            }

            // TimeLineDtlFragment relies on this route: its onDeleteError handles a 410 from the
            // detail request as a deleted post.
            @Override
            public void onDetailFailed(int code, String message) {
                if (listener != null) {
                    listener.onDeleteError(code, message);
                }
            }

            @Override
            public void onDeleted(int timeline_id) {
                if (listener != null) {
                    listener.onLikeSuccess(timeline_id);
                }
            }

            @Override
            public void onDeleteFailed(int code, String message) {
                if (listener != null) {
                    listener.onUpAddError(code, message);
                }
            }

            @Override
            public void onPraised(int timeline_id) {
                if (listener != null) {
                    listener.onUpAdded(timeline_id);
                }
            }

            @Override
            public void onUnpraised(int timeline_id) {
                if (listener != null) {
                    listener.onUpRemoved(timeline_id);
                }
            }

            @Override
            public void onPraiseFailed(int code, String message) {
                if (listener != null) {
                    listener.onActionError(code, message);
                }
            }

            @Override
            public void onTrendScore(String trendMsg) {
                if (listener != null) {
                    listener.onActionMessage(trendMsg);
                }
            }

        });
    }
}
