/*
 * Holds one "like" message in public fields and presents it through the IMessageList accessors
 * used by the message list. The nested beans hold the liked comment, the feed item (dynamics), the
 * post and the study note. Most accessors read one field, or the first image, from one of these
 * nested beans and return null or 0 when that bean or list is absent. getDynamicType turns the
 * numeric type code and the presence of the nested beans into a routing value. A GalaxyBean and
 * two EV timestamps are stored for outside callers and are not read anywhere else in the class.
 */
package com.netease.vopen.feature.mymessage.beans;

import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论点赞信息
 */
public class MsgVoteBean implements IMessageList, EVTimeTracker {

    /**
     * Returned unchanged by getMessageId.
     */
    public int id;           //消息id,唯一标识一条消息
    public String userId;    //点赞人的uuid
    public String userName;  //点赞人昵称
    public String headImg;   //点赞人头像
    /**
     * This code drives getDynamicType, and the value 48 is the only one for which getImageList
     * returns the note's images.
     */
    public int type;         //点赞对象内容类型 1-为评论点赞,2-圈子点赞 3-头条 4-课程 6－微课 7-原文（LiveReading） 14－课程点评列表 15－课程列表（5.0之前） 19-学习页计划 23-今日荐读 26-病例 29-文章荐读 32－运营文章 35-头条社区 36-发现更多 39-案例 42-悦读 43-悦读 44-共同学习小组 48-笔记 6-微课点赞
    public int isDel;        //成功为1，删除为0
    public int isRead;       //是否已读 1表示已读   0 表示未读
    /**
     * May be null; every getComment* accessor checks for that and falls back to null or 0.
     */
    public CommentBean comment;     //评论内容 没有评论则为空
    public DynamicsBean dynamics;
    public PostInfoBean postInfo;
    //点赞时间(long)
    public long likeTime;
    /**
     * Read only by getNoteId, getNoteSummary and getImageList, each of which guards against null.
     */
    public StudyNote studyNote;

    @Override
    public int getMessageId() {
        return id;
    }

    /**
     * Of the img list, the accessors read only the first element.
     */
    public static class CommentBean {

        public int id;  //评论id
        public int commentId; //评论回复id,如果该值等于0,则表示为对评论的评论，如果不为0，表示为对评论的回复
        public int type;//评论内容类型
        public String content;//评论内容
        public ArrayList<ImgBean> img;
        public String targetId;

    }

    /**
     * Shared by comments, feed items and posts; each of them uses only the first ImgBean in its
     * list.
     */
    public static class ImgBean {
        public String imgUrl;
        public int width;
        public int height;
    }

    /**
     * For a vote of type 6, getDynamicType returns this bean's own type field.
     */
    public static class DynamicsBean {

        public String id;  //动态id
        public int type;//头条/圈子类型:1-头条 2-圈子
        public String userId;  //动态的作者uuid
        public String typeId;
        public int contentType;//3-头条 4-课程 5-公开课 6－微课 7-LiveReading（原文）
        public String pageUrl; //他的普通视频和LiveReading页面传这个
        public String plid;  //课程视频专用
        public String content; //内容
        /**
         * This is a single string, passed out unchanged by getDynamicImgurls and getPic.
         */
        public String imgurls;   //聽吧没有图片,是null
        public String shareTitle; //分享标题
        public String shareImg;   //分享圖
        public String description;//头条的摘要
        /**
         * Only the first entry is used, through the getDynamicImgList* accessors.
         */
        public List<ImgBean> imgList;

    }

    public static class PostInfoBean {

        public int id;  //圈子id,即postId
        public int contentType;
        public String title;//标题
        public ArrayList<ImgBean> img;
    }

    /**
     * Fixed at 2 for every instance, so callers can tell vote entries apart from other
     * IMessageList kinds by this value.
     */
    @Override
    public int getCommentOrVoteData() {
        return 2;
    }

