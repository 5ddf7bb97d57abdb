/*
 * Builds the payload for replying to an existing feedback item, whose id is sent as pid, and
 * serialises it with the shared Gson instance; toJson returns an empty string on failure.
 */
package com.netease.vopen.feature.feedback.beans;

import com.netease.vopen.feature.feedback.api.FeedbackApi;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.GsonHolder;

/**
 * 用户，反馈回复实体类
 */

public class UserReplyBean {

    private static final String TAG = "UserReplyBean";

    //    回复字段
    public int feedbackType;// 反馈类型
    public int platformType = 3;// 平台类型
    public String feedbackImg;//  反馈图片
    public String content; //反馈内容
    public String appVersion; //App版本
    public String passport;// 登录状态下为登陆id,未登录状态传值为NoLoginUser
    public int pid;//        反馈id

    public static UserReplyBean getUserReplyBean(int replyId, String replyContent) {
        UserReplyBean bean = new UserReplyBean();
        try {
            bean.pid = replyId;
            if (LoginHelper.isLogin()) {
                bean.passport = LoginUserInfo.getPassport();
            } else {
                // Without a login, the passport is the fixed value NoLoginUser.
                bean.passport = "NoLoginUser";
            }
            // Replies use feedback type 3, while new feedback built by UserFeedbackBean uses 1.
            bean.feedbackType = 3; // 固定为3
            // The field initialiser already sets 3, so this line only repeats that value.
            bean.platformType = 3;// 固定为3
            bean.content = replyContent;
            bean.appVersion = "9.11.4";
            // Replies carry no image, sent as an empty string rather than null.
            bean.feedbackImg = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public String toJson() {
        try {
            String json = GsonHolder.getGson().toJson(this);
            FeedbackApi.logDebug(TAG, TAG + ": " + json);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
