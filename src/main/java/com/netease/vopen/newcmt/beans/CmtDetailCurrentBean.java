/*
 * The current item at the top of a comment detail page, exposed through ICmtList and holding
 * either a comment or a reply. Every getter reads reply when it is non-null and otherwise falls
 * back to comment. Reply-only values become 0 or "" for a plain comment. Apart from getUserType,
 * the getters dereference comment when reply is null, so at least one part must be set. The
 * setters do nothing when both parts are null. isCollapsed is client-side state that neither part
 * carries.
 */
package com.netease.vopen.newcmt.beans;

import java.util.List;

public class CmtDetailCurrentBean implements ICmtList {

    public CommentBean comment;
    public ReplyBean reply;

    public boolean isCollapsed = false;

    @Override
    public int getCommentId() {
        // For a reply, this is the id of the comment the reply belongs to, not the reply's own id.
        return reply != null ? reply.commentId : comment.commentId;
    }

    @Override
    public int getReplyId() {
        // 0 marks the item as a top-level comment rather than a reply.
        return reply != null ? reply.replyId : 0;
    }

    @Override
    public int getParentId() {
        return 0;
    }

    @Override
    public String getUserId() {
        return reply != null ? reply.userIdFrom : comment.userId;
    }

    @Override
    public String getUserIdTo() {
        // Returns an empty string, not null, when only a comment is present; getReplyName does the
        // same.
        return reply != null ? reply.userIdTo : "";
    }

    @Override
    public String getAvatarUrl() {
        return reply != null ? reply.userPhotoFrom : comment.userPhoto;
    }

    @Override
    public String getNickName() {
        return reply != null ? reply.userNameFrom : comment.userName;
    }

    @Override
    public long getCmtTime() {
        return reply != null ? reply.pTime : comment.pTime;
    }

    @Override
    public String getReplyName() {
        return reply != null ? reply.userNameTo : "";
    }

    @Override
    public String getCmtContent() {
        return reply != null ? reply.content : comment.content;
    }

    @Override
    public int getCmtCount() {
        return reply != null ? reply.replyCount : comment.replyCount;
    }

    @Override
    public int getCmtVoteCount() {
        return reply != null ? reply.likeCount : comment.likeCount;
    }

    @Override
    public void setCmtVoteCount(int voteCount) {
        // Updates whichever part the getters read, so the next getCmtVoteCount call reflects the
        // new count.
        if (reply != null) {
            reply.likeCount = voteCount;
        } else if (comment != null) {
            comment.likeCount = voteCount;
        }
    }

    @Override
    public boolean isVote() {
        return reply != null ? reply.isLike : comment.isLike;
    }

    @Override
    public void setVote(boolean isVote) {
        if (reply != null) {
            reply.isLike = isVote;
        } else if (comment != null) {
            comment.isLike = isVote;
        }
    }

    @Override
    public boolean isCollapsed() {
        return isCollapsed;
    }

    @Override
    public void setCollapsed(boolean isCollapsed) {
        this.isCollapsed = isCollapsed;
    }

    @Override
    public int getUserType() {
        // Same order as the other getters: reply wins over comment. It falls back to 0 when both
        // parts are null.
        return reply != null ? reply.userTypeFrom : comment != null ? comment.userType : 0;
    }

    /**
     * The comment part, read only when reply is null. No getter of the outer class reads
     * imageList.
     */
    public class CommentBean {
        public int commentId;
        public String userId;
        public String userPhoto;
        public String userName;
        public String content;
        public long pTime;
        public int replyCount;
        public int likeCount;
        public int userType;

        public boolean isLike;

        public List<ImageListBean> imageList;

        public class ImageListBean {
            public String imgUrl;
            public String width;
            public String height;
        }
    }

    /**
     * The reply part. The From fields give the replying user for getUserId, getAvatarUrl,
     * getNickName and getUserType. The To fields feed getUserIdTo and getReplyName.
     */
    public class ReplyBean {
        public int commentId;
        public int replyId;
        public String userIdFrom;
        public String userPhotoFrom;
        public String userNameFrom;
        public String userIdTo;
        public String userNameTo;
        public String content;
        public long pTime;
        public int likeCount;
        public int replyCount;
        public int userTypeFrom;
        public boolean isLike;
    }
}
