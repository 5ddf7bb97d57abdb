/*
 * Holds one message as a header (id, sender, time, read flag, type) plus up to four optional
 * nested parts, and answers the IMessageList getters from them. Each of those getters checks its
 * part for null and falls back to a default, mostly 0 or an empty string. The image getters read
 * only the first image in a part's list. getDynamicType combines the message type with which parts
 * are present to pick a display type. The IActionBean getters are taken from the dynamic part or
 * return fixed values, and the EVTrackable methods only store two timestamps that are set from
 * outside.
 */
package com.netease.vopen.mymessage.beans;

import com.netease.vopen.util.galaxy.EVTrackable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * All nested beans implement Serializable because Java serialization of this object also writes
 * its non-transient fields comment, msgComment, dynamics and postInfo.
 */
public class MessageCommentListBean implements IMessageList, EVTrackable, Serializable{
    private int id;
    private String headImg;
    private String userName;
    private long commentTime;
    private int isRead;
    /**
     * The message type returned by getMessageType and getMsgType and switched on by
     * getDynamicType; it is not the value getType returns.
     */
    private int type;
    /**
     * The four nested parts below may each be null, and each IMessageList getter that reads one
     * checks for null first.
     */
    private CommentBean comment;
    private MsgCommentBean msgComment;
    private DynamicsBean dynamics;
    private PostInfoBean postInfo;
    private String userId;
    private int isDel;
    /**
     * Public, and also set through setEVBeginTime and setEVRefreshTime; this class only stores and
     * returns the two values.
     */
    public long evBeginTime;
    public long evRefreshTime;

    @Override
    public int getCommentOrVoteData() {
        return 1;
    }

    @Override
    public int getMessageId() {
        return id;
    }

