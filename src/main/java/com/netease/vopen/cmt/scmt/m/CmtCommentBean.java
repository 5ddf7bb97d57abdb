/*
 * Response fields parsed from a successful comment post in CmtReplyModel.
 */
package com.netease.vopen.cmt.scmt.m;

public class CmtCommentBean {

    public boolean res;
    public String commentId;
    public String errMsg;
}
