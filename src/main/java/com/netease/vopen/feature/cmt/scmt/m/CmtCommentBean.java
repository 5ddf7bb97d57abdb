/*
 * Holds the server's answer to posting a comment, parsed in CmtReplyModel.
 */
package com.netease.vopen.feature.cmt.scmt.m;

public class CmtCommentBean {

    public String commentId;
    public String errMsg;
    public boolean res;
}
