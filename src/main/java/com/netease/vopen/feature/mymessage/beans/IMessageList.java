/*
 * Declares the flat, getter-only view of one message entry that MessageCommentListBean implements.
 * It covers header values (id, type, sender, time, read flag), then getters named after the
 * msgComment, comment, dynamics and postInfo payloads and the note fields, then IActionBean
 * getters declared again. Callers read nested payload data through these single-value getters
 * instead of through the payload objects.
 */
package com.netease.vopen.feature.mymessage.beans;

import com.netease.vopen.beans.IActionBean;

import java.util.List;

public interface IMessageList extends IActionBean {

	public int getMessageId();

	public int getMessageType();

	public String getUserId();

	public String getHeadImage();

	public String getUserName();

	public long getCommentTime();

	/**
	 * Returns the read flag as an int, not a boolean; MessageCommentListBean hands back its stored
	 * isRead value unchanged, so callers compare numeric codes.
	 */
	public int isRead();


	public int getMsgId();

	public int getMsgCommentId();

	public String getMsgCommentTargetId();

	public String getMsgCommentContent();

	public String getMsgCommentImgUrl();

	public int getMsgCommentImgWidth();

	public int getMsgCommentImgHeight();

	public int getCommentId();

	public int getCommentCommentId();

	public int getCommentContentType();

	public String getCommentTargetId();

	public String getCommentContent();

	public String getCommentImgUrl();

	public int getCommentImgWidth();

	public int getCommentImgHeigth();

	public int getCommentOrVoteData();

	public String getDynamicDescription();//动态描述

	public String getDynamicId();//动态 ID

	public String getDynamicUserId();//动态用户 ID

	public int getDynamicType();

	public String getDynamicTypeId();

	public int getDynamicContentType();//动态类型

	public String getDynamicPageUrl();

	public String getDynamicPlid();

	public String getDynamicContent();

	public String getDynamicImgurls();

	public String getDynamicShareTitle();

	public String getDynamicShareImg();

	public String getDynamicImgListUrl();

	public int getDynamicImgListWidth();

	public int getDynamicImgListHeight();
;
	public int getPostInfoId();

	public int getPostInfoContentType();

	public String getPostInfoTitle();

	public String getPostInfoImgUrl();

	public int getPostInfoImgWidth();

	public int getPostInfoImgHeight();

	public long getNoteId();//笔记集合

	public String getNoteSummary();//简介

	public List<String> getImageList();

	/**
	 * The IActionBean getters below let each message entry go to code that takes an IActionBean;
	 * MessageCommentListBean answers them from its dynamics payload or with fixed values.
	 */
	@Override
	public String getColumn();

	@Override
	public String getContentId();

	@Override
	public String getKeyWord();

	@Override
	public String getPic();

	@Override
	public String getPid();

	@Override
	public int getSubscribeid();

	@Override
	public String getTag();

	@Override
	public String getTitle();

	@Override
	public int getType();

	@Override
	public String getUrl();


}
