/*
 * Drops every domain that the SDK's DnsOptions marks for filtering. It passes the remaining
 * domains to the next handler in the chain, keeping their input order.
 */
package com.netease.httpdns.request.filter;

import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.configuration.DnsOptions;
import com.netease.httpdns.request.filter.chainhandler.IChainHandler;
import com.netease.httpdns.util.SdkLogHolder;

import java.util.ArrayList;
import java.util.List;

public class BlackListFilter implements IDomainFilterHandler {

    private static final String TAG = "[" + BlackListFilter.class.getSimpleName() + "]";

    @Override
    public List<String> handler(IChainHandler.Chain<List<String>, List<String>> chain) throws Exception {
        List<String> domains = chain.handlerObj();
        List<String> validDomains = new ArrayList<>();
        int size = domains.size();
        DnsOptions options = HttpDnsService.getInstance().getOptions();
        for (int i = 0; i < size; i++) {
            String domain = domains.get(i);
            // A domain is kept only when isDomainNeedFilter returns false; for input [a, b, c]
            // with only b flagged, [a, c] goes down the chain.
            if (!options.isDomainNeedFilter(domain)) {
                validDomains.add(domain);
            }
        }
        if (SdkLogHolder.LOG.isEnabled()) {
            SdkLogHolder.LOG.debug(TAG + "after filter : " + validDomains);
        }
        return chain.proceed(validDomains);
    }

    /**
     * This filter holds no per-request state, so release has nothing to undo.
     */
    @Override
    public void release(List<String> list) throws Exception {

    }
}
