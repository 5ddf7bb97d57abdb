/*
 * Limits on how many images or videos may be picked, and the codes for the current pick type that
 * MediaCache stores.
 */
package com.netease.vopen.publish.media.utils;

public class MediaConfig {
    public static final int MAX_IMAGE_SELECTED_NUMBER =9;
    public static final int MAX_VIDEO_SELECTED_NUMBER =1;

    public static final int SELECT_TYPE_NONE = 1;//未选择多媒体文件
    public static final int SELECT_TYPE_IMAGE = 2;//已选择图片文件
    public static final int SELECT_TYPE_VEDIO = 3;//已选择视频文件

}
