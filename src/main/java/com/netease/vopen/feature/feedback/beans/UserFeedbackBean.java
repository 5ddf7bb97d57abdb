/*
 * Builds the payload for submitting new feedback and serialises it with the shared Gson instance.
 * getUserFeedbackBean fills account, device, app and location fields around the given content. It
 * links the submission to an uploaded log through logClientId and to a home-page tag through
 * tagCode. toJson returns an empty string if serialisation fails.
 */
package com.netease.vopen.feature.feedback.beans;

import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.feedback.api.FeedbackApi;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.channel.ChannelUtil;
import com.netease.vopen.util.galaxy.event.GalaxyEventSender;

public class UserFeedbackBean {


    private static final String TAG = "UserFeedbackBean";

    public String passport; //           登录状态下为登录id,未登录状态为NoLoginUser
    public int feedbackType;  //       反馈类型
    public int platformType;  //       平台类型
    public String feedbackImg; //       反馈图片
    public String content; //           反馈内容
    public String appVersion; //        App版本
    public String channel; //          app渠道号
    public String mobileSystemVersion;//手机系统版本
    public String producer;           //生产厂商
    public String mobileVersion;      //手机型号
    public String cityDetail;         //当前用户所在城市
    public String deviceId;           //设备id
    // 设备id加时间戳，作为唯一标识
    public String clientId;

    /**
     * 客户端上次上传的日志id
     */
    public String logClientId;
    /**
     * 意见反馈首页标签code
     */
    public String tagCode;
    /**
     * 插件信息
     */
    public String halleyConfigInfo;

    /**
     * Exceptions from any lookup are caught and printed, so a bean with the fields set before the
     * failure is still returned.
     */
    public static UserFeedbackBean getUserFeedbackBean(String feedbackContent, String clintId, String tagCode) {
        UserFeedbackBean bean = new UserFeedbackBean();
        try {
            if (LoginHelper.isLogin()) {
                bean.passport = LoginUserInfo.getPassport();
            } else {
                bean.passport = "NoLoginUser";
            }
            bean.feedbackType = 1; // 固定为1
            bean.platformType = 3;// 固定为3
            bean.content = feedbackContent;
            bean.appVersion = "9.11.4";
            bean.mobileVersion = android.os.Build.MODEL;
            bean.mobileSystemVersion = android.os.Build.VERSION.RELEASE;
            bean.producer = android.os.Build.BRAND + ", " + android.os.Build.MANUFACTURER;
            bean.cityDetail = AppCache.getAdCity();
            // Uses the fallback id only when the device id is null or empty; the device id is
            // looked up twice, once to test it and once to use it.
            bean.deviceId = TextUtils.isEmpty(GalaxyEventSender.getDeviceId(VopenApplicationLike.context()))
                    ? GalaxyEventSender.getFallbackId()
                    : GalaxyEventSender.getDeviceId(VopenApplicationLike.context());
            // Appends the current time in milliseconds, so device dev1 at 12345 ms gives
            // dev1_12345. Two calls within the same millisecond give the same id.
            bean.clientId = bean.deviceId + "_" + System.currentTimeMillis();
            bean.channel = ChannelUtil.getChannel(VopenApplicationLike.context());
            bean.logClientId = clintId;
            bean.tagCode = tagCode;
            // Always sent as an empty string.
            bean.halleyConfigInfo = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public String toJson() {
        try {
            String json = GsonHolder.getGson().toJson(this);
            FeedbackApi.logDebug(TAG, TAG + ": Json" + " = " + json);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
