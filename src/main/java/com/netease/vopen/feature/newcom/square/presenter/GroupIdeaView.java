/*
 * Callbacks through which GroupIdeaPresenter delivers a loaded feed page with its cursor, or an
 * error.
 */
package com.netease.vopen.feature.newcom.square.presenter;

import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;

import java.util.List;

public interface GroupIdeaView {

    void onIdeaFeedLoaded(List<GroupIdeaFeedInfo> ideas, String cursor);

    void onIdeaFeedError(int code, String msg);
}
