/*
 * Carries a comment-send result; code stays -1 and both strings stay empty until filled.
 */
package com.netease.vopen.beans;

/**
 * 评论发送bean
 */
public class CmtSendBean {
    public int code = -1;
    public String errMsg = "";
    public String postid = "";
}
