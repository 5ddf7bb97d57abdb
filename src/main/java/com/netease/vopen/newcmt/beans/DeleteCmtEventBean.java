/*
 * Event payload naming a deleted comment and a reply id; the empty constructor leaves both at 0.
 */
package com.netease.vopen.newcmt.beans;

public class DeleteCmtEventBean {
    public int commentId;
    public int replyId;

    public DeleteCmtEventBean() {
    }

    public DeleteCmtEventBean(int commentId, int replyId) {
        this.commentId = commentId;
        this.replyId = replyId;
    }
}
