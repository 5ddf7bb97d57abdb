/*
 * Issues the comment-list screen's requests (a page of comments, the comment count, delete, vote
 * and one reply) through NetworkManager and turns each response into a ListCallback call. Every
 * request is tagged with a private id; networkCallBack switches on it, treats code 200 as success,
 * parses the body into the matching bean type, and reads back from extras whatever the request
 * stored there. List and count requests build their URL with String.format from ApiEndpoints
 * templates, while delete, vote and reply send key-value maps. The refresh flag and the ids of
 * deleted or voted comments travel only in the Bundle, not in the response.
 */
package com.netease.vopen.feature.newcmt.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.feature.newcmt.beans.CmtDetailCurrentBean;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmtListRequest implements NetworkCallback {

    // request ids, handed back in networkCallBack
    private static final int COMMENT_LIST_REQUEST = 0;
    private static final int COMMENT_MORE_REQUEST = 1;
    private static final int COMMENT_DELETE_REQUEST = 2;
    private static final int COMMENT_NUMBER_REQUEST = 3;
    private static final int COMMENT_VOTE_REQUEST = 4;
    private static final int COMMENT_DETAIL_REQUEST = 65538;

    private ListCallback callback;

    public CmtListRequest(ListCallback callback) {
        this.callback = callback;
    }

    /**
     * Fills the contentCommentListUrl template with contentId, the literal 1, the type's value,
     * cursor and length in that order, and tags the request COMMENT_MORE_REQUEST; for example
     * contentId "42", cursor "c1" and length 20 give the format arguments ("42", 1, type, "c1",
     * 20). toTop is echoed back as isRefresh.
     */
    public void loadMoreComments(String contentId, CmtType type, String cursor, int length, boolean toTop){
        String url = String.format(ApiEndpoints.contentCommentListUrl, contentId, 1, type.getType(), cursor, length);
        Bundle extras = new Bundle();
        extras.putBoolean("isRefresh", toTop);
        NetworkManager.getInstance().startRequest((NetworkCallback)this, COMMENT_MORE_REQUEST, extras, url,(Map)null);

    }
    /**
     * Uses the same template as loadMoreComments but with 0 in the second slot, and is tagged
     * COMMENT_LIST_REQUEST so its result goes to onListLoaded instead of onMoreLoaded.
     */
    public void refreshComments(String contentId, CmtType type, String cursor, int length, boolean toTop){
        String url = String.format(ApiEndpoints.contentCommentListUrl, contentId, 0, type.getType(), cursor, length);
        Bundle extras = new Bundle();
        extras.putBoolean("isRefresh", toTop);
        NetworkManager.getInstance().startRequest((NetworkCallback)this, COMMENT_LIST_REQUEST, extras, url,(Map)null);
    }

    /**
     * Only commentId is saved in extras, under "id", so onDeleteSuccess can report which comment
     * was removed; parentId is sent but not echoed back.
     */
    public void deleteComment(String commentId, String parentId){
        String url = ApiEndpoints.commentV2DeleteUrl;

        HashMap<String,String> header = new HashMap<>();
        header.put("commentId",commentId);
        header.put("parentId",parentId);

        Bundle extras = new Bundle();
        extras.putString("id",commentId);

        NetworkManager.getInstance().startPostRequest((NetworkCallback)this,COMMENT_DELETE_REQUEST,extras, url,header,null);

    }

    /**
     * No extras are attached, so the count result carries no context beyond the parsed bean.
     */
    public void loadCommentCount(String contentId, CmtType type){
        String url = String.format(ApiEndpoints.commentNumUrl, contentId, type.getType());
        NetworkManager.getInstance().startRequest((NetworkCallback)this, COMMENT_NUMBER_REQUEST, (Bundle) null, url,(Map)null);
    }

    /**
     * String.valueOf on a null String yields the text "null" in params, while the Bundle keeps the
     * real null.
     */
    public void voteComment(boolean vote, String commentId, String replyId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isVote", vote);
        bundle.putString("commentId", commentId);
        bundle.putString("replyId", replyId);
        Map<String, String> params = new HashMap<>();
        params.put("commentId", String.valueOf(commentId));
        params.put("parentId", String.valueOf(replyId));
        NetworkManager.getInstance().startPostRequest((NetworkCallback)this, COMMENT_VOTE_REQUEST,bundle
                ,ApiEndpoints.commentV2LikeUrl ,params ,null);
    }

    /**
     * replyId is left out of the request entirely when it is null or empty, whereas
     * CmtDetailRequest always sends it.
     */
    public void loadReply(String commentId, String replyId) {
        Map<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        if(!TextUtils.isEmpty(replyId)){
            params.put("replyId", replyId);
        }
        NetworkManager.getInstance().startRequest((NetworkCallback) this, COMMENT_DETAIL_REQUEST, null, ApiEndpoints.commentReplyUrl, params);

    }

    @Override
    public void networkCallBack(int requestId, Bundle extras, NetResponse rsp) {
        switch (requestId) {
            case COMMENT_LIST_REQUEST:
                if (rsp.code == 200) {
                    Type type = new TypeToken<List<CmtBean>>() {
                    }.getType();
                    List<CmtBean> beans = rsp.parseList(type);
                    boolean isRefresh = false;
                    // Without extras, isRefresh falls back to false.
                    if (extras != null) {
                        isRefresh = extras.getBoolean("isRefresh");
                    }
                    callback.onListLoaded(beans, rsp.cursor, isRefresh);
                } else {
                    callback.onRequestFailed(rsp.message);
                }
                break;
            case COMMENT_MORE_REQUEST:

                if (callback != null) {
                    if (rsp.code == 200) {
                        Type type = new TypeToken<List<CmtBean>>() {
                        }.getType();
                        List<CmtBean> beans = rsp.parseList(type);
                        boolean isRefresh = false;
                        if (extras != null) {
                            isRefresh = extras.getBoolean("isRefresh");
                        }
                        callback.onMoreLoaded(beans, rsp.cursor, isRefresh);
                    } else {
                        callback.onMoreFailed(rsp.message);
                    }
                }
                break;
            case COMMENT_DELETE_REQUEST:
                if(rsp.code == 200){
                    // Defaults to an empty id when extras is missing, so onDeleteSuccess is still
                    // called.
                    String id = "";
                    if(extras != null){
                        id = extras.getString("id");
                    }
                    callback.onDeleteSuccess(id);
                }else {
                    callback.onRequestFailed(rsp.message);
                }
                break;

            case COMMENT_NUMBER_REQUEST:
                // The rsp is parsed as a CmtNumBean.
                if(rsp.code == 200){
                    CmtNumBean bean = rsp.parseBean(CmtNumBean.class);
                    callback.onCountLoaded(bean);
                }else {
                    callback.onCountFailed(rsp.code,rsp.message);
                }
                break;
            case COMMENT_VOTE_REQUEST:
                if(rsp.code == 200){
                    // Success reports the isVote value that was sent, not a value from the
                    // response; with null extras a 200 response reaches no callback.
                    if (extras != null) {
                        final String commentId = extras.getString("commentId");
                        final boolean isVote = extras.getBoolean("isVote");
                        callback.onVoteSuccess(commentId, isVote);
                    }
                } else {
                   callback.onVoteFailed(rsp.message);
                }
                break;
            // Parsed the same way as CmtDetailRequest's current-comment response, into
            // CmtDetailCurrentBean.
            case COMMENT_DETAIL_REQUEST:
                if (rsp.code == 200) {
                    CmtDetailCurrentBean info = rsp.parseBean(CmtDetailCurrentBean.class);
                    callback.onReplyLoaded(info);
                } else {
                    callback.onReplyFailed(rsp.code, rsp.message);
                }
                break;
        }

    }

    @Override
    public void onCancelled(int requestId) {

    }

    @Override
    public void onPreExecute(int requestId) {

    }

    /**
     * Success methods get parsed beans or data echoed from the request; failure methods get the
     * server message and, for count and reply, the response code as well.
     */
    public interface ListCallback {

        void onMoreLoaded(List<CmtBean> beans, String next, boolean isRefresh);

        void onListLoaded(List<CmtBean> beans, String next, boolean isRefresh);

        void onMoreFailed(String msg);

        void onRequestFailed(String msg);

        void onDeleteSuccess(String msg);

        void onCountLoaded(CmtNumBean numBean);

        void onCountFailed(int code, String msg);

        void onVoteSuccess(String id, boolean isVote);

        void onVoteFailed(String msg);

        void onReplyLoaded(CmtDetailCurrentBean info);

        void onReplyFailed(int code, String msg);
    }
}
