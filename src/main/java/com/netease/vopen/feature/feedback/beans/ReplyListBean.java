/*
 * Response carrying replies to the user's feedback; each ReplyBean holds the feedback id it
 * answers, the reply text and the reply time.
 */
package com.netease.vopen.feature.feedback.beans;

import java.util.List;

/**
 *  反馈回复列表
 */
public class ReplyListBean extends BaseFeedbackBean {

    public List<ReplyBean> fdReplyList;

    public class ReplyBean {
        /**
         * 反馈id
         */
        public int fid;
        /**
         * 内容
         */
        public String c;
        /**
         * 回复时间
         */
        public String t;
    }

}
