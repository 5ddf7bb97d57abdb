/*
 * Wraps CmtListRequest for one comment type and forwards each ListCallback result straight to a
 * CmtLoadListener view. The type is fixed at construction and goes into every list and count URL,
 * and those load methods do nothing when the type is null. The callback is an anonymous class that
 * maps each request result to one view method, without checking the view for null.
 */
package com.netease.vopen.feature.newcmt.presenter;

import com.netease.vopen.feature.newcmt.contract.CmtLoadListener;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.feature.newcmt.beans.CmtDetailCurrentBean;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.model.CmtListRequest;

import java.util.List;

public class CmtListPresenter {

    private CmtLoadListener view;

    private CmtListRequest request;

    private CmtType type;

    public CmtListPresenter(CmtType type, CmtLoadListener view) {
        this.view = view;
        this.type = type;
        // The anonymous class uses the constructor's view parameter, which refers to the same
        // object as the field since the field is never reassigned.
        this.request = new CmtListRequest(new CmtListRequest.ListCallback() {
            @Override
            public void onMoreLoaded(List<CmtBean> beans, String next, boolean isRefresh) {
                // Results of the request sent with flag 1 in the URL are handed to onCmtsLoaded.
                view.onCmtsLoaded(beans, next, isRefresh);
            }

            @Override
            public void onListLoaded(List<CmtBean> beans, String next, boolean isRefresh) {
                // Results of the request sent with flag 0 in the URL are handed to
                // onMoreCmtsLoaded.
                view.onMoreCmtsLoaded(beans, next, isRefresh);
            }

            @Override
            public void onMoreFailed(String msg) {
                view.onLoadError(msg);
            }

            @Override
            public void onRequestFailed(String msg) {
                view.onCmtDeleted(msg);
            }

            @Override
            public void onDeleteSuccess(String msg) {
                view.onCmtSent(msg);
            }

            @Override
            public void onCountLoaded(CmtNumBean numBean) {
                view.showCmtCount(numBean);
            }

            @Override
            public void onCountFailed(int code, String msg) {
                view.onDetailFailed(code, msg);
            }

            @Override
            public void onVoteSuccess(String id, boolean isVote) {
                view.onVoteResult(id, isVote);
            }

            @Override
            public void onVoteFailed(String msg) {
                view.onRequestError(msg);
            }

            @Override
            public void onReplyLoaded(CmtDetailCurrentBean info) {
                view.showDetailCurrent(info);
            }

            @Override
            public void onReplyFailed(int code, String msg) {
                view.onPostFailed(code,msg);
            }
        });
    }

    /**
     * Page size is fixed at 20, and the request goes out as COMMENT_MORE_REQUEST, so its result
     * arrives through onMoreLoaded.
     */
    public void loadCmtList(String contentId, String cursor, boolean isRefresh) {
        if(request!= null && type != null) {
            request.loadMoreComments(contentId, type, cursor, 20, isRefresh);
        }
    }

    /**
     * The caller chooses the length; this path uses refreshComments, so its result arrives through
     * onListLoaded.
     */
    public void loadHotCmtList(String contentId, String cursor,int length, boolean isRefresh) {
        if(request!= null && type != null) {
            request.refreshComments(contentId,type, cursor, length, isRefresh);
        }
    }


    /**
     * Unlike the load methods, this call does not check request or type before sending.
     */
    public void deleteComment(String commentId, String parentId) {
        request.deleteComment(commentId,parentId);
    }

    public void loadCmtNum(String contentId) {
        if(request != null && type != null) {
            request.loadCommentCount(contentId, type);
        }
    }

    /**
     * Sends "0" as the reply id, so the server receives parentId "0" and the success callback
     * echoes comId with the requested vote.
     */
    public void voteComment(String comId, boolean vote) {
        request.voteComment(vote, comId, "0");
    }

    /**
     * An empty or null replyId is dropped from the request by loadReply.
     */
    public void loadCurrentCmt(String commentId, String replyId) {
        request.loadReply(commentId, replyId);
    }


}
