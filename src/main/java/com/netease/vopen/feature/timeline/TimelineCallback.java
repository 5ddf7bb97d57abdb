/*
 * Delivers a page of GroupIdeaFeedInfo items with its next cursor, or an error code and message.
 */
package com.netease.vopen.feature.timeline;

import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;

import java.util.List;

public interface TimelineCallback {
    void onSuccess(List<GroupIdeaFeedInfo> lists, String cursor);

    void onFailure(int errorCode, String msg);
}
