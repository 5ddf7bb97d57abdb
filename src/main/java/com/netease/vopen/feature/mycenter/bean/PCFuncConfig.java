/*
 * Defines the integer codes carried in PCFuncBean.type, plus a built-in JSON array of default
 * function entries in the same shape as the icon-list response.
 */
package com.netease.vopen.feature.mycenter.bean;

public class PCFuncConfig {
    public static final int PC_FUNC_DOWNLOAD = 1; //离线缓存
    public static final int PC_FUNC_COLLECTION = 2;  //我的收藏
    public static final int PC_FUNC_HISTORY = 3; //历史
    public static final int PC_FUNC_FOLLOW = 4; //订阅
    public static final int PC_FUNC_PURCHASE = 5; //已购
    public static final int PC_FUNC_WALLET = 6; //我的钱包
    public static final int PC_FUNC_COUPON = 7; //优惠券
    /**
     * Unlike the other codes, the default entry with this type carries a link in targetInfo and
     * sets needLogin to 1.
     */
    public static final int PC_FUNC_H5 = 8;
    public static final int PC_FUNC_CERT = 9;  //获奖证书

    /**
     * A JSON array of six objects that parses as a List of PCFuncBean. The entries come in the
     * order 3, 1, 6, 8, 7, 9, and codes 2, 4 and 5 do not appear. Only the type-8 entry sets
     * needLogin. In the others the key is absent, so the int field stays at its default of 0 after
     * parsing.
     */
    public static final String DEFAULT_FUNC = "[\n" +
            "{\n" +
            "\"name\": \"历史\",\n" +
            "\"icon\": \"asset://android_asset/icon/pc_icon_history.png\",\n" +
            "\"type\": 3,\n" +
            "\"targetInfo\": null\n" +
            "},\n" +
            "{\n" +
            "\"name\": \"视频缓存\",\n" +
            "\"icon\": \"asset://android_asset/icon/pc_icon_download.png\",\n" +
            "\"type\": 1,\n" +
            "\"targetInfo\": null\n" +
            "},\n" +
            "{\n" +
            "\"name\": \"钱包\",\n" +
            "\"icon\": \"asset://android_asset/icon/pc_icon_wallet.png\",\n" +
            "\"type\": 6,\n" +
            "\"targetInfo\": null\n" +
            "},\n" +
            "{\n" +
            "\"name\": \"学币\",\n" +
            "\"icon\": \"asset://android_asset/icon/pc_icon_coin.png\",\n" +
            "\"type\": 8,\n" +
            "\"needLogin\": 1,\n" +
            "\"targetInfo\": \"https://testvip.example/mobile/studycoindetail\"\n" +
            "},\n" +
            "{\n" +
            "\"name\": \"优惠券\",\n" +
            "\"icon\": \"asset://android_asset/icon/pc_icon_coupon.png\",\n" +
            "\"type\": 7,\n" +
            "\"targetInfo\": null\n" +
            "},\n" +
            "{\n" +
            "\"name\": \"证书\",\n" +
            "\"icon\": \"asset://android_asset/icon/pc_icon_cert.png\",\n" +
            "\"type\": 9,\n" +
            "\"targetInfo\": null\n" +
            "}\n" +
            "]";
}
