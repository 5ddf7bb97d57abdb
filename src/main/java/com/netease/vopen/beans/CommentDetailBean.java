/*
 * Serializable holder for one comment's fields, all set together by a single constructor.
 */
package com.netease.vopen.beans;

import java.io.Serializable;

public class CommentDetailBean implements Serializable {
    public int id;
    public String userId;
    public int targetId;
    public int type;
    public int voteCount;
    public String imageUrl;
    public int replyCount;
    public int checkStatus;
    public int status;
    public int votes;
    public String content;
    public String userName;
    public String userPhoto;

    /**
     * Both timestamps are taken from the caller as given; nothing here converts or checks them.
     */
    public long dbCreateTime;
    public long dbUpdateTime;

    /**
     * Argument order matters: many neighbouring parameters are ints or Strings, so swapping two of
     * them compiles without error and silently stores values in the wrong fields.
     */
    public CommentDetailBean(int id, String userId, int targetId, int type,
                             int voteCount, String imageUrl, int replyCount, int checkStatus,
                             int status, int votes, String comment, String userName,
                             String userPhoto, long dbCreateTime, long dbUpdateTime) {
        this.id = id;
        this.userId = userId;
        this.targetId = targetId;
        this.type = type;
        this.voteCount = voteCount;
        this.imageUrl = imageUrl;
        this.replyCount = replyCount;
        this.checkStatus = checkStatus;
        this.status = status;
        this.votes = votes;
        // The comment parameter is stored in content, the one field whose name differs from its
        // argument.
        this.content = comment;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.dbCreateTime = dbCreateTime;
        this.dbUpdateTime = dbUpdateTime;
    }
}
