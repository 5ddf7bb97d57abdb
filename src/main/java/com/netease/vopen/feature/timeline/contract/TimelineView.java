/*
 * Callbacks a timeline presenter reports to its screen: one success per request, plus an error
 * with code and message for every request except the friends-score update.
 */
package com.netease.vopen.feature.timeline.contract;

import com.netease.vopen.feature.timeline.beans.TimelineBean;

import java.util.List;

/**
 * Screen side of the timeline: list, detail, delete and vote results.
 */
public interface TimelineView {

    void onUpdateMyFriendsScoreSuccess(String score);

    void onTimeLineDataSu(List<TimelineBean> datas, String score);

    void onTimeLineDataErr(int code, String err);

    void onTimeLineInfoSu(TimelineBean dataBean);

    void onTimeLineInfoErr(int code, String err);

    void onTimeLineItemDelSu(int id);

    void onTimeLineItemDelErr(int code, String err);

    void onTimeLineUpSu(int id);

    /**
     * Voting and unvoting both report failures through onTimeLineUpErr.
     */
    void onTimeLineUpDelSu(int id);

    void onTimeLineUpErr(int code, String err);
}
