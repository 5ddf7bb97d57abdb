/*
 * Callback contract through which TimelinePresenter reports timeline list and detail loads, like
 * and unlike results, and failures, each failure as a numeric code with a server message;
 * TimeLineDtlFragment implements it.
 */
package com.netease.vopen.feature.timeline.listener;

import com.netease.vopen.feature.timeline.beans.TimelineBean;

import java.util.List;

public interface TimelineListener {

    /**
     * 获取动态列表
     */
    void onTimelineListLoaded(List<TimelineBean> timelines, String cursor);

    /**
     * 获取动态详情
     */
    void onTimelineLoaded(TimelineBean viewBean);

    void onLikeSuccess(int timeline_id);

    void onLoadError(int code, String message);

    void onDeleteError(int code, String message);

    void onUpAdded(int timeline_id);

    void onUpAddError(int code, String message);

    void onUpRemoved(int timeline_id);

    void onActionError(int code, String message);

    void onActionMessage(String trendMsg);
}
