/*
 * Adapts image callbacks to a URL string: onResponse passes the image's url field to
 * onResponseText, or null when no image arrived.
 */
package com.netease.ad.callback;

import com.netease.ad.image.CachedImage;

/** 
 * {@link ResponseListener} 的又一个实现类, 以字符串形式回调图片地址
 * 
 */
public abstract class StringResponseListener implements ResponseListener
{
    /**
     * 回调函数
     * 
     * @param url 图片为空时为空
     */
    public abstract void onResponseText(String url);

    @Override
    public void onResponse(CachedImage image)
    {
        String url = null;
        if (image != null)
        {
            url = image.url;
        }
        onResponseText(url);
    }
}
