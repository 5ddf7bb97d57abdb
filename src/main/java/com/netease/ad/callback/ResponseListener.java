package com.netease.ad.callback;

import com.netease.ad.image.CachedImage;

/** 
 * 图片请求的回调函数接口
 * 
 */
public interface ResponseListener
{
    /** 
     * 接收图片请求的回调函数
     * 
     * @param image 图片, 可能为空
     */
    public void onResponse(CachedImage image);
}
