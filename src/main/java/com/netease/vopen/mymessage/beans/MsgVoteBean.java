/*
 * Holds one like notification as parsed fields plus optional attached post, comment and moment
 * objects, and exposes them through the IMessageList getters so list code can read a like the same
 * way as other message kinds. Getters that reach into an attachment return 0 or null when that
 * attachment is absent. Image getters read only the first element of a list, and return 0 or null
 * when the list is null or empty. getDynamicType derives a display category from the message type
 * and from whether any attachment exists.
 */
package com.netease.vopen.mymessage.beans;

import com.netease.vopen.util.galaxy.EVTrackable;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞通知
 */
public class MsgVoteBean implements IMessageList, EVTrackable {

    public String headImg;
    public String userName;
    public String userId;
    /**
     * When the like happened; getCommentTime returns this value, so code that reads comment times
     * from IMessageList gets the like time here.
     */
    public long likeTime;
    public int id;
    public int type;
    /**
     * Both flags are stored as int; isRead() passes the value through unchanged without turning it
     * into a boolean.
     */
    public int isDel;
    public int isRead;
    /**
     * Each of these three attachments may be null. getDynamicType checks whether at least one of
     * them is present before it looks at the message type.
     */
    public PostInfoBean postInfo;
    public CommentBean comment;
    public DynamicsBean dynamics;

    /**
     * Exposure timing that is written and read only through the EVTrackable setters and getters at
     * the end; this class adds no logic to either value.
     */
    public long evBeginTime;
    public long evRefreshTime;

    public static class PostInfoBean{

        public int id;
        public String title;
        public int contentType;
        /**
         * Only element 0 of this list is read, by the getPostInfoImg* getters.
         */
        public ArrayList<ImgBean> img;
    }

    public static class CommentBean {

        public int id;
        public int commentId;
        public String targetId;
        public int type;
        public String content;
        public ArrayList<ImgBean> img;
    }

    public static class DynamicsBean {

        public String userId;
        public String typeId;
        public int type;
        public String id;
        public String content;
        public String description;
        public int contentType;
        public String pageUrl;
        /**
         * A single string returned by getPic and getDynamicImgurls, kept apart from imgList, whose
         * first entry feeds the getDynamicImgList* getters.
         */
        public String imgurls;
        public String plid;
        public String shareTitle;
        public String shareImg;
        public List<ImgBean> imgList;
    }

    public static class ImgBean {

        public String imgUrl;
        public int width;
        public int height;
    }

    @Override
    public int getMessageType() {
        // Returns the raw type field, which is the same value getDynamicType switches on.
        return type;
    }

    @Override
    public int isRead() {
        return isRead;
    }

    /**
     * The message-comment getters here (ids, target id, content and image) return a fixed 0 or
     * null and read no field.
     */
    @Override
    public int getMsgId() {
        return 0;
    }

    @Override
    public int getMsgCommentId() {
        return 0;
    }

    @Override
    public String getMsgCommentTargetId() {
        return null;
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
        return comment != null ? comment.targetId : null;
    }

    @Override
    public int getCommentContentType() {
        return comment != null ? comment.type : 0;
    }

    @Override
    public String getCommentContent() {
        return comment != null ? comment.content : null;
    }

    @Override
    public String getDynamicDescription() {
        return dynamics != null ? dynamics.description : null;
    }

    @Override
    public String getDynamicId() {
        return dynamics != null ? dynamics.id : null;
    }

    @Override
    public int getSubscribeid() {
        return 0;
    }

    /**
     * These generic getters map onto the moment attachment: type is its contentType, content id
     * its typeId, pid its plid, url its pageUrl and pic its imgurls. All of them therefore return
     * 0 or null when dynamics is null.
     */
    @Override
    public int getType() {
        return getDynamicContentType();
    }

    @Override
    public String getContentId() {
        return getDynamicTypeId();
    }

    @Override
    public String getPid() {
        return getDynamicPlid();
    }

