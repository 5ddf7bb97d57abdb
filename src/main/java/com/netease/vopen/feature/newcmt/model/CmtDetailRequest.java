/*
 * Sends the comment-detail screen's five network calls (detail info, the current comment, a page
 * of replies, vote and delete) through NetworkManager, with this object as each request's
 * callback. Each call tags its request with one of the private ids, and networkCallBack switches
 * on that id to parse the response and route it to the matching DetailCallback success or failure
 * method. Vote and delete put their ids in a Bundle that comes back as extras, which is how the
 * callback learns which comment a result belongs to.
 */
package com.netease.vopen.feature.newcmt.model;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcmt.beans.CmtDetailCurrentBean;
import com.netease.vopen.feature.newcmt.beans.CmtDetailInfoBean;
import com.netease.vopen.feature.newcmt.beans.CmtDetailListBean;
import com.netease.vopen.feature.newcmt.beans.VoteResult;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmtDetailRequest implements NetworkCallback {

	// request ids, handed back in networkCallBack
	private static final int COMMENT_MAIN_DETAIL_REQUEST = 65537;
	private static final int COMMENT_DETAIL_REQUEST = 65538;
	private static final int COMMENT_DETAIL_REPLIES_REQUEST = 65539;
	private static final int COMMENT_DETAIL_VOTE_REQUEST = 65540;
	private static final int COMMENT_DETAIL_DELETE_REQUEST = 65541;

	/**
	 * Receives every parsed result; when it is null, networkCallBack drops every response without
	 * parsing it.
	 */
	DetailCallback callback;

	public CmtDetailRequest(DetailCallback callback) {
		this.callback = callback;
	}

	public void loadDetailInfo(int commentId, int source) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(commentId));
		params.put("source", String.valueOf(source));
		NetworkManager.getInstance().startRequest((NetworkCallback) this, COMMENT_MAIN_DETAIL_REQUEST, null, ApiEndpoints.commentV2DetailUrl, params);
	}

	public void loadCurrentComment(int commentId, int replyId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("commentId", String.valueOf(commentId));
		params.put("replyId", String.valueOf(replyId));
		NetworkManager.getInstance().startRequest((NetworkCallback) this, COMMENT_DETAIL_REQUEST, null, ApiEndpoints.commentReplyUrl, params);
	}

	/**
	 * Page size is fixed at 20 and the cursor is sent as given; the next page's cursor comes back
	 * through onRepliesLoaded, taken from rsp.cursor.
	 */
	public void loadReplies(int commentId, String cursor) {
		Map<String, String> params = new HashMap<>();
		params.put("commentId", String.valueOf(commentId));
		params.put("cursor", cursor);
		params.put("pagesize", String.valueOf(20));
		NetworkManager.getInstance().startRequest((NetworkCallback) this, COMMENT_DETAIL_REPLIES_REQUEST, null, ApiEndpoints.commentReplyListUrl, params);
	}

	/**
	 * The Bundle is handed back as extras so the result can be tied to commentId and replyId;
	 * replyId goes to the server under the name parentId.
	 */
	public void voteComment(boolean vote, int commentId, int replyId) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isVote", vote);
		bundle.putInt("commentId", commentId);
		bundle.putInt("replyId", replyId);
		Map<String, String> params = new HashMap<>();
		params.put("commentId", String.valueOf(commentId));
		params.put("parentId", String.valueOf(replyId));
		NetworkManager.getInstance().startPostRequest((NetworkCallback)this, COMMENT_DETAIL_VOTE_REQUEST,bundle
				,ApiEndpoints.commentV2LikeUrl ,params ,null);
	}

	/**
	 * commentId and parentId go out as string pairs, while the Bundle keeps the int ids so
	 * onReplyDeleted can report which reply was removed.
	 */
	public void deleteComment(int commentId, int replyId){
		String url = ApiEndpoints.commentV2DeleteUrl;

		HashMap<String,String> header = new HashMap<>();
		header.put("commentId",String.valueOf(commentId));
		header.put("parentId",String.valueOf(replyId));

		Bundle extras = new Bundle();
		extras.putInt("commentId",commentId);
		extras.putInt("replyId",replyId);

		NetworkManager.getInstance().startPostRequest((NetworkCallback)this,COMMENT_DETAIL_DELETE_REQUEST,extras, url,header,null);

	}



	@Override
	public void networkCallBack(int requestId, Bundle extras, NetResponse rsp) {
		if (callback != null) {
			switch (requestId) {

				case COMMENT_MAIN_DETAIL_REQUEST:
					// Only code 200 counts as success; any other code goes, with the server
					// message, to the failure method.
					if (rsp.code == 200) {
						CmtDetailInfoBean info = rsp.parseBean(CmtDetailInfoBean.class);
						callback.onDetailInfoLoaded(info);
					} else {
						callback.onDetailInfoFailed(rsp.code,rsp.message);
					}
					break;
				case COMMENT_DETAIL_REQUEST:
					if (rsp.code == 200) {
						CmtDetailCurrentBean info = rsp.parseBean(CmtDetailCurrentBean.class);
						callback.onCurrentCmtLoaded(info);
					} else {
						callback.onCurrentCmtFailed(rsp.code,rsp.message);
					}
					break;
				case COMMENT_DETAIL_REPLIES_REQUEST:
					if (rsp.code == 200) {
						// An anonymous TypeToken subclass keeps the generic
						// List<CmtDetailListBean> type so the list parser can build elements of
						// that class.
						Type type = new TypeToken<List<CmtDetailListBean>>(){}.getType();
						List<CmtDetailListBean> beans = rsp.parseList(type);
						callback.onRepliesLoaded(beans,rsp.cursor);
					} else {
						callback.onRepliesFailed(rsp.message);
					}
					break;
				case COMMENT_DETAIL_VOTE_REQUEST:
					if (rsp.code == 200) {
						// With null extras a 200 response reaches no callback at all, since the
						// ids to report would be missing.
						if (extras != null) {
							final boolean vote = extras.getBoolean("isVote");
							// The stored commentId becomes onVoteSuccess's second argument and the
							// stored replyId its third; the voted flag is taken from the server's
							// VoteResult and is true only when its vote field equals 1, not from
							// the isVote that was sent.
							int replyId = extras.getInt("commentId");
							int parentId = extras.getInt("replyId");
							VoteResult info = rsp.parseBean(VoteResult.class);
							callback.onVoteSuccess(info.vote == 1,replyId,parentId);
						}
					} else {
						callback.onVoteFailed(rsp.message);
					}
					break;
				case COMMENT_DETAIL_DELETE_REQUEST:
					if(rsp.code == 200){
						if(extras != null){
							int comId = extras.getInt("commentId");
							int parentID = extras.getInt("replyId");
							callback.onReplyDeleted(comId,parentID);
						}
					}else {
						callback.onDeleteFailed(rsp.message);
					}

					break;
			}
		}
	}

	/**
	 * Cancel and pre-execute events are ignored, so results arrive only through networkCallBack.
	 */
	@Override
	public void onCancelled(int requestId) {

	}

	@Override
	public void onPreExecute(int requestId) {

	}

	public interface DetailCallback {

		void onDetailInfoLoaded(CmtDetailInfoBean info);

		void onCurrentCmtLoaded(CmtDetailCurrentBean info);

		void onRepliesLoaded(List<CmtDetailListBean> beans, String next);

		void onDetailInfoFailed(int code, String msg);

		void onCurrentCmtFailed(int code, String msg);

		void onRepliesFailed(String msg);

		void onVoteFailed(String msg);

		void onVoteSuccess(boolean isVote, int replyId, int parentId);

		void onReplyDeleted(int replId, int parentId);

		void onDeleteFailed(String msg);
	}
}
