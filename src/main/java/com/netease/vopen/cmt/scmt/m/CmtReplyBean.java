/*
 * Response fields parsed from a successful reply post in CmtReplyModel.
 */
package com.netease.vopen.cmt.scmt.m;

public class CmtReplyBean {
    public boolean res;
    public String replyId;
}
