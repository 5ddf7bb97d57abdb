/*
 * Abstract entry of a function area; each subclass supplies type, link, image, title and a hot
 * marker with its image.
 */
package com.netease.vopen.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 公共bean
 */

public abstract class FunctionAreaBean {

    /**
     * Source-only annotation for int values meant to be one of the constants below; it leaves
     * nothing at runtime, so no check happens then.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FunctionType {

        // 精选
        int JINGXUAN_MENU = 1;
        // 订阅
        int SUBSCRIBE = 2;
        // 音乐
        int MUSIC = 3;
        // 学习报告
        int LEARING_REPORT = 4;
        // h5链接
        int H5_URL = 5;
        // open fm
        int OPEN_FM = 6;
    }

    public abstract @FunctionType
    int getType();

    public abstract String getLink();

    public abstract String getImageUrl();

    public abstract String getTitle();

    public abstract boolean isHot();

    public abstract String getHotImage();
}
