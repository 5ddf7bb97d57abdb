/*
 * Sends idea-detail and like requests through NetworkManager with itself as the callback, and
 * routes each reply to the IdeaDetailView. The request id (REQ_DETAIL or REQ_VOTE) tells
 * networkCallBack which kind of reply arrived. For likes, a Bundle sent with the request carries
 * the idea id and the like-or-unlike flag back to the callback. Non-200 codes go to the view's
 * error methods.
 */
package com.netease.vopen.feature.classbreak.community.ideadtl.mvp;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 想法详情的控制器：加载想法、点赞和取消点赞，结果交给 IdeaDetailView
 */
public class IdeaDetailPresenter implements NetworkCallback {

    /**
     * Request ids passed to NetworkManager and matched again in networkCallBack; they must stay
     * distinct.
     */
    private static final int REQ_DETAIL = 1;
    private static final int REQ_VOTE = 2;

    /** Like type of an idea, as GroupIdeaActions sends it. */
    private static final int LIKE_TYPE_IDEA = 21;

    private IdeaDetailView view;

    public IdeaDetailPresenter(IdeaDetailView view) {
        this.view = view;
    }

    /**
     * 加载想法详情
     */
    public void loadIdea(int ideaId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(ideaId));
        NetworkManager.getInstance().request(this, REQ_DETAIL, null, ApiEndpoints.classBreakIdeaDetailUrl, params, null);
    }

    /**
     * 点赞想法
     */
    public void voteIdea(int ideaId) {
        postVote(ideaId, true);
    }

    /**
     * 取消点赞（同一接口，服务端切换状态）
     */
    public void cancelVote(int ideaId) {
        postVote(ideaId, false);
    }

    /**
     * Like and unlike post the same fields; only the Bundle's vote flag differs, and it decides
     * whether onVoteAdded or onVoteRemoved runs on success.
     */
    private void postVote(int ideaId, boolean vote) {
        Map<String, String> post = new HashMap<>();
        post.put("type", String.valueOf(LIKE_TYPE_IDEA));
        post.put("targetId", String.valueOf(ideaId));
        Bundle value = new Bundle();
        value.putInt("ideaId", ideaId);
        value.putBoolean("vote", vote);
        NetworkManager.getInstance().postRequest(this, REQ_VOTE, value, ApiEndpoints.classBreakCommunityLikeUrl, post, null);
    }

    @Override
    public void networkCallBack(int id, Bundle value, NetResponse response) {
        // With no view there is nothing to report to, so the reply is dropped.
        if (view == null) {
            return;
        }
        switch (id) {
            case REQ_DETAIL:
                if (response.code == 200) {
                    view.bindIdea(response.parse(GroupIdeaFeedInfo.class));
                } else {
                    view.onRequestError(response.code, response.message);
                }
                break;
            case REQ_VOTE:
                if (response.code == 200) {
                    // The flag comes from the Bundle built in postVote, not from the response.
                    if (value.getBoolean("vote")) {
                        view.onVoteAdded(value.getInt("ideaId"));
                    } else {
                        view.onVoteRemoved(value.getInt("ideaId"));
                    }
                } else {
                    view.onVoteError(response.code, response.message);
                }
                break;
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
