/*
 * Holds the server's answer to posting a reply, parsed in CmtReplyModel.
 */
package com.netease.vopen.feature.cmt.scmt.m;

public class CmtReplyBean {

    public String replyId;
    public boolean res;
}