    @Override
    public String getUrl() {
        return getDynamicPageUrl();
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public String getPic() {
        return getDynamicImgurls();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getColumn() {
        return null;
    }

    @Override
    public String getKeyWord() {
        return null;
    }

    @Override
    public String getDynamicUserId() {
        return dynamics != null ? dynamics.userId:null;
    }

    @Override
    public String getDynamicTypeId() {
        return dynamics != null ? dynamics.typeId:null;
    }

    /**
     * Worked cases: type 6 with a moment whose type is 8 returns 8; type 6 with only a comment
     * attached returns 0; type 14 with any attachment returns 102; type 11 returns 104 whether or
     * not anything is attached; type 3 with nothing attached falls through to 103.
     */
    @Override
    public int getDynamicType() {
        // The first switch applies only when at least one attachment is present, and any type it
        // does not list returns 0. With no attachment, every type other than 11 and 12 returns
        // 103.
        if (comment != null || dynamics!= null || postInfo != null) {
            switch (type){
                case 6:
                    // This is the only case that passes through a value from the payload; every
                    // other case returns a fixed code.
                    return dynamics != null ? dynamics.type : 0;

                case 11:
                case 12:
                    return 104;

                case 42:
                case 43:
                    return 100;

                case 3 :
                case 14 :
                case 15 :
                case 19 :
                case  23 :
                case  26 :
                case  29 :
                case  32 :
                case  35 :
                case  36 :
                case  39 :
                case  44:
                    return 102;

                default:
                    return 0;
            }
        }

        // without any attached content only types 11 and 12 keep their own type
        switch (type){
            case 11:
            case 12:
                return 104;

            default:

                break;
        }


        return 103;
    }

    @Override
    public int getDynamicContentType() {
        return dynamics != null ? dynamics.contentType : 0;
    }

    @Override
    public String getDynamicPageUrl() {
        return dynamics != null ? dynamics.pageUrl : null;
    }

    @Override
    public String getDynamicPlid() {
        return dynamics != null ? dynamics.plid : null;
    }

    @Override
    public String getDynamicContent() {
        return dynamics != null ? dynamics.content : null;
    }

    @Override
    public String getDynamicImgurls() {
        return dynamics != null ? dynamics.imgurls : null;
    }

    @Override
    public String getDynamicShareTitle() {
        return dynamics != null ? dynamics.shareTitle : null;
    }

    @Override
    public String getDynamicShareImg() {
        return dynamics != null ? dynamics.shareImg : null;
    }

    @Override
    public String getDynamicImgListUrl() {
        // Each image getter checks for null and then for a non-empty list before calling get(0),
        // so an empty list gives null or 0 instead of an IndexOutOfBoundsException.
        return dynamics != null && dynamics.imgList != null && dynamics.imgList.size() > 0 ? dynamics.imgList.get(0).imgUrl : null;
    }

    @Override
    public int getDynamicImgListWidth() {
        return dynamics != null && dynamics.imgList != null && dynamics.imgList.size() > 0 ? dynamics.imgList.get(0).width : 0;
    }

    @Override
    public int getDynamicImgListHeight() {
        return dynamics != null && dynamics.imgList != null && dynamics.imgList.size() > 0 ? dynamics.imgList.get(0).height : 0;
    }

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
        return postInfo != null ? postInfo.title : null;
    }

    @Override
    public String getPostInfoImgUrl() {
        return postInfo != null && postInfo.img != null && postInfo.img.size() > 0 ? postInfo.img.get(0).imgUrl : null;
    }

    @Override
    public int getPostInfoImgWidth() {
        return postInfo != null && postInfo.img != null && postInfo.img.size() > 0 ? postInfo.img.get(0).width : 0;
    }

    @Override
    public int getPostInfoImgHeight() {
        return postInfo != null && postInfo.img != null && postInfo.img.size() > 0 ? postInfo.img.get(0).height : 0;
    }

    @Override
    public String getHeadImage() {
        return headImg;
    }

    @Override
    public String getUserId() {
        return userId;
    }


    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public long getCommentTime() {
        return likeTime;
    }

    @Override
    public int getMessageId() {
        return id;
    }

    @Override
    public int getCommentOrVoteData() {
        // Fixed at 2 for every instance of this class, whatever its field values.
        return 2;
    }



    @Override
    public String getCommentImgUrl() {
        return comment != null && comment.img != null && comment.img.size() > 0 ? comment.img.get(0).imgUrl : null;
    }

    @Override
    public int getCommentImgWidth() {
        return comment != null && comment.img != null && comment.img.size() > 0 ? comment.img.get(0).width : 0;
    }

    @Override
    public int getCommentImgHeigth() {
        return comment != null && comment.img != null && comment.img.size() > 0 ? comment.img.get(0).height : 0;
    }

    @Override
    public String getMsgCommentContent() {
        return null;
    }

    @Override
    public String getMsgCommentImgUrl() {
        return null;
    }

    @Override
    public int getMsgCommentImgWidth() {
        return 0;
    }

    @Override
    public int getMsgCommentImgHeight() {
        return 0;
    }

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    @Override
    public long getEVRefreshTime() {
        return evRefreshTime;
    }

    /**
     * The setters store the value unchanged, and 0 gets no special handling here.
     */
    @Override
    public void setEVBeginTime(long time) {
        evBeginTime = time;
    }

    @Override
    public void setEVRefreshTime(long time) {
        evRefreshTime = time;
    }

}
