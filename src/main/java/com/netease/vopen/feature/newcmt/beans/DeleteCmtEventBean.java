/*
 * Carries the comment id and reply id of a deletion; the no-argument constructor leaves both at 0.
 */
package com.netease.vopen.feature.newcmt.beans;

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
