/*
 * Builds the payload for uploading a client log and turns it into JSON with the shared Gson
 * instance. getLogBean fills the device, account and app fields and wraps the given content with a
 * header and the device info text. toJson serialises the whole bean and returns an empty string if
 * that fails.
 */
package com.netease.vopen.feature.feedback.beans;

import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.feedback.api.FeedbackApi;
import com.netease.vopen.feature.feedback.nos.NosModel;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.device.DeviceInfo;

/**
 * 客户端发送日志
 */
public class ClientLogBean {
    private static final String TAG = "ClientLogBean";
    public String passport;
    public String deviceId;
    public int platformType;
    public String appVersion;
    /**
     * Not set by getLogBean, so it stays null unless the caller fills it.
     */
    public String ip;
    /**
     * 用户自定义日志标识
     */
    public String clientId;
    /**
     * 日志内容（由客户端赋值）
     */
    public String logContent;
    /**
     * 日志上传方式
     */
    public int uploadType;
    /**
     * 用来上传日志使用的接口类型
     */
    public String contentType;
    /**
     * 日志图片在服务器上的地址
     */
    public String logImgUrl;

    /**
     * 日志地址
     */
    public String url;
    /**
     * 手机型号
     */
    public String mobileVersion;
    /**
     * 手机系统版本
     */
    public String mobileSystemVersion;
    /**
     * 生产厂商
     */
    public String producer;
    /**
     * 当前用户所在城市
     */
    public String cityDetail;

    /**
     * Any exception from the lookups is caught and printed. The bean is still returned, with the
     * fields set before the failure filled in and the rest left at their defaults.
     */
    public static ClientLogBean getLogBean(String content, String logUrl, String logClientId) {
        ClientLogBean bean = new ClientLogBean();
        try {
            bean.logContent = "";
            bean.url = logUrl;
            bean.platformType = 3;// 固定为3
            bean.uploadType = 2;
            bean.contentType = "";
            bean.deviceId = DeviceInfo.getDeviceIdFromGalaxy();
            bean.clientId = logClientId;
            // Without a login, the passport is the fixed value NoLoginUser rather than null.
            if (LoginHelper.isLogin()) {
                bean.passport = LoginUserInfo.getPassport();
            } else {
                bean.passport = "NoLoginUser";
            }
            // Replaces the empty string set at the start; if a lookup above throws, logContent
            // stays empty.
            bean.logContent = "日志内容：" + "\n" + content + "\n" +
                    NosModel.getDeviceInfo();
            bean.appVersion = "9.11.4";
            bean.mobileVersion = android.os.Build.MODEL;
            bean.mobileSystemVersion = android.os.Build.VERSION.RELEASE;
            bean.producer = android.os.Build.BRAND + ", " + android.os.Build.MANUFACTURER;
            bean.cityDetail = AppCache.getAdCity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public String toJson() {
        try {
            String json = GsonHolder.getGson().toJson(this);
            FeedbackApi.logDebug(TAG, "json : " + json);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
