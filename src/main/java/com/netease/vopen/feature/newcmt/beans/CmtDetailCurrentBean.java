/*
 * Wraps one comment-detail entry holding a top-level comment, a reply, or both, and exposes it
 * through ICmtList. Every getter checks reply first, then comment, then returns a default of 0,
 * "", false or null. When both are set, the reply's values win. The setters follow the same order,
 * so a value written is the one read back. The collapsed flag belongs to this wrapper and not to
 * either inner bean.
 */
package com.netease.vopen.feature.newcmt.beans;

import com.netease.vopen.beans.UserExtInfo;

import java.util.List;

public class CmtDetailCurrentBean implements ICmtList {

    public CommentBean comment;
    public ReplyBean reply;

    /**
     * Kept on the wrapper, so assigning a new reply or comment leaves the collapsed state
     * unchanged.
     */
    public boolean isCollapsed = false;

    @Override
    public int getCommentId() {
        // A reply carries its own commentId, so the result does not depend on comment being set.
        if (reply != null) {
            return reply.commentId;
        } else if (comment != null) {
            return comment.commentId;
        }
        return 0;
    }

    @Override
    public int getReplyId() {
        // A wrapper holding only a comment reports 0 here.
        if (reply != null) {
            return reply.replyId;
        }
        return 0;
    }

    @Override
    public int getParentId() {
        // Always 0, whatever reply or comment hold.
        return 0;
    }

    @Override
    public String getUserId() {
        // The two beans name the author field differently: userIdFrom on a reply, userId on a
        // comment.
        if (reply != null) {
            return reply.userIdFrom;
        } else if (comment != null) {
            return comment.userId;
        }
        return "";
    }

    @Override
    public String getUserIdTo() {
        if (reply != null) {
            return reply.userIdTo;
        }
        return "";
    }

    @Override
    public String getAvatarUrl() {
        // The reply branch also needs userExtInfo. A reply without it falls through to
        // comment.userPhoto if comment is set, otherwise to "". For example, with both set but
        // reply.userExtInfo null, the comment's photo is returned.
        if (reply != null && reply.userExtInfo != null) {
            return reply.userExtInfo.avatar;
        } else if (comment != null) {
            return comment.userPhoto;
        }
        return "";
    }

    @Override
    public String getNickName() {
        // Falls through the same way as getAvatarUrl: a reply without userExtInfo yields
        // comment.userName when a comment is present.
        if (reply != null && reply.userExtInfo != null) {
            return reply.userExtInfo.name;
        } else if (comment != null) {
            return comment.userName;
        }
        return "";
    }

    @Override
    public String getHonor() {
        // Only a reply's userExtInfo supplies an honor; a comment-only wrapper returns "".
        if (reply != null && reply.userExtInfo != null) {
            return reply.userExtInfo.honor;
        }
        return "";
    }

    @Override
    public int getHonorPos() {
        if (reply != null && reply.userExtInfo != null) {
            return reply.userExtInfo.honorPos;
        }
        return 0;
    }

    @Override
    public String getLevelImgMini() {
        // Returns null, not "", when no reply profile is present, unlike getHonor.
        if (reply != null && reply.userExtInfo != null) {
            return reply.userExtInfo.currentLevelImgMini;
        }
        return null;
    }

    @Override
    public String getMedalImg() {
        if (reply != null && reply.userExtInfo != null) {
            return reply.userExtInfo.medalImg;
        }
        return null;
    }

    @Override
    public long getCmtTime() {
        if (reply != null) {
            return reply.pTime;
        } else if (comment != null) {
            return comment.pTime;
        }
        return 0;
    }

    @Override
    public String getReplyName() {
        // Only a reply names a target user; a comment-only wrapper gives "".
        if (reply != null) {
            return reply.userNameTo;
        }
        return "";
    }

    @Override
    public String getCmtContent() {
        if (reply != null) {
            return reply.content;
        } else if (comment != null) {
            return comment.content;
        }
        return "";
    }

    @Override
    public int getCmtCount() {
        if (reply != null) {
            return reply.replyCount;
        } else if (comment != null) {
            return comment.replyCount;
        }
        return 0;
    }

    @Override
    public int getCmtVoteCount() {
        if (reply != null) {
            return reply.likeCount;
        } else if (comment != null) {
            return comment.likeCount;
        }
        return 0;
    }

    @Override
    public void setCmtVoteCount(int voteCount) {
        // Writes to just one bean. With both set, comment.likeCount is left as it was, which
        // matches getCmtVoteCount reading the reply first.
        if (reply != null) {
            reply.likeCount = voteCount;
        } else if (comment != null) {
            comment.likeCount = voteCount;
        }
    }

    @Override
    public boolean isVote() {
        if (reply != null) {
            return reply.isLike;
        } else if (comment != null) {
            return comment.isLike;
        }
        return false;
    }

    @Override
    public void setVote(boolean isVote) {
        // Same priority as isVote, so the flag set here is the flag read back.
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
    public void setCollapsed(boolean collapsed) {
        this.isCollapsed = collapsed;
    }

    /**
     * Same order as the other getters: reply wins over comment when both are set.
     */
    @Override
    public int getUserType() {
        if (reply != null) {
            return reply.userTypeFrom;
        } else if (comment != null) {
            return comment.userType;
        }
        return 0;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing CmtDetailCurrentBean.
     */
    public class ReplyBean {

        public int commentId;
        public int replyId;
        public int replyCount;
        public int likeCount;
        public int userTypeFrom;
        public long pTime;
        public String userIdTo;
        public String userNameTo;
        public String userIdFrom;
        public String userNameFrom;
        public String userPhotoFrom;
        public String content;
        public UserExtInfo userExtInfo;
        public boolean isLike;
    }

    public class CommentBean {

        public int commentId;
        public int replyCount;
        public int likeCount;
        public int userType;
        public long pTime;
        public String userId;
        public String userName;
        public String userPhoto;
        public String content;
        public List<ImageListBean> imageList;
        public boolean isLike;

        /**
         * Width and height are Strings here but ints in CmtDetailInfoBean.ImageListBean.
         */
        public class ImageListBean {
            public String width;
            public String height;
            public String imgUrl;
        }
    }
}
