/*
 * Exposes one message in a list as flat getters, so callers read the message header and the fields
 * of its nested parts without reaching into those parts. The getters prefixed Msg, Comment,
 * Dynamic and PostInfo each read one such part, and implementations decide what to return when a
 * part is absent. Because it extends IActionBean, any message can also be passed wherever that
 * type is expected.
 */
package com.netease.vopen.mymessage.beans;

import com.netease.vopen.beans.IActionBean;

public interface IMessageList extends IActionBean{

    /**
     * Declared by IActionBean and kept apart from getMessageType, so an implementation may return
     * a different value here than the message's own type.
     */
    @Override
    public int getType();

    public int getMessageId();

    public String getHeadImage();

    public String getUserId();

    public String getUserName();

    public long getCommentTime();

    public int isRead();

    public int getMessageType();

    public int getMsgId();

    public int getMsgCommentId() ;

    public String getMsgCommentContent();

    public String getMsgCommentImgUrl();

    public int getMsgCommentImgWidth();

    public int getMsgCommentImgHeight();

    public int getCommentId();

    public int getCommentCommentId();

    public int getCommentContentType();

    public String getCommentContent();

    public String getCommentImgUrl();

    public int getCommentImgWidth();

    public int getCommentImgHeigth();

    public String getDynamicDescription();

    public String getDynamicId();

    public String getDynamicUserId();

    public String getDynamicTypeId();

    public int getDynamicType();

    public int getDynamicContentType();

    public String getDynamicPlid();

    public String getDynamicContent();

    public String getDynamicImgurls();

    public String getDynamicShareTitle();

    public String getDynamicShareImg();

    public String getDynamicImgListUrl();

    public int getDynamicImgListWidth();

    public int getDynamicImgListHeight();

    public int getPostInfoId();

    public int getPostInfoContentType();

    public String getPostInfoTitle();

    public String getPostInfoImgUrl();

    public int getPostInfoImgWidth();

    public int getPostInfoImgHeight();

    public String getDynamicPageUrl();

    public String getMsgCommentTargetId();

    public String getCommentTargetId();

    public int getCommentOrVoteData();

    /**
     * The getters from here on also come from IActionBean, and an implementation may return fixed
     * values for them.
     */
    @Override
    public int getSubscribeid();

    @Override
    public String getTag();

    @Override
    public String getPic();

    @Override
    public String getUrl();

    @Override
    public String getColumn();

    @Override
    public String getKeyWord();

    @Override
    public String getTitle();

    @Override
    public String getContentId();

    @Override
    public String getPid();
}
