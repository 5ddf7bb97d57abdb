/*
 * Bridges CmtDetailRequest to a CmtActionListener view for one comment thread: the ids and source
 * given at construction drive the detail, current-comment and reply-page loads, and each
 * DetailCallback result is forwarded to a view method whenever a view is set. Vote and delete take
 * their ids per call instead of using the stored ones.
 */
package com.netease.vopen.feature.newcmt.presenter;

import com.netease.vopen.feature.newcmt.contract.CmtActionListener;
import com.netease.vopen.feature.newcmt.beans.CmtDetailCurrentBean;
import com.netease.vopen.feature.newcmt.beans.CmtDetailInfoBean;
import com.netease.vopen.feature.newcmt.beans.CmtDetailListBean;
import com.netease.vopen.feature.newcmt.beans.ICmtList;
import com.netease.vopen.feature.newcmt.model.CmtDetailRequest;

import java.util.ArrayList;
import java.util.List;

public class CmtDetailPresenter implements CmtDetailRequest.DetailCallback {

	private CmtDetailRequest request;

	private CmtActionListener view;
	private int commentId;
	private int replyId;
	private int source;

	/**
	 * The request is created with this presenter as its callback, so every response returns
	 * through the methods below.
	 */
	public CmtDetailPresenter(int commentId, int replyId, int source, CmtActionListener view) {
		this.commentId = commentId;
		this.replyId = replyId;
		this.source = source;
		this.view = view;
		request = new CmtDetailRequest(this);
	}

	public void loadDetail() {
		request.loadDetailInfo(commentId, source);
	}

	public void loadCurrent() {
		request.loadCurrentComment(commentId, replyId);
	}

	public void loadReplies(String next) {
		request.loadReplies(commentId, next);
	}

	@Override
	public void onDetailInfoLoaded(CmtDetailInfoBean info) {
		if (view != null) {
			view.onDetailLoaded(info);
		}
	}

	@Override
	public void onCurrentCmtLoaded(CmtDetailCurrentBean info) {
		if (view != null) {
			view.onListLoaded(info);
		}
	}

	@Override
	public void onRepliesLoaded(List<CmtDetailListBean> beans, String next) {
		if (view != null) {
			// An empty list, never null, is passed on when beans is null or empty; the copy widens
			// each CmtDetailListBean to ICmtList, which the loop's element type requires.
			final List<ICmtList> lists = new ArrayList<>();
			if (beans != null && beans.size() > 0) {
				for (ICmtList list : beans) {
					lists.add(list);
				}
			}
			view.onListsLoaded(lists, next);
		}
	}

	@Override
	public void onDetailInfoFailed(int code, String msg) {
		if (view != null) {
			view.onCmtResult(code, msg);
		}
	}

	@Override
	public void onCurrentCmtFailed(int code, String msg) {
		if (view != null) {
			view.onCmtFailed(code, msg);
		}
	}

	@Override
	public void onRepliesFailed(String msg) {
		if (view != null) {
			view.onCmtRemoved(msg);
		}
	}

	@Override
	public void onVoteSuccess(boolean isVote, int replyId, int parentId) {
		if(view != null){
			view.onStateChanged(isVote ,replyId,parentId);
		}
	}



	/**
	 * replyId and parentId are passed through in order as the request's commentId and replyId.
	 */
	public void voteComment(boolean vote, int replyId, int parentId) {
		request.voteComment(vote,replyId, parentId);

	}

	@Override
	public void onVoteFailed(String msg) {
		if(view!= null){
			view.onCmtReported(msg);
		}
	}

	@Override
	public void onReplyDeleted(int replId, int parentId) {
		if(view!= null){
			view.onPageSelected(replId,parentId);
		}

	}

	public void deleteComment(int commentId, int replyId) {
		request.deleteComment(commentId,replyId);
	}

	@Override
	public void onDeleteFailed(String msg) {
		if(view!= null){
			view.onCmtPosted(msg);
		}
	}
}
