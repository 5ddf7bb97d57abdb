/*
 * Callback that receives the converted ad items with their ad type, or an ad type with an error
 * code and message on failure.
 */
package com.netease.vopen.ad.callback;

import com.netease.vopen.ad.bean.AdItemBean;

import java.util.List;

public interface AdLoadListener {

    void onLoadSuccess(List<AdItemBean> adData,int type);

    void onLoadError(int adType, int errorCode, String msg);
}