    @Override
    public String getHeadImage() {
        return headImg;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String uid){
        this.userId = uid;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public long getCommentTime() {
        return commentTime;
    }

    @Override
    public int isRead() {
        return isRead;
    }

    @Override
    public int getMessageType() {
        return type;
    }

    @Override
    public int getMsgId() {
        // Returns the nested message comment's id, or 0 when there is no msgComment part.
        return msgComment != null ? msgComment.id : 0;
    }

    @Override
    public int getMsgCommentId() {
        // Returns msgComment.commentId, or 0 when the part is absent; a stored 0 also yields 0.
        return msgComment != null && msgComment.commentId != 0 ? msgComment.commentId : 0;
    }

    @Override
    public String getMsgCommentTargetId() {
        // Unlike the content getter below, this returns null rather than an empty string when the
        // part is absent, so callers must check for null.
        return msgComment != null ? msgComment.targetId : null;
    }

    @Override
    public String getMsgCommentContent() {
        return msgComment != null ? msgComment.content : "";
    }

    @Override
    public String getMsgCommentImgUrl() {
        // Reads only the first image of the list. A null part, a null list or an empty list all
        // give an empty string, and the width and height getters below use the same test and give
        // 0.
        return msgComment != null && msgComment.getImg() != null && msgComment.getImg().size() > 0 ? msgComment.getImg().get(0).getImgUrl() : "";
    }

    @Override
    public int getMsgCommentImgWidth() {
        return msgComment != null && msgComment.getImg() != null && msgComment.getImg().size() > 0 ? msgComment.getImg().get(0).getWidth() : 0;
    }

    @Override
    public int getMsgCommentImgHeight() {
        return msgComment != null && msgComment.getImg() != null && msgComment.getImg().size() > 0 ? msgComment.getImg().get(0).getHeight() : 0;
    }

    @Override
    public int getCommentId() {
        return comment != null ? comment.id : 0;
    }

    @Override
    public int getCommentCommentId() {
        return comment != null ? comment.commentId : 0;
    }

    @Override
    public String getCommentTargetId() {
        // Returns null, not an empty string, when there is no comment part.
        return comment != null ? comment.targetId : null;
    }

    @Override
    public int getCommentContentType() {
        // This is the comment's own type field, which is separate from the message type used by
        // getDynamicType.
        return comment != null ? comment.type : 0;
    }

    @Override
    public String getCommentContent() {
        return comment != null ? comment.content : "";
    }

    @Override
    public String getCommentImgUrl() {
        // Same first-image rule as the message comment images: only index 0 is read, and missing
        // data gives an empty string or 0.
        return comment != null && comment.getImg() != null && comment.getImg().size() > 0 ? comment.getImg().get(0).getImgUrl() : "";
    }

    @Override
    public int getCommentImgWidth() {
        return comment != null && comment.getImg() != null && comment.getImg().size() > 0 ? comment.getImg().get(0).getWidth() : 0;
    }

    @Override
    public int getCommentImgHeigth() {
        return comment != null && comment.getImg() != null && comment.getImg().size() > 0 ? comment.getImg().get(0).getHeight() : 0;
    }

    @Override
    public String getDynamicDescription() {
        // Description and id both return null when dynamics is absent, while the other dynamic
        // string getters return an empty string.
        return dynamics != null ? dynamics.description : null;
    }

    @Override
    public String getDynamicId() {
        return dynamics != null ? dynamics.id : null;
    }

    @Override
    public String getDynamicUserId() {
        return dynamics != null ? dynamics.userId : "";
    }

    @Override
    public String getDynamicTypeId() {
        return dynamics != null ? dynamics.typeId : "";
    }

    /**
     * Maps the message type to a display type; 103 when the message has no comment, dynamic or post info.
     */
    @Override
    public int getDynamicType() {
        // Only the presence of comment, dynamics or postInfo matters here. msgComment alone does
        // not count, so a message with just a msgComment part still gets 103.
        if (comment != null || dynamics != null || postInfo != null) {
            // Example: with a comment part present, type 16 gives 101, type 40 gives 100 and type
            // 2 gives 102, while an unlisted type such as 3 gives 0.
            switch (type) {
                case 1:
                case 2:
                case 13:
                case 17:
                case 18:
                case 22:
                case 25:
                case 28:
                case 31:
                case 34:
                case 38:
                case 41:
                case 45:
                    return 102;
                case 16:
                    return 101;
                case 40:
                    return 100;
                case 37:
                    // For type 37 the result is the dynamic part's own type. If dynamics is null
                    // here, the case falls out of the switch and returns 0, as for type 37 with
                    // only a comment part.
                    if(dynamics != null){
                        return dynamics.type;
                    }
            }
            return 0;
        }
        return 103;
    }

    @Override
    public int getDynamicContentType() {
        return dynamics != null ? dynamics.contentType : 0;
    }

    @Override
    public String getDynamicPageUrl() {
        return dynamics != null ? dynamics.pageUrl : "";
    }

    @Override
    public String getDynamicPlid() {
        return dynamics != null ? dynamics.plid : "";
    }

    @Override
    public String getDynamicContent() {
        return dynamics != null ? dynamics.content : "";
    }

    @Override
    public String getDynamicImgurls() {
        return dynamics != null ? dynamics.imgurls : "";
    }

    @Override
    public String getDynamicShareTitle() {
        return dynamics != null ? dynamics.shareTitle : "";
    }

    @Override
    public String getDynamicShareImg() {
        return dynamics != null ? dynamics.shareImg : "";
    }

    @Override
    public String getDynamicImgListUrl() {
        // Dynamic images come from imgList, not from imgurls, and only the first entry's URL,
        // width and height are read.
        return dynamics != null && dynamics.getImgList() != null && dynamics.getImgList().size() > 0 ? dynamics.getImgList().get(0).getImgUrl() : "";
    }

    @Override
    public int getDynamicImgListWidth() {
        return dynamics != null && dynamics.getImgList() != null && dynamics.getImgList().size() > 0 ? dynamics.getImgList().get(0).getWidth() : 0;
    }

    @Override
    public int getDynamicImgListHeight() {
        return dynamics != null && dynamics.getImgList() != null && dynamics.getImgList().size() > 0 ? dynamics.getImgList().get(0).getHeight() : 0;
    }

    @Override
    public int getPostInfoId() {
        // Post info getters return 0 or an empty string when postInfo is null, and the image
        // getters again read only the first image.
        return postInfo != null ? postInfo.id : 0;
    }

    @Override
    public int getPostInfoContentType() {
        return postInfo != null ? postInfo.contentType : 0;
    }

    @Override
    public String getPostInfoTitle() {
        return postInfo != null ? postInfo.title : "";
    }

    @Override
    public String getPostInfoImgUrl() {
        return postInfo != null && postInfo.getImg() != null && postInfo.getImg().size() > 0 ? postInfo.getImg().get(0).getImgUrl() : "";
    }

    @Override
    public int getPostInfoImgWidth() {
        return postInfo != null && postInfo.getImg() != null && postInfo.getImg().size() > 0 ? postInfo.getImg().get(0).getWidth() : 0;
    }

    @Override
    public int getPostInfoImgHeight() {
        return postInfo != null && postInfo.getImg() != null && postInfo.getImg().size() > 0 ? postInfo.getImg().get(0).getHeight() : 0;
    }


    /**
     * Returns the same id as getMessageId. The plain getters and setters from here down to
     * setPostInfo read and write the fields directly with no null handling.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns commentTime, the same value as getCommentTime.
     */
    public long isCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * getMsgType and setMsgType read and write the type field that getMessageType returns and
     * getDynamicType switches on.
     */
    public int getMsgType() {
        return type;
    }

    public void setMsgType(int type) {
        this.type = type;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public DynamicsBean getDynamics() {
        return dynamics;
    }

    public void setDynamics(DynamicsBean dynamics) {
        this.dynamics = dynamics;
    }

    public MsgCommentBean getMsgComment() {
        return msgComment;
    }

    public void setMsgComment(MsgCommentBean msgComment) {
        this.msgComment = msgComment;
    }


    public PostInfoBean getPostInfo() {
        return postInfo;
    }

    public void setPostInfo(PostInfoBean postInfo) {
        this.postInfo = postInfo;
    }

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    @Override
    public long getEVRefreshTime() {
        return evRefreshTime;
    }

    @Override
    public void setEVBeginTime(long t) {
        evBeginTime = t;
    }

    @Override
    public void setEVRefreshTime(long t) {
        evRefreshTime = t;
    }

    /**
     * 订阅ID
     */
    @Override
    public int getSubscribeid() {
        // Fixed at 0 for this class.
        return 0;
    }

    @Override
    public int getType() {
        // IActionBean's type is taken from dynamics.contentType, the same value as
        // getDynamicContentType, not from the message type; without dynamics it is 0.
        return dynamics != null ? dynamics.contentType : 0;
    }

    @Override
    public String getContentId() {
        // Concatenating with an empty string turns a null typeId into the text "null" when
        // dynamics is present, and only a missing dynamics part yields an empty string. getPid and
        // getUrl below follow the same rule for plid and pageUrl.
        return dynamics != null ? dynamics.typeId+"" : "";
    }

    @Override
    public String getPid() {
        return dynamics != null ? dynamics.plid+"" : "";
    }

    /**
     * url
     */
    @Override
    public String getUrl() {
        return dynamics != null ? dynamics.pageUrl+"" : "";
    }

    /**
     * tag
     */
    @Override
    public String getTag() {
        return "";
    }

    /**
     * pic
     */
    @Override
    public String getPic() {
        // Returns null, and so does getTitle, unlike getTag, getColumn and getKeyWord, which
        // return an empty string.
        return null;
    }

    /**
     * 获取标题
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getColumn() {
        return "";
    }

    /**
     * 获取关键字
     */
    @Override
    public String getKeyWord() {
        return "";
    }

    /**
     * Dynamic part of a message, made of plain fields with getters and setters. getDynamicType
     * reads its type for message type 37, and the outer getters read its strings and the first
     * entry of imgList.
     */
    public static class DynamicsBean implements Serializable {

        private String description;
        private String id;
        private String userId;
        /**
         * Returned by getDynamicType as the display type when the message type is 37.
         */
        private int type;
        private String typeId;
        /**
         * Returned both by getDynamicContentType and by the outer getType.
         */
        private int contentType;
        private String pageUrl;
        private String plid;
        private String content;
        private String imgurls;
        private String shareTitle;
        private String shareImg;
        private int commentCount;
        private int voteCount;
        private boolean publishTime;
        private int status;
        private int dbCreateTime;
        private boolean dbUpdateTime;
        private boolean imgMode;
        /**
         * Uses PostInfoImgBean, the same image type as the other parts, so one first-image rule
         * serves all of them.
         */
        private ArrayList<PostInfoImgBean> imgList;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        public String getPlid() {
            return plid;
        }

        public void setPlid(String plid) {
            this.plid = plid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImgurls() {
            return imgurls;
        }

        public void setImgurls(String imgurls) {
            this.imgurls = imgurls;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShareImg() {
            return shareImg;
        }

        public void setShareImg(String shareImg) {
            this.shareImg = shareImg;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getVoteCount() {
            return voteCount;
        }

        public void setVoteCount(int voteCount) {
            this.voteCount = voteCount;
        }

        public boolean isPublishTime() {
            return publishTime;
        }

        public void setPublishTime(boolean publishTime) {
            this.publishTime = publishTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getDbCreateTime() {
            return dbCreateTime;
        }

        public void setDbCreateTime(int dbCreateTime) {
            this.dbCreateTime = dbCreateTime;
        }

        public boolean isDbUpdateTime() {
            return dbUpdateTime;
        }

        public void setDbUpdateTime(boolean dbUpdateTime) {
            this.dbUpdateTime = dbUpdateTime;
        }

        public boolean isImgMode() {
            return imgMode;
        }

        public void setImgMode(boolean imgMode) {
            this.imgMode = imgMode;
        }

        public ArrayList<PostInfoImgBean> getImgList() {
            return imgList;
        }

        public void setImgList(ArrayList<PostInfoImgBean> imgList) {
            this.imgList = imgList;
        }


    }

    /**
     * Comment part of a message. Its id, commentId, targetId, type, content and the first entry of
     * img are exposed through the outer Comment getters.
     */
    public static class CommentBean implements Serializable {

        private int id;
        private int commentId;
        private String targetId;
        /**
         * The comment's own type, read by getCommentContentType.
         */
        private int type;
        private String content;
        private ArrayList<PostInfoImgBean> img;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCommentId() {
            return commentId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public ArrayList<PostInfoImgBean> getImg() {
            return img;
        }

        public void setImg(ArrayList<PostInfoImgBean> img) {
            this.img = img;
        }

    }

    /**
     * Message comment part, read by the outer getters prefixed getMsg; this part alone does not
     * change getDynamicType's result.
     */
    public static class MsgCommentBean implements Serializable {

        private int id;
        private String targetId;
        private String content;
        private int commentId;
        private ArrayList<PostInfoImgBean> img;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCommentId() {
            return commentId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public ArrayList<PostInfoImgBean> getImg() {
            return img;
        }

        public void setImg(ArrayList<PostInfoImgBean> img) {
            this.img = img;
        }
    }

    /**
     * Post part; its presence alone makes getDynamicType switch on the message type instead of
     * returning 103.
     */
    public static class PostInfoBean implements Serializable {

        private int id;
        private int contentType;
        private String title;
        private ArrayList<PostInfoImgBean> img;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ArrayList<PostInfoImgBean> getImg() {
            return img;
        }

        public void setImg(ArrayList<PostInfoImgBean> img) {
            this.img = img;
        }


    }

    /**
     * Image entry shared by all four parts; width and height are plain ints and default to 0 when
     * never set.
     */
    public static class PostInfoImgBean implements Serializable {

        private String imgUrl;
        private int width;
        private int height;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
