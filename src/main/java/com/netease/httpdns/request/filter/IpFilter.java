/*
 * Removes every entry that IpTypeUtil recognises as an IPv4 or IPv6 address. The remaining host
 * names are passed down the chain in input order.
 */
package com.netease.httpdns.request.filter;

import com.netease.httpdns.request.filter.chainhandler.IChainHandler;
import com.netease.httpdns.util.IpTypeUtil;
import com.netease.httpdns.util.SdkLogHolder;

import java.util.ArrayList;
import java.util.List;

public class IpFilter implements IDomainFilterHandler {

    private static final String TAG = "[" + IpFilter.class.getSimpleName() + "]";

    @Override
    public List<String> handler(IChainHandler.Chain<List<String>, List<String>> chain) throws Exception {
        List<String> domains = chain.handlerObj();
        List<String> validDomains = new ArrayList<>();
        int size = domains.size();
        for (int i = 0; i < size; i++) {
            String domain = domains.get(i);
            if (!IpTypeUtil.isIpv4(domain) && !IpTypeUtil.isIpv6(domain)) {
                validDomains.add(domain);
            }
        }
        if (SdkLogHolder.LOG.isEnabled()) {
            SdkLogHolder.LOG.debug(TAG + "after filter : " + validDomains);
        }
        return chain.proceed(validDomains);
    }

    /**
     * The filter holds no state, so release does nothing.
     */
    @Override
    public void release(List<String> list) throws Exception {

    }
}
