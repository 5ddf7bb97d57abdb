/*
 * Response to sending feedback: the base code and message plus an int item; ItemBean describes one
 * reply entry.
 */
package com.netease.vopen.feature.feedback.beans;

/**
 * 反馈回复结果
 */
public class FeedBackReplyBean extends BaseFeedbackBean{

    public int item;

    public static class ItemBean {
        /**
         * id
         */
        public int id;
        /**
         * 回复的内容
         */
        public String autoReplyMsg;
        /**
         * 回复的时间
         */
        public String replyTime;
    }

}
