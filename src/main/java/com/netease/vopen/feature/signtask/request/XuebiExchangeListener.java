/*
 * Receives the exchange list for a bonus id, or the error code and message when loading fails.
 */
package com.netease.vopen.feature.signtask.request;

import com.netease.vopen.feature.signtask.bean.XuebiExchangeBean;

import java.util.List;

/**
 * 学币兑换列表请求接口
 *
 */

public interface XuebiExchangeListener {

    public void onExchangeListLoaded(List<XuebiExchangeBean> list);

    public void onExchangeListFailed(int errCode, String errMsg);

}
