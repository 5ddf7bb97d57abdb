/*
 * Callbacks a screen implements to receive idea results: the loaded idea, a like added or removed
 * for an idea id, and errors as a code plus a message.
 */
package com.netease.vopen.feature.classbreak.community.ideadtl.mvp;

import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;

/**
 * 想法详情页的界面回调（IdeaDetailPresenter 的结果）
 */
public interface IdeaDetailView {

    void bindIdea(GroupIdeaFeedInfo info);

    void onRequestError(int code, String msg);

    void onDeleteSuccess(int ideaId);

    void onDeleteError(int code, String msg);

    void onVoteAdded(int ideaId);

    void onVoteRemoved(int ideaId);

    void onVoteError(int code, String msg);
}
