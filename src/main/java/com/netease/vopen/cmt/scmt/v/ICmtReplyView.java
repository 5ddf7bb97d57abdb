/*
 * Callbacks a screen implements to receive the comment and reply results forwarded by
 * CmtReplyPresenter.
 */
package com.netease.vopen.cmt.scmt.v;

import com.netease.vopen.cmt.scmt.m.CmtCommentBean;
import com.netease.vopen.cmt.scmt.m.CmtReplyBean;

public interface ICmtReplyView {
    void onCmtReplySu(String message, CmtReplyBean bean);

    void onCmtReplyError(int code, String message);

    void onCmtCommentSu(String message, CmtCommentBean bean);

    void onCmtCommentError(int code, String message);
}
