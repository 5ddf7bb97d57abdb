package com.netease.vopen.feature.signtask.request;

import com.netease.vopen.feature.signtask.bean.SignEntryInfo;

/**
 * 获取签到入口信息listener
 *
 */

public interface SignEntryListener {

    /** 签到入口信息加载成功 */
    public void onSignEntryLoaded(SignEntryInfo info);

    /** 签到入口信息加载失败 */
    public void onSignEntryFailed(int error, String errMsg);
}
