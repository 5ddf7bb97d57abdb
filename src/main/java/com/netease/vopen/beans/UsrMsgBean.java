/*
 * Serializable record of one user message about a comment or reply, holding sender, recipient,
 * content and timestamps; contentEquals judges whether two records show the same content, and
 * getTime and setTime read and write dbUpdateTime.
 */
package com.netease.vopen.beans;

import java.io.Serializable;

public class UsrMsgBean implements Serializable {

    public String userNameTo;

    public int id;
    public int commentType;
    public int type;
    public int commentId;
    public int replyId;
    public int targetId;
    public String commentContent;
    public String replyContent;
    public String userNameFrom;
    public String userIdFrom;
    public String userPhotoFrom;
    public String userIdTo;
    public String userPhotoTo;
    public String userIdComment;
    public int readStatus;
    public long dbCreateTime;
    public long dbUpdateTime;
    public int votes;

    /**
     * Which branch runs depends only on this object's type; a null argument is never equal.
     */
    public boolean contentEquals(UsrMsgBean that){
        if(that == null){
            return false;
        }
        if(this.type == 3) {
            // type 3 messages are compared by their vote count
            return (this.type == that.type && this.commentId == that.commentId && this.votes==that.votes);
        }else {
            // Needs a non-null replyContent on this object, and update times at most 1000 apart,
            // so 5000 vs 5900 match but 5000 vs 6001 do not.
            return (this.type == that.type && this.commentId == that.commentId
                    && this.replyContent != null && this.replyContent.equals(that.replyContent)
                    && Math.abs(this.dbUpdateTime - that.dbUpdateTime) <= 1000L);
        }
    }

    /**
     * Another name for dbUpdateTime, the same field the 1000 tolerance in contentEquals is
     * measured on.
     */
    public long getTime(){
        return dbUpdateTime;
    }
    public void setTime(long time){
        this.dbUpdateTime = time;
    }
}
