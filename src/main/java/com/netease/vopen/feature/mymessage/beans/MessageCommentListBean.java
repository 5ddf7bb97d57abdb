/*
 * Holds one message-center entry: header fields such as id, sender, time, read flag and a numeric
 * type, plus up to four optional nested payloads (comment, dynamics, msgComment, postInfo) that
 * are filled through setters and serialized with the entry. The IMessageList getters flatten those
 * payloads: each checks its payload for null, reads only the first image of an image list, and
 * otherwise falls back to 0, an empty string or null. getDynamicType derives a category code from
 * the message type and from which payloads are present. It also carries EVTimeTracker state, a
 * GalaxyBean and two times, which callers set and read back unchanged.
 */
package com.netease.vopen.feature.mymessage.beans;

import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.EVTimeTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageCommentListBean implements IMessageList,EVTimeTracker, Serializable {
    /**
     * Message id; getMessageId and getId both return it.
     */
    private int id;
    private String headImg;
    private String userId;
    private String userName;
    private long commentTime;
    /**
     * Read flag kept as an int; isRead and getIsRead both return it unchanged, with no conversion
     * to boolean.
     */
    private int isRead;
    private int isDel;
    /**
     * Numeric message type code returned by getMessageType and getMsgType and used as the switch
     * key in getDynamicType.
     */
    private int type;
    /**
     * Each of the four payloads may be null independently of type; every getter that reads one
     * tests it for null first, and getDynamicType treats comment, dynamics and postInfo all being
     * null as a separate case.
     */
    private CommentBean comment;
    private DynamicsBean dynamics;
    private MsgCommentBean msgComment;
    private PostInfoBean postInfo;
    /**
     * These public fields are also reached through the galaxy and EVTimeTracker accessors near the
     * end of the class, so direct writes and setter calls change the same values.
     */
    public GalaxyBean mGalaxyBean;
    public long evBeginTime;
    public long evRefreshTime;

    @Override
    public int getMessageId() {
        return this.id;
    }

    @Override
    public int getMessageType() {
        return type;
    }

    @Override
    public String getHeadImage() {
        return headImg;
    }

    /**
     * Constant answers from here to getTitle, since no fields back them: column, keyword and tag
     * give an empty string; image list, note summary, pic and title give null; note id and
     * subscribe id give 0; getCommentOrVoteData always gives 1.
     */
    @Override
    public String getColumn() {
        return "";
    }

    @Override
    public int getCommentOrVoteData() {
        return 1;
    }

    @Override
    public List<String> getImageList() {
        return null;
    }

    @Override
    public String getKeyWord() {
        return "";
    }

    @Override
    public long getNoteId() {
        return 0;
    }

    @Override
    public String getNoteSummary() {
        return null;
    }

    @Override
    public String getPic() {
        return null;
    }

    @Override
    public int getSubscribeid() {
        return 0;
    }

    @Override
    public String getTag() {
        return "";
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    /**
     * Without a msgComment payload the msgComment getters fall back: 0 for ids and image sizes,
     * null for the target id, and an empty string for content and image URL.
     */
    @Override
    public int getMsgId() {
        return msgComment != null ? msgComment.id : 0;
    }

    @Override
    public int getMsgCommentId() {
        // The nonzero test does not change the result: a stored commentId of 0 returns 0 either
        // way, so this yields msgComment.commentId, or 0 when msgComment is null.
        return msgComment != null && msgComment.commentId != 0 ? msgComment.commentId : 0;
    }

    @Override
    public String getMsgCommentTargetId() {
        return msgComment != null ? msgComment.targetId : null;
    }

    @Override
    public String getMsgCommentContent() {
        return msgComment != null ? msgComment.content : "";
    }

    @Override
    public String getMsgCommentImgUrl() {
        // Only the first image is read; a null or empty img list gives "", and with images A and B
        // stored this returns A's URL and ignores B. Width and height below follow the same rule
        // with 0 as fallback.
        return msgComment != null && msgComment.getImg() != null && msgComment.getImg().size() > 0
                ? msgComment.getImg().get(0).getImgUrl()
                : "";
    }

    @Override
    public int getMsgCommentImgWidth() {
        return msgComment != null && msgComment.getImg() != null && msgComment.getImg().size() > 0
                ? msgComment.getImg().get(0).getWidth()
                : 0;
    }

    @Override
    public int getMsgCommentImgHeight() {
        return msgComment != null && msgComment.getImg() != null && msgComment.getImg().size() > 0
                ? msgComment.getImg().get(0).getHeight()
                : 0;
    }

    /**
     * Comment getters follow the msgComment pattern: 0 for ids and type, null target id, empty
     * content, first image only.
     */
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
        return comment != null ? comment.targetId : null;
    }

    @Override
    public int getCommentContentType() {
        return comment != null ? comment.type : 0;
    }

    @Override
    public String getCommentContent() {
        return comment != null ? comment.content : "";
    }

    @Override
    public String getCommentImgUrl() {
        return comment != null && comment.getImg() != null && comment.getImg().size() > 0
                ? comment.getImg().get(0).getImgUrl()
                : "";
    }

    @Override
    public int getCommentImgWidth() {
        return comment != null && comment.getImg() != null && comment.getImg().size() > 0
                ? comment.getImg().get(0).getWidth()
                : 0;
    }

    @Override
    public int getCommentImgHeigth() {
        return comment != null && comment.getImg() != null && comment.getImg().size() > 0
                ? comment.getImg().get(0).getHeight()
                : 0;
    }

    /**
     * Description and id fall back to null when dynamics is missing, while the other dynamics
     * string getters fall back to an empty string, so callers must handle both.
     */
    @Override
    public String getDynamicDescription() {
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

    @Override
    public int getDynamicType() {
        // Checked before the type: when comment, dynamics and postInfo are all null the result is
        // 103 whatever the type, and msgComment plays no part in this test; for example type 40
        // with only msgComment set still returns 103.
        if(comment == null && dynamics == null&&postInfo==null){
            return 103;
        }else{
            // With at least one of those payloads present the type picks the code: the listed
            // types and 17 or 18 give 102, 40 gives 100, 16 gives 101, and any unlisted type
            // leaves the switch and returns 0. Each case returns, so no group falls through into
            // the next.
            switch (type) {
                case 1:
                case 2:
                case 34:
                case 25:
                case 13:
                case 22:
                case 28:
                case 31:
                case 45:
                case 38:
                case 41:
                    return 102;
                case 37:
                    // Type 37 passes through the dynamics' own type, or 0 when only comment or
                    // postInfo is present; e.g. type 37 with a comment and no dynamics returns 0.
                    return dynamics != null ? dynamics.type : 0;
                case 40:
                    return 100;
                case 16:
                    return 101;
                case 17:
                case 18:
                    return 102;
            }
            return 0;
        }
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

    /**
     * First entry of the dynamics image list; a null or empty imgList gives "" here and 0 for
     * width and height.
     */
    @Override
    public String getDynamicImgListUrl() {
        return dynamics != null && dynamics.getImgList() != null && dynamics.getImgList().size() > 0
                ? dynamics.getImgList().get(0).getImgUrl()
                : "";
    }

    @Override
    public int getDynamicImgListWidth() {
        return dynamics != null && dynamics.getImgList() != null && dynamics.getImgList().size() > 0
                ? dynamics.getImgList().get(0).getWidth()
                : 0;
    }

    @Override
    public int getDynamicImgListHeight() {
        return dynamics != null && dynamics.getImgList() != null && dynamics.getImgList().size() > 0
                ? dynamics.getImgList().get(0).getHeight()
                : 0;
    }

    /**
     * Post getters give 0 for id and content type, an empty title and URL, and first-image sizes
     * or 0 when postInfo or its img list is missing.
     */
    @Override
    public int getPostInfoId() {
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
        return postInfo != null && postInfo.getImg() != null && postInfo.getImg().size() > 0
                ? postInfo.getImg().get(0).getImgUrl()
                : "";
    }

    @Override
    public int getPostInfoImgWidth() {
        return postInfo != null && postInfo.getImg() != null && postInfo.getImg().size() > 0
                ? postInfo.getImg().get(0).getWidth()
                : 0;
    }

    @Override
    public int getPostInfoImgHeight() {
        return postInfo != null && postInfo.getImg() != null && postInfo.getImg().size() > 0
                ? postInfo.getImg().get(0).getHeight()
                : 0;
    }

    /**
     * The plain accessors below read and write the same fields as the IMessageList getters; getId
     * matches getMessageId and isCommentTime matches getCommentTime.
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
     * The type field is written through setMsgType, as the class has no setType; getMsgType
     * returns the same value as getMessageType.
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

    /**
     * The GalaxyBean and the two EV times are stored and returned as given; nothing in this class
     * sets or computes them.
     */
    @Override
    public void setBeanOuterGalaxy(GalaxyBean mGalaxyBean) {
        this.mGalaxyBean = mGalaxyBean;
    }

    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return mGalaxyBean;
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
    public void setEVBeginTime(long time) {
        this.evBeginTime = time;
    }

    @Override
    public void setEVRefreshTime(long time) {
        this.evRefreshTime = time;
    }

    /**
     * The IActionBean type is the dynamics contentType, same as getDynamicContentType, not the
     * message type field; it is 0 without dynamics.
     */
    @Override
    public int getType() {
        return dynamics != null ? dynamics.contentType : 0;
    }

    @Override
    public String getContentId() {
        // String concatenation turns a null typeId into the text "null", whereas getDynamicTypeId
        // returns the field as is; both give "" when dynamics is null. getPid and getUrl do the
        // same with plid and pageUrl.
        return dynamics != null ? "" + dynamics.typeId : "";
    }

    @Override
    public String getPid() {
        return dynamics != null ? "" + dynamics.plid : "";
    }

    @Override
    public String getUrl() {
        return dynamics != null ? "" + dynamics.pageUrl : "";
    }

    /**
     * The outer class reads the private fields of these nested holders directly, which Java
     * permits inside one top-level class, so renaming a field here also means editing the outer
     * getters.
     */
    static public class DynamicsBean implements Serializable {

        /**
         * A String id, returned by getDynamicId, while the other payloads use int ids.
         */
        private String id;
        private String userId;
        /**
         * Returned by getDynamicType only when the message type is 37.
         */
        private int type;
        private String typeId;
        /**
         * Read by both getDynamicContentType and getType.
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
        private String description;
        /**
         * The outer getters read only index 0 of imgList; later entries are kept but not read
         * there.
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
     * Post payload: id, content type, title and image list, all read through the outer postInfo
     * getters.
     */
    static public class PostInfoBean implements Serializable {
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
     * Image entry shared by the image lists of all four payloads; the outer getters read URL,
     * width and height from the first entry only.
     */
    static public class PostInfoImgBean implements Serializable {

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
    /**
     * Comment payload; its type backs getCommentContentType and its commentId backs
     * getCommentCommentId.
     */
    static public class CommentBean implements Serializable {
        private int id;
        private int commentId;
        private String targetId;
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
     * msgComment payload, shaped like CommentBean without the type field, read by the outer getMsg
     * getters.
     */
    static public class MsgCommentBean implements Serializable {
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
}
