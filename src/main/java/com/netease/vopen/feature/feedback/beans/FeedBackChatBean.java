/*
 * Models one message in the feedback conversation: the user's feedback, the user's reply, or a
 * reply from the server, together with its send status and time. Setters return the bean so calls
 * can be chained. toChatBean and toRecord copy the same six fields between the bean and the
 * FeedbackRecordDao record, so a bean stored with toRecord and read back with toChatBean keeps its
 * values.
 */
package com.netease.vopen.feature.feedback.beans;

import com.netease.vopen.db.feedback.FeedbackRecordDao;
import com.netease.vopen.net.GsonHolder;

/**
 * 客户端反馈作为消息，传递列表
 * 也由此处处理回复的bean对象
 */
public class FeedBackChatBean {

    /**
     * 客户端反馈
     */
    public static final int FEEDBACK_TYPE_CLIENT = 1;
    /**
     * 客户端回复
     */
    public static final int FEEDBACK_TYPE_CLIENT_REPLY = 2;
    /**
     * 后台反馈
     */
    public static final int FEEDBACK_TYPE_SERVER = 3;


    /**
     * Values for mFeedBackStatus; the field's default of -1 means neither has been set.
     */
    public static final int FEEDBACK_SEND_STATUS_SUC = 1;
    public static final int FEEDBACK_SEND_STATUS_FAIL = 2;



    /**
     * The -1 defaults on type and status mark a bean that has not been given them yet; the ids and
     * the time start at 0.
     */
    public int mFeedBackId = 0;
    /**
     * 反馈类型：
     * 1 客户端反馈，
     * 2 客户端回复 ，
     * 3 后台反馈。
     */
    public int mFeedBackType = -1;
    /**
     * 回复时，反馈id
     */
    @Deprecated
    public int mFeedBackReplyId = 0;
    /**
     * 反馈内容
     */
    public String mFeedBackContent = "";
    /**
     * 反馈状态：
     * 1 成功，
     * 2 失败
     */
    public int mFeedBackStatus = -1;
    /**
     * 发送时间
     */
    public long mFeedBackTime = 0;


    public int getFeedBackId() {
        return mFeedBackId;
    }

    public FeedBackChatBean setFeedBackId(int feedbackId) {
        this.mFeedBackId = feedbackId;
        return this;
    }

    public int getFeedBackType() {
        return mFeedBackType;
    }

    @Deprecated
    public int getFeedBackReplyId() {
        return mFeedBackReplyId;
    }

    @Deprecated
    public FeedBackChatBean setFeedBackReplyId(int mFeedBackReplyId) {
        this.mFeedBackReplyId = mFeedBackReplyId;
        return this;
    }

    public FeedBackChatBean setFeedBackType(int mFeedBackType) {
        this.mFeedBackType = mFeedBackType;
        return this;
    }

    public int getFeedBackStatus() {
        return mFeedBackStatus;
    }

    public FeedBackChatBean setFeedBackStatus(int mFeedBackStatus) {
        this.mFeedBackStatus = mFeedBackStatus;
        return this;
    }

    public String getFeedBackContent() {
        return mFeedBackContent;
    }

    public FeedBackChatBean setFeedBackContent(String mFeedBackContent) {
        this.mFeedBackContent = mFeedBackContent;
        return this;
    }

    public long getFeedBackTime() {
        return mFeedBackTime;
    }

    public FeedBackChatBean setFeedBackTime(long mFeedBackTime) {
        this.mFeedBackTime = mFeedBackTime;
        return this;
    }


    /**
     * 由数据库实体转化成聊天bean，
     * 不改变原数据实体bean
     *
     * @return 转化后用于显示的实体对象，record 为空时返回 null
     */
    public FeedBackChatBean toChatBean(FeedbackRecordDao.FeedbackRecord record) {
        // Fills this bean in place and returns it rather than a new object, so calling it on a
        // shared bean changes that bean for every holder.
        if(record == null){
            return null;
        }
        mFeedBackId = record.feedbackId;
        mFeedBackType = record.feedbackType;
        // The deprecated reply id is still copied in both directions, keeping it in step with the
        // record.
        mFeedBackReplyId = record.feedbackReplyId;
        mFeedBackContent = record.content;
        mFeedBackStatus = record.status;
        mFeedBackTime = record.time;
        return this;
    }


    /**
     * 转化成数据库实体
     */
    public FeedbackRecordDao.FeedbackRecord toRecord() {
        // Always builds a new record, so changing the record later does not touch this bean.
        FeedbackRecordDao.FeedbackRecord record = new FeedbackRecordDao.FeedbackRecord();
        record.feedbackId = mFeedBackId;
        record.feedbackType = mFeedBackType;
        record.feedbackReplyId = mFeedBackReplyId;
        record.content = mFeedBackContent;
        record.status = mFeedBackStatus;
        record.time = mFeedBackTime;
        return record;
    }



    @Override
    public String toString() {
        // Serialises every field, so the output shows the raw numeric type and status codes.
        return "ChatBean Json = " + GsonHolder.getGson().toJson(this);
    }
}