    /**
     * The getMsg* accessors from here down to getMsgCommentImgHeight return fixed defaults; the
     * liked comment is exposed through the getComment* accessors instead.
     */
    @Override
    public int getMsgId() {
        return 0;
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
    public String getMsgCommentTargetId() {
        return null;
    }

    @Override
    public int getMsgCommentId() {
        return 0;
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

    /**
     * Returns the like time, so votes sort and display by when the like happened.
     */
    @Override
    public long getCommentTime() {
        return likeTime;
    }

    @Override
    public int isRead() {
        return isRead;
    }

    @Override
    public int getMessageType() {
        return type;
    }

    /**
     * Always 0, because a vote carries no subscription id.
     */
    @Override
    public int getSubscribeid() {
        return 0;
    }

    @Override
    public int getCommentId() {
        if (comment != null) {
            return comment.id;
        }
        return 0;
    }

    @Override
    public int getCommentCommentId() {
        if (comment != null) {
            return comment.commentId;
        }
        return 0;
    }

    @Override
    public String getCommentTargetId() {
        if (comment != null) {
            return comment.targetId;
        }
        return null;
    }

    @Override
    public int getCommentContentType() {
        if (comment != null) {
            return comment.type;
        }
        return 0;
    }

    @Override
    public String getCommentContent() {
        if (comment != null) {
            return comment.content;
        }
        return null;
    }

    /**
     * Returns the URL only when comment, its img list and at least one entry all exist; an empty
     * list gives null.
     */
    @Override
    public String getCommentImgUrl() {
        if (comment != null && comment.img != null && comment.img.size() > 0) {
            return comment.img.get(0).imgUrl;
        }
        return null;
    }

    @Override
    public int getCommentImgWidth() {
        if (comment != null && comment.img != null && comment.img.size() > 0) {
            return comment.img.get(0).width;
        }
        return 0;
    }

    /**
     * The misspelled name stands as the interface declares it; it follows the same first-image
     * rule as getCommentImgUrl.
     */
    @Override
    public int getCommentImgHeigth() {
        if (comment != null && comment.img != null && comment.img.size() > 0) {
            return comment.img.get(0).height;
        }
        return 0;
    }

    @Override
    public String getDynamicDescription() {
        if (dynamics != null) {
            return dynamics.description;
        }
        return null;
    }

    @Override
    public String getDynamicId() {
        if (dynamics != null) {
            return dynamics.id;
        }
        return null;
    }

    @Override
    public String getDynamicUserId() {
        if (dynamics != null) {
            return dynamics.userId;
        }
        return null;
    }

    @Override
    public String getDynamicTypeId() {
        if (dynamics != null) {
            return dynamics.typeId;
        }
        return null;
    }

    /**
     * Example: type 11 with every nested bean null returns 104, and type 3 with every nested bean
     * null returns 103. Type 6 with dynamics.type 2 returns 2, type 48 with a note returns 48, and
     * type 1 with a comment falls to the default and returns 0.
     */
    @Override
    public int getDynamicType() {
        // This check runs before the switch, so an empty message never reaches the switch. Without
        // it, type 3 would give 102 rather than 103.
        if (comment == null && dynamics == null && postInfo == null && studyNote == null) {
            //comment、dynamics、postInfo、studyNote 均为空时只按消息类型区分
            if (type == 11 || type == 12) {
                return 104;
            } else {
                return 103;
            }
        }

        switch (type) {
            case 6:
                // Type 6 is the only case that reads a nested value. If dynamics is null while
                // some other nested bean is set, it returns 0.
                if (dynamics != null) {
                    return dynamics.type;
                }
                return 0;
            case 19:
            case 23:
            case 26:
            case 29:
            case 32:
            case 39:
            case 3:
            case 14:
            case 15:
            case 35:
            case 36:
            case 44:
                return 102;
            case 48:// 我的笔记（MY-NOTE）
                return 48;
            case 11:
            case 12:
                return 104;
            case 42:
            case 43:
                return 100;
            // Any code not listed, including 1 for a comment like, leaves the switch and returns
            // 0.
            default:
        }
        return 0;
    }

    @Override
    public int getDynamicContentType() {
        if (dynamics != null) {
            return dynamics.contentType;
        }
        return 0;
    }

    @Override
    public int getPostInfoId() {
        if (postInfo != null) {
            return postInfo.id;
        }
        return 0;
    }

    @Override
    public int getPostInfoContentType() {
        if (postInfo != null) {
            return postInfo.contentType;
        }
        return 0;
    }

    @Override
    public String getPostInfoTitle() {
        if (postInfo != null) {
            return postInfo.title;
        }
        return null;
    }

    @Override
    public String getPostInfoImgUrl() {
        if (postInfo != null && postInfo.img != null && postInfo.img.size() > 0) {
            return postInfo.img.get(0).imgUrl;
        }
        return null;
    }

    @Override
    public int getPostInfoImgWidth() {
        if (postInfo != null && postInfo.img != null && postInfo.img.size() > 0) {
            return postInfo.img.get(0).width;
        }
        return 0;
    }

    @Override
    public int getPostInfoImgHeight() {
        if (postInfo != null && postInfo.img != null && postInfo.img.size() > 0) {
            return postInfo.img.get(0).height;
        }
        return 0;
    }

    /**
     * Same value as getDynamicPlid, so it is null whenever dynamics is null.
     */
    @Override
    public String getPid() {
        return getDynamicPlid();
    }

    @Override
    public String getDynamicPlid() {
        if (dynamics != null) {
            return dynamics.plid;
        }
        return null;
    }

    @Override
    public String getDynamicPageUrl() {
        if (dynamics != null) {
            return dynamics.pageUrl;
        }
        return null;
    }

    @Override
    public String getDynamicContent() {
        if (dynamics != null) {
            return dynamics.content;
        }
        return null;
    }

    @Override
    public String getDynamicImgurls() {
        if (dynamics != null) {
            return dynamics.imgurls;
        }
        return null;
    }

    @Override
    public String getDynamicShareTitle() {
        if (dynamics != null) {
            return dynamics.shareTitle;
        }
        return null;
    }

    @Override
    public String getDynamicShareImg() {
        if (dynamics != null) {
            return dynamics.shareImg;
        }
        return null;
    }

    @Override
    public String getDynamicImgListUrl() {
        if (dynamics != null && dynamics.imgList != null && dynamics.imgList.size() > 0) {
            return dynamics.imgList.get(0).imgUrl;
        }
        return null;
    }

    @Override
    public int getDynamicImgListWidth() {
        if (dynamics != null && dynamics.imgList != null && dynamics.imgList.size() > 0) {
            return dynamics.imgList.get(0).width;
        }
        return 0;
    }

    @Override
    public int getDynamicImgListHeight() {
        if (dynamics != null && dynamics.imgList != null && dynamics.imgList.size() > 0) {
            return dynamics.imgList.get(0).height;
        }
        return 0;
    }

    /**
     * getType, getContentId, getUrl and getPic all delegate to dynamics accessors, so they share
     * those accessors' null and 0 fallbacks.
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
    public String getUrl() {
        return getDynamicPageUrl();
    }

    @Override
    public String getPic() {
        return getDynamicImgurls();
    }

    /**
     * A vote has no title, tag, keyword or column of its own, so these four accessors return null.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public String getKeyWord() {
        return null;
    }

    @Override
    public String getColumn() {
        return null;
    }

    @Override
    public long getNoteId() {
        if (studyNote != null) {
            return studyNote.id;
        }
        return 0;
    }

    /**
     * Unlike the other accessors, this one returns an empty string rather than null when there is
     * no note.
     */
    @Override
    public String getNoteSummary() {
        return studyNote != null ? studyNote.summary : "";
    }

    public static class StudyNote {
        public long id;
        public String summary;
        public ArrayList<String> imgList;
    }

    /**
     * Only stored by setBeanOuterGalaxy and returned by getBeanOuterGalaxy; nothing else in the
     * class reads it.
     */
    public GalaxyBean mGalaxyBean;
    @Override
    public void setBeanOuterGalaxy(GalaxyBean galaxyBean) {
        this.mGalaxyBean = galaxyBean;
    }

    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return mGalaxyBean;
    }

    /**
     * Both timestamps are plain fields written by the EVTimeTracker setters without any checks.
     */
    public long evBeginTime;
    public long evRefreshTime;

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
     * Returns the note's own list object, not a copy, so changes a caller makes are seen by this
     * bean. It is null for every type except 48, and also for type 48 when the note or its list is
     * missing.
     */
    @Override
    public List<String> getImageList() {
        if (type == 48 && studyNote != null) {
            return studyNote.imgList;
        }
        return null;
    }
}
