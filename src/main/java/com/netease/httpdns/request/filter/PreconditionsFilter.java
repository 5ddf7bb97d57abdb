/*
 * Gates the whole domain batch on SDK state. If the SDK is not started, the server request tracked
 * by HttpDnsRequestManager has not succeeded, the network is weak, or HTTP DNS is frozen, it
 * returns null; otherwise the batch passes on unchanged.
 */
package com.netease.httpdns.request.filter;

import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.http.FreezeManager;
import com.netease.httpdns.request.HttpDnsRequestManager;
import com.netease.httpdns.request.filter.chainhandler.IChainHandler;
import com.netease.httpdns.util.NetworkUtil;
import com.netease.httpdns.util.SdkLogHolder;

import java.util.List;

public class PreconditionsFilter implements IDomainFilterHandler {

    @Override
    public List<String> handler(IChainHandler.Chain<List<String>, List<String>> chain) throws Exception {
        // Checks run in this order and the first failing one decides the result; each logs its
        // reason only when logging is enabled.
        if (!HttpDnsService.getInstance().isSDKStart()) {
            if (SdkLogHolder.LOG.isEnabled()) {
                SdkLogHolder.LOG.debug("[HttpDnsService]handlerMultiHttpDNS, sdk还未初始化。");
            }
            // Returning null skips every later handler, and the caller of the chain receives null
            // rather than an empty list.
            return null;
        }
        if (!HttpDnsRequestManager.getInstance().isServerRequestSuccess()) {
            if (SdkLogHolder.LOG.isEnabled()) {
                SdkLogHolder.LOG.debug("[PreconditionsFilter]handler, /s 未成功。");
            }
            return null;
        }
        if (NetworkUtil.isWeakNetwork()) {
            if (SdkLogHolder.LOG.isEnabled()) {
                SdkLogHolder.LOG.debug("[PreconditionsFilter]handler, 当前处于弱网。");
            }
            return null;
        }
        if (FreezeManager.getInstance().isHttpDnsFrozen()) {
            if (SdkLogHolder.LOG.isEnabled()) {
                SdkLogHolder.LOG.debug("[PreconditionsFilter]handler, 当前处于冻结状态。");
            }
            return null;
        }
        // 校验通过
        return chain.proceed(chain.handlerObj());
    }

    @Override
    public void release(List<String> list) throws Exception {

    }
}
