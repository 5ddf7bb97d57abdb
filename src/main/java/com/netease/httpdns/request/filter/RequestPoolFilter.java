/*
 * Stops the same domain from being requested by overlapping lookups. A domain already in the pool
 * is dropped unless its entry is at least 12 seconds old, and release takes domains out of the
 * pool once their request ends. Unlike the other filters, handler returns its result directly
 * instead of calling chain.proceed.
 */
package com.netease.httpdns.request.filter;

import com.netease.httpdns.request.filter.chainhandler.IChainHandler;
import com.netease.httpdns.util.CollectionUtil;
import com.netease.httpdns.util.SdkLogHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestPoolFilter implements IDomainFilterHandler {

    // 缓存最长时间，默认12s
    private static final long MAX_CACHE_TIME = 12 * 1000;

    // 正在请求域名从结果池，客户解析请求上来后，加入池子中，请求结束后移出池子
    private final Map<String, Long> requestingPool = new HashMap<>();

    @Override
    public void release(List<String> list) throws Exception {
        if (CollectionUtil.isEmpty(list)){
            return;
        }
        // Both methods lock the pool, so claims and releases from different threads are applied
        // one at a time.
        synchronized (requestingPool) {
            for (String domain : list) {
                requestingPool.remove(domain);
            }
        }
    }

    @Override
    public List<String> handler(IChainHandler.Chain<List<String>, List<String>> chain) throws Exception {
        List<String> domains = chain.handlerObj();
        List<String> result = new ArrayList<>();
        synchronized (requestingPool) {
            for (String domain : domains) {
                // Example: a domain stamped at 1000 ms is dropped for a call at 5000 ms (4000 <
                // 12000), but at 13000 ms it is admitted again and its stamp moves to 13000.
                long currentTime = System.currentTimeMillis();
                if (requestingPool.containsKey(domain)) {
                    //如果缓存时间是超过最大的缓存时间，那么更新缓存的时间，并可以发起真正网络请求
                    long time = requestingPool.get(domain);
                    if ((currentTime - time) >= MAX_CACHE_TIME) {
                        // 超过最大缓存时间，更新缓存时间
                        requestingPool.put(domain, currentTime);
                        result.add(domain);
                    }
                } else {
                    // 不在缓存池子
                    requestingPool.put(domain, currentTime);
                    result.add(domain);
                }
            }
        }
        if (SdkLogHolder.LOG.isEnabled()) {
            SdkLogHolder.LOG.debug("[RequestPoolFilter]after filter : " + result);
        }
        // This returned list is the end of the chain for these domains; no later handler is
        // invoked from here.
        return result;
    }
}
