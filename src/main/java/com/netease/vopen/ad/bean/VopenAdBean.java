/*
 * Holds an ad from the app's own ad slot: the kind of content a tap opens (commonType) and that
 * content's id or link (typeInfo).
 */
package com.netease.vopen.ad.bean;

/**
 * 自有广告位返回的广告：点击后跳转的内容类型(commonType)与内容id或链接(typeInfo)
 */
public class VopenAdBean {

    private int commonType;
    private String typeInfo;

    public int getCommonType() {
        return commonType;
    }

    public void setCommonType(int commonType) {
        this.commonType = commonType;
    }

    public String getTypeInfo() {
        return typeInfo;
    }

    public void setTypeInfo(String typeInfo) {
        this.typeInfo = typeInfo;
    }
}
