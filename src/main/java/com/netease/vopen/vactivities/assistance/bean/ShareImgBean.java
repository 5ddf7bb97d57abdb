/*
 * Data holder for a share-image request: the target channel, which can be compared with the two
 * channel constants, plus image, QR code, user and callback strings.
 */
package com.netease.vopen.vactivities.assistance.bean;

public class ShareImgBean {
    public static final String CHANNEL_WECHAT_FRIEND = "wechat_friend";
    public static final String CHANNEL_WECHAT_CRICLE = "wechat_cricle";


    public String shareChannle;
    public String bgImgUrl;
    public String qrCodeContent;
    public String avatarUrl;
    public String nickName;
    public String baseImg;
    public String callback;

    /**
     * Leaves out avatarUrl and nickName; null fields print as null.
     */
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("shareChannle: " + shareChannle)
                .append(" bgImgUrl: " + bgImgUrl)
                .append(" qrCodeContent: " + qrCodeContent)
                .append(" baseImg: " + baseImg)
                .append(" callback: " + callback);
        return stringBuffer.toString();
    }
}
