/*
 * Receives the results of posting a reply or a comment as forwarded by CmtReplyPresenter. Success
 * carries the server message and the parsed bean; failure carries the request code and the
 * message.
 */
package com.netease.vopen.feature.cmt.scmt.v;

import com.netease.vopen.feature.cmt.scmt.m.CmtCommentBean;
import com.netease.vopen.feature.cmt.scmt.m.CmtReplyBean;

public interface ICmtReplyView {


    void onCmtReplySu(String msg, CmtReplyBean cmtReplyBean);

    void onCmtReplyError(int reqCode, String errMsg);


    void onCmtCommentSu(String msg, CmtCommentBean cmtCommentBean);

    void onCmtCommentError(int reqCode, String errMsg);
}
