package com.netease.vopen.cmt;

import com.netease.vopen.beans.CommentBuildingListInfo;
import com.netease.vopen.beans.CommentCount;
import com.netease.vopen.beans.OneWholeCommentBuildingInfo;

/**
 * What a comment request ({@link CommentRequests}) answers: the hot and latest lists, a whole
 * building, a vote and the count of a thread, each with the transaction id of its request.
 */
public interface CommentRequestListener {

    void onGetHotComment(int tranId, CommentBuildingListInfo data);

    void onGetHotCommentError(int tranId, int code, String message);

    void onGetLatestComment(int tranId, CommentBuildingListInfo data);

    void onGetLatestCommentError(int tranId, int code, String message);

    void onGetWholeComment(int tranId, OneWholeCommentBuildingInfo data);

    void onGetWholeCommentError(int tranId, int code, String message);

    void onVoteComment(int tranId);

    void onGetCommentCount(int tranId, CommentCount cnt);

    void onGetCommentCountError(int tranId, int code, String message);
}
