package com.netease.ad.callback;

import com.netease.ad.AdController;

/**
 * 广告更新通知接口函数
 * 
 */
public interface AdUpdateListener
{
    /**
     * 广告更新通知回调
     * 
     * @param ac 广告控制器
     */
    public abstract void onAdUpdate(AdController ac);
}
